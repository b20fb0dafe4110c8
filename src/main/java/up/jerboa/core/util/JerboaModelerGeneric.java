/*
 * Holds a modeler's dimension, embeddings, rules by name and current map. The map is rebuilt
 * whenever embeddings are registered, so every dart has a slot per embedding. Subclasses fill it
 * through the protected register methods.
 */
package up.jerboa.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import up.jerboa.core.JerboaEmbeddingInfo;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaGMapArray;
import up.jerboa.core.JerboaModeler;
import up.jerboa.core.JerboaRuleOperation;
import up.jerboa.exception.JerboaException;

/**
 * A modeler holding its embeddings, its rules by name and one map.
 */
public class JerboaModelerGeneric implements JerboaModeler {

	private final int dimension;
	/**
	 * Starts empty and is replaced as a whole at registration.
	 */
	private List<JerboaEmbeddingInfo> embeddings = new ArrayList<>();
	/**
	 * Keeps registration order; registering a name again replaces its rule in place.
	 */
	private final Map<String, JerboaRuleOperation> rules = new LinkedHashMap<>();
	private JerboaGMap gmap;

	public JerboaModelerGeneric(int dimension) throws JerboaException {
		this.dimension = dimension;
		// This first map has no embeddings; registering embeddings replaces it.
		this.gmap = new JerboaGMapArray(this);
	}

	/**
	 * Gives the embeddings the ids 0, 1, ... in argument order and starts a new empty map.
	 */
	protected void registerEbdsAndResetGMAP(JerboaEmbeddingInfo... ebds) {
		for (int i = 0; i < ebds.length; i++)
			ebds[i].setID(i);
		// Backed by the argument array, so its size is fixed.
		embeddings = Arrays.asList(ebds);
		// A new map, because darts are sized from the embedding count; the old map is no longer
		// returned by getGMap.
		gmap = new JerboaGMapArray(this);
	}

	/**
	 * Stores the rule under the name it gave its constructor.
	 */
	protected void registerRule(JerboaRuleOperation rule) {
		rules.put(rule.getName(), rule);
	}

	@Override
	public JerboaRuleOperation getRule(String name) throws JerboaException {
		JerboaRuleOperation rule = rules.get(name);
		if (rule == null)
			throw new JerboaException("No rule named " + name);
		return rule;
	}

	@Override
	public List<JerboaRuleOperation> getRules() {
		// A copy, so callers cannot change the registry through it.
		return new ArrayList<>(rules.values());
	}

	@Override
	public List<JerboaEmbeddingInfo> getAllEmbedding() {
		return embeddings;
	}

	@Override
	public JerboaEmbeddingInfo getEmbedding(String name) {
		for (JerboaEmbeddingInfo info : embeddings) {
			if (info.getName().equals(name))
				return info;
		}
		return null;
	}

	@Override
	public int getDimension() {
		return dimension;
	}

	@Override
	public JerboaGMap getGMap() {
		return gmap;
	}
}
