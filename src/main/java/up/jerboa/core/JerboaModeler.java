package up.jerboa.core;

import java.util.List;

import up.jerboa.exception.JerboaException;

/**
 * A modeler: a dimension, its embeddings, its rules and the map they work on.
 */
public interface JerboaModeler {

	/**
	 * Darts of its maps have alphas 0 to this dimension.
	 */
	public int getDimension();

	public JerboaGMap getGMap();

	/**
	 * The rule registered under this name.
	 * @throws JerboaException when no rule has this name.
	 */
	public JerboaRuleOperation getRule(String name) throws JerboaException;

	/**
	 * Every registered rule, in registration order.
	 */
	public List<JerboaRuleOperation> getRules();

	/**
	 * Every registered embedding, in id order.
	 */
	public List<JerboaEmbeddingInfo> getAllEmbedding();

	/**
	 * The embedding with this name, or null when there is none.
	 */
	public JerboaEmbeddingInfo getEmbedding(String name);
}
