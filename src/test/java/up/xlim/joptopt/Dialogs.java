package up.xlim.joptopt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the program's Swing dialogs in-process, in the order they open: an input dialog gets the
 * next text, a file chooser the next file path; a null answer cancels. Closing checks that every
 * answer was used.
 */
public final class Dialogs implements AutoCloseable {

	private final Deque<Object> answers = new ArrayDeque<>();
	/**
	 * Each dialog seen, its answer and the polls it has been showing. A dialog is answered only
	 * after 5 polls: hidden before its modal loop starts, it would block its caller for good. It is
	 * answered again every 10 polls while it stays open, as JOptionPane resets its value when its
	 * "shown" event comes after the answer.
	 */
	private final Map<Window, Object[]> answered = new IdentityHashMap<>();
	private final Thread watcher;
	private volatile boolean running = true;

	private Dialogs(String... texts) {
		// ArrayDeque refuses null elements, and poll() gives null for an empty queue, so a
		// cancelling null answer is stored as the Dialogs.class marker instead.
		for (String t : texts)
			answers.add(t == null ? Dialogs.class : t);
		watcher = new Thread(this::watch, "dialog answerer");
		watcher.setDaemon(true);
		watcher.start();
	}

	public static Dialogs answer(String... texts) {
		return new Dialogs(texts);
	}

	private void watch() {
		while (running) {
			// Polled every 20 ms. A dialog with neither an option pane nor a file chooser is left
			// alone.
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = find(w, JOptionPane.class);
					JFileChooser chooser = find(w, JFileChooser.class);
					if (pane == null && chooser == null)
						continue;
					Object[] given = answered.computeIfAbsent(w, k -> new Object[] { null, 0 });
					// Polls counted per dialog: the answer goes at polls 5, 15, 25, and so on, the
					// first about 100 ms after the dialog shows.
					given[1] = (Integer) given[1] + 1;
					if ((Integer) given[1] % 10 != 5)
						continue;
					// An answer is taken from the queue once per dialog, and later repeats send
					// the same one. With the queue empty, the dialog stays open and is retried 10
					// polls later.
					if (given[0] == null) {
						synchronized (answers) {
							given[0] = answers.poll();
						}
						if (given[0] == null)
							continue;
					}
					Object text = given[0];
					// Swing components are touched only on the event dispatch thread. The marker
					// turns back into null here, meaning cancel.
					SwingUtilities.invokeLater(() -> reply(pane, chooser, text == Dialogs.class ? null : (String) text));
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt from close() ends the watcher even while it sleeps.
				return;
			}
		}
	}

	/**
	 * When a dialog holds both components, the file chooser takes the answer.
	 */
	private static void reply(JOptionPane pane, JFileChooser chooser, String text) {
		if (chooser != null) {
			if (text == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(new File(text));
				chooser.approveSelection();
			}
		} else if (text == null) {
			pane.setValue(JOptionPane.CANCEL_OPTION);
		} else {
			pane.setInputValue(text);
			pane.setValue(JOptionPane.OK_OPTION);
		}
	}

	/**
	 * Depth first, c itself included; gives the first match in component order, or null.
	 */
	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Override
	public void close() {
		running = false;
		watcher.interrupt();
		// Same lock as the watcher's poll. Answers left over mean fewer dialogs opened than
		// expected.
		synchronized (answers) {
			if (!answers.isEmpty())
				throw new AssertionError("Dialogs never asked: " + answers);
		}
	}
}
