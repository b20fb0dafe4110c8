// Stand-in for the viewer (a host program with a renderer, not part of this project): a console
// that takes the viewer's part and no more. It applies the modeler's rules to the bridge's map,
// prints the darts as the bridge shows them, and hands load, save and other commands to the bridge.
package fr.up.xlim.sic.ig.jerboa.viewer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import fr.up.xlim.sic.ig.jerboa.viewer.tools.GMapViewerBridge;
import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaRuleOperation;
import up.jerboa.core.rule.JerboaInputHooksGeneric;
import up.jerboa.core.util.Pair;

public class GMapViewerConsole implements IJerboaModelerViewer {

	private final GMapViewerBridge bridge;

	public GMapViewerConsole(GMapViewerBridge bridge) {
		this.bridge = bridge;
	}

	/**
	 * Reads commands until quit or the end of the input: help, load, save, a rule name followed by
	 * one dart id per hook, or a command of the bridge.
	 */
	public void run(InputStream in, PrintStream out) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		out.println("Type help for the commands.");
		for (String line = reader.readLine(); line != null && !line.trim().equals("quit"); line = reader.readLine()) {
			String[] words = line.trim().split("\\s+");
			try {
				if (words[0].isEmpty())
					continue;
				if (words[0].equals("help")) {
					for (JerboaRuleOperation rule : bridge.getModeler().getRules())
						out.println(rule.getName() + " (" + rule.getCategory() + ")");
					for (Pair<String, String> command : bridge.getCommandLineHelper())
						out.println(command.l() + ":" + command.r());
					out.println("load, save, quit");
					continue;
				}
				if (words[0].equals("load")) {
					bridge.load(this, null);
				} else if (words[0].equals("save")) {
					bridge.save(this, null);
					continue;
				} else if (bridge.getModeler().getRules().stream().anyMatch(r -> r.getName().equals(words[0]))) {
					JerboaInputHooksGeneric hooks = new JerboaInputHooksGeneric();
					for (int i = 1; i < words.length; i++)
						hooks.addCol(bridge.getGMap().getNode(Integer.parseInt(words[i])));
					bridge.getModeler().getRule(words[0]).applyRule(bridge.getGMap(), hooks);
				} else if (!bridge.parseCommandLine(out, line)) {
					out.println("Unknown command: " + words[0]);
					continue;
				}
				printDarts(out);
			} catch (Exception e) {
				out.println("Error: " + e);
			}
		}
	}

	private void printDarts(PrintStream out) {
		for (JerboaDart d : bridge.getGMap()) {
			StringBuilder line = new StringBuilder("dart " + d.getID() + " alphas");
			for (int i = 0; i <= bridge.getGMap().getDimension(); i++)
				line.append(' ').append(d.alpha(i).getID());
			line.append(" at ").append(bridge.coords(d));
			if (bridge.hasColor())
				line.append(" colour ").append(bridge.colors(d));
			out.println(line);
		}
	}
}
