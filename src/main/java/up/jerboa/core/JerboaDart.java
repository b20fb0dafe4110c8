package up.jerboa.core;

/**
 * A dart of a generalized map. A map holds one object per dart, and a dart kept by a rule keeps
 * this object, so embedding values may hold darts. A free alpha points back to the dart itself.
 */
public class JerboaDart {

	private final JerboaGMapArray owner;
	int id;
	final JerboaDart[] alphas;
	Object[] ebds;
	long tags;
	boolean deleted;

	JerboaDart(JerboaGMapArray owner, int id, int dimension, int ebdCount) {
		this.owner = owner;
		this.id = id;
		// Slots 0 to dimension; each starts on the dart itself, so a new dart is free in every
		// alpha.
		this.alphas = new JerboaDart[dimension + 1];
		for (int i = 0; i <= dimension; i++)
			alphas[i] = this;
		this.ebds = new Object[ebdCount];
	}

	public int getID() {
		return id;
	}

	public JerboaGMap getOwner() {
		return owner;
	}

	public JerboaDart alpha(int i) {
		return alphas[i];
	}

	/**
	 * Links this dart and the other one through alpha i, both ways. The former neighbours are not
	 * unlinked: callers rewrite them too, or free them first.
	 */
	public void setAlpha(int i, JerboaDart other) {
		// Passing this dart itself frees alpha i.
		alphas[i] = other;
		other.alphas[i] = this;
	}

	/**
	 * The value of the embedding with this id, or null when it is unset.
	 */
	public Object ebd(int ebdId) {
		// An id out of range reads null instead of throwing. This covers -1 for an unknown name
		// and a slot added after this dart was made.
		return ebdId >= 0 && ebdId < ebds.length ? ebds[ebdId] : null;
	}

	/**
	 * The value of the embedding with this name, or null when it is unset or unknown.
	 */
	public Object ebd(String name) {
		return ebd(owner.embeddingID(name));
	}

	public void setEmbedding(int ebdId, Object value) {
		// Grows the slots for an id past the end; a negative id throws.
		if (ebdId >= ebds.length)
			ebds = java.util.Arrays.copyOf(ebds, ebdId + 1);
		ebds[ebdId] = value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Dart " + id + " [");
		for (int i = 0; i < alphas.length; i++)
			sb.append(i == 0 ? "" : ", ").append(alphas[i].id);
		return sb.append("]").toString();
	}
}
