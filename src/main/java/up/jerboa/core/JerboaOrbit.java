package up.jerboa.core;

import java.util.Arrays;

/**
 * An ordered list of alpha indices. As an embedding orbit only the set of indices matters; as the
 * orbit of a rule node the position of each index matters, and -1 marks a position with no link.
 */
public class JerboaOrbit {

	private final int[] dims;

	private JerboaOrbit(int[] dims) {
		this.dims = dims;
	}

	public static JerboaOrbit orbit(int... dims) {
		// Cloned, so later writes to the caller's array do not reach the orbit.
		return new JerboaOrbit(dims.clone());
	}

	public int size() {
		return dims.length;
	}

	public int get(int pos) {
		return dims[pos];
	}

	/**
	 * Position of the alpha index in this orbit, or -1 when it is not listed.
	 */
	public int indexOf(int alpha) {
		// The first position when the index is listed twice.
		for (int p = 0; p < dims.length; p++) {
			if (dims[p] == alpha)
				return p;
		}
		return -1;
	}

	@Override
	public boolean equals(Object o) {
		// Order counts: <0,1> and <1,0> differ even as embedding orbits.
		return o instanceof JerboaOrbit && Arrays.equals(dims, ((JerboaOrbit) o).dims);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(dims);
	}

	@Override
	public String toString() {
		// For example, orbit(0, -1, 2) prints <0,-1,2>.
		StringBuilder sb = new StringBuilder("<");
		for (int p = 0; p < dims.length; p++) {
			sb.append(p == 0 ? "" : ",").append(dims[p]);
		}
		return sb.append(">").toString();
	}
}
