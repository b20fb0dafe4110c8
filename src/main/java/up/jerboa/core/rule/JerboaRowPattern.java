package up.jerboa.core.rule;

import up.jerboa.core.JerboaDart;

/**
 * One matched row: the dart of each left node, by left index.
 */
public class JerboaRowPattern {

	private final JerboaDart[] darts;

	public JerboaRowPattern(int size) {
		// Null until matched; matching reads null as not yet reached.
		darts = new JerboaDart[size];
	}

	public JerboaDart getNode(int leftIndex) {
		return darts[leftIndex];
	}

	public void setNode(int leftIndex, JerboaDart dart) {
		darts[leftIndex] = dart;
	}
}
