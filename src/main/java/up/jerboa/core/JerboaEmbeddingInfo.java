package up.jerboa.core;

/**
 * Describes one embedding: its name, the orbit whose darts share one value, and the value type.
 * The id is the slot of the value in every dart; the modeler gives it at registration.
 */
public class JerboaEmbeddingInfo {

	private final String name;
	private final JerboaOrbit orbit;
	private final Class<?> type;
	/**
	 * -1 until an id is given; a dart reads null for -1.
	 */
	private int id = -1;

	public JerboaEmbeddingInfo(String name, JerboaOrbit orbit, Class<?> type) {
		this.name = name;
		this.orbit = orbit;
		this.type = type;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public JerboaOrbit getOrbit() {
		return orbit;
	}

	public Class<?> getType() {
		return type;
	}
}
