package up.jerboa.util;

/**
 * Reports the progress of a map file being saved or loaded on the console.
 */
public class ConsoleJerboaSerializerMonitor {

	public void setMessage(String message) {
		// Each message goes on its own line of standard output.
		System.out.println(message);
	}
}
