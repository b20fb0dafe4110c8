package up.jerboa.core.rule;

import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaRuleOperation;
import up.jerboa.exception.JerboaException;

/**
 * Computes the value of one embedding for a right node, from one matched row of the map as it was
 * before the rule.
 */
public interface JerboaRuleExpression {

	/**
	 * Called once per row, before the map changes.
	 */
	public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException;

	public String getName();

	/**
	 * Index into modeler.getAllEmbedding(), where the engine looks up the orbit to write.
	 */
	public int getEmbedding();
}
