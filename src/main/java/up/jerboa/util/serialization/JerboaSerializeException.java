package up.jerboa.util.serialization;

/**
 * A map file that cannot be read or written. It is checked and apart from JerboaException, so a
 * caller can catch both in one multi-catch.
 */
public class JerboaSerializeException extends Exception {

	private static final long serialVersionUID = 1L;

	public JerboaSerializeException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure, such as an IOException, as the cause.
	 */
	public JerboaSerializeException(String message, Throwable cause) {
		super(message, cause);
	}
}
