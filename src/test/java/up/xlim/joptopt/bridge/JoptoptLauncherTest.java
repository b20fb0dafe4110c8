package up.xlim.joptopt.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The start: the launcher sets the modeler, its bridge and both servers going and hands the bridge
 * to the console viewer, which applies rules and prints the bridge's darts.
 */
class JoptoptLauncherTest {

	@Test
	void launcherRunsTheConsoleOnTheBridge() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// Console script: the help text, a rule with no hook, a rule on dart 0, an unknown
			// name, then quit.
			System.setIn(new ByteArrayInputStream("help\nCreateCube\nExtrudeDart 0\nNoSuchRule\nquit\n".getBytes()));
			System.setOut(new PrintStream(printed, true));
			JoptoptLauncher.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text.contains("CreateCube (CreateObject)"), text);
		assertTrue(text.contains("loadobj:"), text);
		// Counts lines starting with "dart "; 48 is the cube's dart count.
		assertEquals(48, text.split("\ndart ").length - 1);
		assertTrue(text.contains("dart 0 alphas 1 7 8 0 at (0.0, 0.0, 0.0) colour ("), text);
		// A rule failure is printed, and the console goes on to the next command.
		assertTrue(text.contains("Error: up.jerboa.exception.JerboaException"), text);
		assertTrue(text.contains("Unknown command: NoSuchRule"), text);
	}
}
