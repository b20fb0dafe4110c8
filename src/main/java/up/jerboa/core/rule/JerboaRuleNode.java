package up.jerboa.core.rule;

import java.util.Arrays;
import java.util.List;

import up.jerboa.core.JerboaOrbit;

/**
 * A node of a rule: a name (the same name on both sides is the same node), its index in its side,
 * its orbit labels, its explicit alpha arcs and its embedding expressions.
 */
public class JerboaRuleNode {

	private final String name;
	private final int id;
	private final JerboaOrbit orbit;
	private final JerboaRuleNode[] alphas;
	private final List<JerboaRuleExpression> exprs;

	public JerboaRuleNode(String name, int id, JerboaOrbit orbit, int dimension, JerboaRuleExpression... exprs) {
		this.name = name;
		this.id = id;
		this.orbit = orbit;
		// Null means no explicit arc in that alpha.
		this.alphas = new JerboaRuleNode[dimension + 1];
		// A fixed-size view of the array given, not a copy.
		this.exprs = Arrays.asList(exprs);
	}

	/**
	 * Sets the arc both ways; a node linked to itself is free in that alpha.
	 */
	public JerboaRuleNode setAlpha(int i, JerboaRuleNode other) {
		alphas[i] = other;
		// The former partner of other keeps its arc to other.
		other.alphas[i] = this;
		return this;
	}

	/**
	 * The node across the explicit arc alpha i, or null when there is none.
	 */
	public JerboaRuleNode alpha(int i) {
		return alphas[i];
	}

	public String getName() {
		return name;
	}

	public int getID() {
		return id;
	}

	public JerboaOrbit getOrbit() {
		return orbit;
	}

	public List<JerboaRuleExpression> getExpressions() {
		return exprs;
	}
}
