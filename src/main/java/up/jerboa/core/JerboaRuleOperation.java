package up.jerboa.core;

import java.util.ArrayList;
import java.util.List;

import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.exception.JerboaException;

/**
 * Common base of the rules: a name and a category, the left nodes, the right nodes and the hooks
 * (the left nodes given by the caller, column by column).
 */
public abstract class JerboaRuleOperation {

	protected final JerboaModeler modeler;
	protected final String name;
	protected final String category;
	protected final List<JerboaRuleNode> left = new ArrayList<>();
	protected final List<JerboaRuleNode> right = new ArrayList<>();
	/**
	 * Hook nodes are the same objects as left nodes; the engine finds the first one by
	 * left.indexOf.
	 */
	protected final List<JerboaRuleNode> hooks = new ArrayList<>();

	protected JerboaRuleOperation(JerboaModeler modeler, String name, String category) {
		this.modeler = modeler;
		this.name = name;
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * The live list: JerboaRuleResult sizes its columns from it.
	 */
	public List<JerboaRuleNode> getRight() {
		return right;
	}

	public List<JerboaRuleNode> getHooks() {
		return hooks;
	}

	/**
	 * Index of the left node that right node i keeps, or -1 when i is created.
	 */
	public abstract int reverseAssoc(int i);

	/**
	 * Index of the left hook node that right node i hangs from, or -1.
	 */
	public abstract int attachedNode(int i);

	public abstract JerboaRuleResult applyRule(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException;

	public boolean hasPreprocess() {
		return false;
	}

	/**
	 * Not called by the engine: a rule that needs it calls it from its own applyRule.
	 */
	public boolean preprocess(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException {
		return true;
	}

	/**
	 * The engine calls midprocess only when this returns true, so overriding midprocess alone has
	 * no effect.
	 */
	public boolean hasMidprocess() {
		return false;
	}

	/**
	 * Called by the engine after matching and before any expression; false stops the application.
	 */
	public boolean midprocess(JerboaGMap gmap, List<JerboaRowPattern> leftPattern) throws JerboaException {
		return true;
	}

	public boolean hasPostprocess() {
		return false;
	}

	/**
	 * Not called by the engine: a rule that needs it calls it from its own applyRule.
	 */
	public void postprocess(JerboaGMap gmap, JerboaRuleResult res) throws JerboaException {
	}
}
