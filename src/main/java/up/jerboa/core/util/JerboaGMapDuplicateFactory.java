package up.jerboa.core.util;

import up.jerboa.core.JerboaEmbeddingInfo;

/**
 * Decides how each embedding is carried when a map is copied.
 */
public interface JerboaGMapDuplicateFactory {

	/**
	 * The embedding of the copy that receives the values of this one, or null to drop them.
	 */
	public JerboaEmbeddingInfo convert(JerboaEmbeddingInfo info);

	/**
	 * The value the copy holds in place of this one.
	 */
	public Object duplicate(JerboaEmbeddingInfo info, Object value);

	/**
	 * True when the factory manages the sharing itself, so duplicate is called for every dart;
	 * false lets the map call it once per value and share the copy as the original is shared.
	 */
	public boolean manageEmbedding(JerboaEmbeddingInfo info);
}
