package up.jerboa.exception;

/**
 * Thrown when every tag of a map is already in use.
 */
public class JerboaNoFreeTagException extends JerboaException {

	private static final long serialVersionUID = 1L;

	/**
	 * A JerboaException, so a catch of that covers it.
	 */
	public JerboaNoFreeTagException(String message) {
		super(message);
	}
}
