package up.jerboa.exception;

/**
 * Checked exception of the G-map kernel: a rule that does not match, a malformed map or a missing
 * rule or embedding.
 */
public class JerboaException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message, with no cause attached.
	 */
	public JerboaException(String message) {
		super(message);
	}
}
