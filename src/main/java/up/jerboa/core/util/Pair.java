package up.jerboa.core.util;

/**
 * Two values, left and right.
 */
public class Pair<A, B> {

	private final A l;
	private final B r;

	/**
	 * Neither value is checked, so either may be null.
	 */
	public Pair(A l, B r) {
		this.l = l;
		this.r = r;
	}

	public A l() {
		return l;
	}

	public B r() {
		return r;
	}
}
