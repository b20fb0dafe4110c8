package up.jerboa.exception;

/**
 * Thrown when a map cannot be copied into another one, for example when their dimensions differ.
 */
public class JerboaGMapDuplicateException extends JerboaException {

	private static final long serialVersionUID = 1L;

	/**
	 * A JerboaException, so a catch of that also catches this.
	 */
	public JerboaGMapDuplicateException(String message) {
		super(message);
	}
}
