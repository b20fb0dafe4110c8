package up.jerboa.exception;

/**
 * Thrown by a deep check when a map breaks a G-map constraint or an embedding is not shared by its orbit.
 */
public class JerboaMalFormedException extends JerboaException {

	private static final long serialVersionUID = 1L;

	/**
	 * A JerboaException; catch this first to tell it apart.
	 */
	public JerboaMalFormedException(String message) {
		super(message);
	}
}
