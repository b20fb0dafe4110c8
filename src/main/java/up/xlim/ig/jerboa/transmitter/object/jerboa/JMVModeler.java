package up.xlim.ig.jerboa.transmitter.object.jerboa;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import up.xlim.ig.jerboa.transmitter.message.JMVObject;

/**
 * JMVModeler is the model used to represent a Modeler informations and do the
 * link with Jerboa.
 *
 */
public class JMVModeler implements JMVObject {

    private String name;
    private int dimension;
    private String module;
    private List<JMVRule> ruleArray;
    private List<JMVEmbeddingInfo> embeddingArray;
    private List<JMVGMap> gmaps;

    /**
     * The Integer dimension is unboxed here, so passing null throws NullPointerException.
     */
    public JMVModeler(String name, Integer dim, String module) {
        this.name = name;
        this.dimension = dim;
        this.module = module;
        this.ruleArray = new ArrayList<>();
        this.embeddingArray = new ArrayList<>();
        this.gmaps = new ArrayList<>();
    }

    /**
     * All lists are kept by reference, and null lists make the add, remove and iterator methods
     * fail.
     */
    public JMVModeler(String name, int dimension, String module, List<JMVRule> ruleArray, List<JMVEmbeddingInfo> embeddings, List<JMVGMap> gmaps) {
        this.name = name;
        this.dimension = dimension;
        this.module = module;
        this.ruleArray = ruleArray;
        this.embeddingArray = embeddings;
        this.gmaps = gmaps;
    }

    /**
     * Get the name of the modeler.
     *
     * @return Name of the modeler.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Change the name of the modeler.
     *
     * @param name New name for the modeler.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the dimension of the modeler.
     *
     * @return Dimension of the modeler.
     */
    public int getDimension() {
        return this.dimension;
    }

    /**
     * Change the dimension of the modeler.
     *
     * @param dimension New dimension of the modeler.
     */
    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    /**
     * Get the module of the modeler.
     *
     * @return Module of the modeler.
     */
    public String getModule() {
        return this.module;
    }

    /**
     * Change the module of the modeler.
     *
     * @param module New module of the modeler.
     */
    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Get the list of rules of the modeler.
     *
     * @return List of rules.
     */
    public List<JMVRule> getRuleArray() {
        return this.ruleArray;
    }

    /**
     * Change the list of rules of the modeler.
     *
     * @param ruleArray New list of rules.
     */
    public void setRuleArray(List<JMVRule> ruleArray) {
        this.ruleArray = ruleArray;
    }

    /**
     * Add a rule to the modeler.
     *
     * @param rule JMVRule to add to the modeler.
     */
    public void addRule(JMVRule rule) {
        this.ruleArray.add(rule);
    }

    /**
     * Get the iterator of the rules of the modeler.
     *
     * @return The iterator of the rules of the modeler.
     */
    public Iterator<JMVRule> getRuleIterator() {
        // The iterator works on the live list; changing the rules while iterating, except through
        // it, throws ConcurrentModificationException.
        return this.ruleArray.iterator();
    }

    /**
     * Remove a rule from the modeler at the given index. Negative indexes are
     * ignored.
     *
     * @param index The index of the rule to be removed.
     */
    public void removeRule(int index) {
        // Only negative indexes are skipped; an index at or beyond the size still throws
        // IndexOutOfBoundsException.
        if (index > -1) {
            // Removes by position, so the rules after it shift down by one index.
            this.ruleArray.remove(index);
        }
    }

    /**
     * Get the list of embeddings of the modeler.
     *
     * @return A list of embeddings.
     */
    public List<JMVEmbeddingInfo> getEmbeddingArray() {
        return this.embeddingArray;
    }

    /**
     * Change the list of embeddings of the modeler.
     *
     * @param embeddings The new list of embeddings.
     */
    public void setEmbeddingArray(List<JMVEmbeddingInfo> embeddings) {
        this.embeddingArray = embeddings;
    }

    /**
     * Add an embedding to the list of embeddings of the modeler.
     *
     * @param embedding The new embedding to add.
     */
    public void addEmbedding(JMVEmbeddingInfo embedding) {
        this.embeddingArray.add(embedding);
    }

    /**
     * Get the iterator of embeddings for the modeler.
     *
     * @return Iterator of embeddings. Used to retrieve informations about the
     * embeddings.
     */
    public Iterator<JMVEmbeddingInfo> getEmbeddingIterator() {
        return this.embeddingArray.iterator();
    }

    /**
     * Remove an embedding from the Modeler. Negative indexes are ignored.
     *
     * @param index Embedding index to remove.
     */
    public void removeEmbedding(int index) {
        // Same rule as removeRule: negative indexes do nothing and too-large ones throw.
        if (index > -1) {
            this.embeddingArray.remove(index);
        }
    }

    /**
     * Change all gmaps objects of the modeler.
     *
     * @param gmaps New list of gmaps objects.
     */
    public void setGmaps(ArrayList<JMVGMap> gmaps) {
        // Takes an ArrayList while the constructor accepts any List.
        this.gmaps = gmaps;
    }

    /**
     * Get the list of gmaps contained in the modeler.
     *
     * @return List of gmaps objects.
     */
    public List<JMVGMap> getGmaps() {
        return this.gmaps;
    }

    /**
     * Add a new gmap to the modeler.
     *
     * @param gmap New gmap to add.
     */
    public void addGmap(JMVGMap gmap) {
        this.gmaps.add(gmap);
    }

    /**
     * Get a gmap at the given index.
     *
     * @param index Index of the gmap requested.
     * @return The JMVGMap at the given index.
     */
    public JMVGMap getGmap(int index) {
        // No bounds check; a bad index throws IndexOutOfBoundsException.
        return this.gmaps.get(index);
    }

    /**
     * Remove a gmap at the given index.
     *
     * @param index Index of the gmap to be removed.
     */
    public void removeGmap(int index) {
        // Negative indexes are ignored; indexes past the end still throw.
        if (index > -1) {
            this.gmaps.remove(index);
        }
    }
}
