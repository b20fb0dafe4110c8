package up.jerboa.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import up.jerboa.core.util.JerboaGMapDuplicateFactory;
import up.jerboa.exception.JerboaException;
import up.jerboa.exception.JerboaGMapDuplicateException;
import up.jerboa.exception.JerboaMalFormedException;
import up.jerboa.exception.JerboaNoFreeTagException;

/**
 * Generalized Map structure. It is internal data structure
 * holding darts and links between them. Usually created by the modeler.
 *
 */
public interface JerboaGMap extends Iterable<JerboaDart> {

	/**
	 * Maximum number of darts the map can currently index without growing its buffers.
	 */
	public int getCapacity();

	/**
	 * Topological dimension of the map; alpha links are numbered from 0 to this value.
	 */
	public int getDimension();

	/**
	 * True only if a dart with this id is present; ids freed by deletion report false until
	 * reused.
	 */
	public boolean existNode(int id);

	/**
	 * return the corresponding node according to the given index.
	 * 
	 * @param ind
	 *            is the index of the requested dart
	 * @return the i-th dart add in the generalized map. If this ith dart doest
	 *         not exist, then null is returned.
	 */
	public JerboaDart getNode(int ind);

	/**
	 * Creates one dart with free links, each alpha pointing back to the dart itself.
	 */
	public JerboaDart addNode();

	/**
	 * Creates n darts in one call; the returned array holds them in creation order.
	 */
	public JerboaDart[] addNodes(int n);

	/**
	 * delete the dart and notify all dart connected to this dart to 
	 * break their authorized links
	 */
	public void delNode(int ind);

	/**
	 * Removes the dart at this index without notifying its neighbours; callers must already have
	 * unlinked it.
	 */
	public void makeDelete(int ind);

	/**
	 * delete the dart. This operation can induce, depending the implementation, rebuilding 
	 * the generalized map. So, use carefully meta-data for re-association such as marker.
	 * @param n is the dart to be deleted.
	 */
	public void delNode(JerboaDart n);

	/**
	 * verify the integrity of the generalized map.
	 */
	public boolean check(boolean raiseError);

	/**
	 * verify the integrity of the generalized map. It also verifies dart attributes. 
	 * Depending on the implementation, it allows to translate low-level exception into high-level ones.
	 * @param raiseError indicates if something must be done
	 * @throws JerboaMalFormedException when there is exception and the raiseError is set to true.
	 */
	public void deepCheck(boolean raiseError) throws JerboaMalFormedException, JerboaException;

	/**
	 * return a node according to its id between 0 and capacity - 1.
	 * Prefer to use {@link #getNode(int); getNode} dart. node returns the dart internal node. 
	 */
	public JerboaDart node(int i);
	
	/**
	 * Number of slots in use, deleted holes included, as opposed to size which counts live darts
	 * only.
	 */
	public int getLength();
	
	/**
	 * Number of live darts; it can be lower than getLength until pack removes the holes.
	 */
	public int size();
	
	/**
	 * Create a free mark. its range is restrained to the marker range.
	 * Prefer to use {@link #creatFreeMarker(boolean) createFreeMarker}.
	 * @return an object marker.
	 */
	public JerboaMark creatFreeMarker();
	
	/**
	 * create a marker being a number in the marker range or a mark having a unlimited number of marker. This
	 * mark is necessary allocated. Be aware, on a large generalized map, this mark can consume a lot of space memory.
	 * Prefer not to use this marker. 
	 * @param inBound if true, then use a number between the marker range (which is specific of an implementation), else allocate a marker in the full range.
	 * @return a allocated marker.
	 */
	public JerboaMark creatFreeMarker(boolean inBound);
	
	/**
	 * free the mark and all its meta data
	 */
	public void freeMarker(JerboaMark mark);
	
	/**
	 * Sets the mark on the dart; a mark must come from creatFreeMarker on this map and be released
	 * with freeMarker.
	 */
	public void  mark(JerboaMark mark, JerboaDart n);
	
	/**
	 * Clears the mark on the dart; unmarking an unmarked dart leaves it unchanged.
	 */
	public void unmark(JerboaMark mark, JerboaDart n);
	
	/**
	 * Lists every dart currently carrying the mark, scanning the whole map.
	 */
	public List<JerboaDart> getMarkedNode(JerboaMark mk);
	
	
	/**
	 * Compute the orbit following the given order starting from the dart n.
	 * @param n is the starting from the orbit computation
	 * @param orbit is the order in which orbit compute is performed
	 * @return a list of darts.
	 * @throws JerboaException 
	 */
	public List<JerboaDart> collect(JerboaDart n, JerboaOrbit orbit, JerboaOrbit direction) throws JerboaException;
	/**
	 * Compute the orbite following the given order starting from the dart n and use hook [start] and [end] to track the orbit. 
	 * If start is null, then the orbit constains the dart n else if will start from the first 
	 * occurrence of the dart start. On the other hand, if end is no null, then the orbit search 
	 * end at the first occurrence of the dart end. Here, end may not be traversed.
	 * @param n is the starting from the orbit computation
	 * @param orbit is the order in which orbit compute is performed
	 * @param start is the start searching mark 
	 * @param end is the ending search mark.
	 * @throws JerboaException 
	 */
	public List<JerboaDart> collectCustomMark(JerboaDart n,JerboaOrbit orbit, JerboaOrbit direction,
			JerboaMark start, JerboaMark end) throws JerboaException;

	/**
	 * Collect the values of the attribute [hook] over the orbit starting from the dart n.
	 * @param <T>
	 * @param n is the starting from the orbit computation
	 * @param direction is the order in which orbit compute is performed
	 * @param witness is the witness orbit
	 * @param hook is the attribute name for search
	 * @throws JerboaException 
	 */
	public <T> List<T> collect(JerboaDart n, JerboaOrbit direction,	JerboaOrbit witness, String hook) throws JerboaException;
	/**
	 * Same as the String variant, but the attribute is given by its embedding index, avoiding a
	 * lookup by name.
	 */
	public <T> List<T> collect(JerboaDart n, JerboaOrbit direction,	JerboaOrbit witness, int hook) throws JerboaException;
	/**
	 * Collects the attribute over the direction orbit with no witness orbit, so each visited dart
	 * contributes a value.
	 */
	public <T> List<T> collect(JerboaDart n, JerboaOrbit direction, int hook) throws JerboaException;
	/**
	 * Name-based form of the previous method; the name is resolved to an embedding index.
	 */
	public <T> List<T> collect(JerboaDart n, JerboaOrbit direction, String hook) throws JerboaException;
	
	/**
	 * Compute the orbit of the given dart under the given orbit.
	 * @param start is the dart from which the orbit must begin.
	 * @param orb is the orbit used for traversal
	 * @return a list of darts.
	 * @throws JerboaException 
	 */
	public List<JerboaDart> orbit(JerboaDart start, JerboaOrbit orb) throws JerboaException;
	
	/**
	 * Marks each element of the orbit starting from n and constraint by pathOrbit with the mark.
	 * @param n is the dart from which the orbit must begin.
	 * @param pathOrbit is the orbit used for traversal
	 * @param mark is the mark used for mark the visited dart
	 * @return the list of visited dart, those which are marked.
	 * @throws JerboaException
	 */
	public List<JerboaDart> markOrbit(JerboaDart n, JerboaOrbit pathOrbit, JerboaMark mark) throws JerboaException ;
	/**
	 * Reverse of markOrbit; the traversal must cover the same darts for the mark to be fully
	 * cleared.
	 */
	public List<JerboaDart> unmarkOrbit(JerboaDart n, JerboaOrbit pathOrbit, JerboaMark mark) throws JerboaException;
	/**
	 * Like markOrbit, but for a dart in exceptionFilter the listed alpha indices are not followed
	 * during traversal.
	 */
	public List<JerboaDart> markOrbitException(JerboaDart n, JerboaOrbit pathOrbit,
			JerboaMark mark, HashMap<JerboaDart, Set<Integer>> exceptionFilter) throws JerboaException ;
	
	/**
	 * remove all elements from the generalized map.
	 */
	public void clear();
	
	/**
	 * Display the detail of the generalized map structure
	 */
	public String toString();
	
	/**
	 * return, if existing, an iterator over all the darts of the generalized map
	 */
	public Iterator<JerboaDart> iterator();
	
	/**
	 * Remove dart hole and reallocated over free space hole. The enable to greatly reduce the memory allocation.
	 * Be aware, this operation can be very long on large gmap and also mark and their attributes can become inaccurate, so 
	 * use to dump the result as soon as possible.
	 */
	public void pack();
	
	/**
	 * Swap the dart position in the indexed list of the dart (has no impact in full links of the gmap) 
	 */
	public void swap(int i, int j);
	
	/**
	 * build it own isomorph duplication of 'this' generalized map in path the generalized map given in parameter.
	 * @param copier
	 * @param factory 
	 */
	public void duplicateInGMap(JerboaGMap copier, JerboaGMapDuplicateFactory factory) throws JerboaGMapDuplicateException; 
	
	/**
	 * this method allows to increase the memory buffer used for maintain the current state of
	 * the generalized map. Here, the  capacity is relative to the number of darts.
	 */
	public void ensureCapacity(int newCapacity);

	/**
	 * return the modeler in charge of the current generalized map.
	 */
	public JerboaModeler getModeler();
	
	/**
	 * clean the orbit buffer in the generalized map and flush it.
	 */
	public void resetOrbitBuffer();
	
	/**
	 * verify if the modeler holding this generalized map has invariant methods or not.
	 * @return true if the modeler has invariant methods. False else.
	 */
	public boolean hasInvariant();
	
	/**
	 * when exists, return the list of invariant methods as a list of string being the method name.
	 * What is important, it returns null if the generalized map has no modeler associated. If the modeler
	 * does not have invariant, then the list is empty.
	 * @return the name of invariant method name in the case of composite invariant.
	 */
	public List<String> getInvariantNames();
	
	/**
	 * Return a stream of darts on this map.
	 * 
	 * NOTE: This stream can only be used for reading and you should not modify
	 * the map in any way while this stream is alive. You should use a mark if
	 * you want to apply modifications to the map.
	 * 
	 * @return a stream of darts
	 */
	public Stream<JerboaDart> stream();
	
	/**
	 * Return a parallel stream of darts on this map.
	 * 
	 * NOTE: This stream can only be used for reading and you should not modify
	 * the map in any way while this stream is alive. You should use a mark if
	 * you want to apply modifications to the map.
	 * 
	 * @return a parallel stream of darts
	 */
	public Stream<JerboaDart> parallelStream();
	
	/**
	 * Return the maximal value of tags allowed by this map.
	 * 
	 * This value is dependent of this map internal implementation.
	 * 
	 * @return the capacity of tags for this map.
	 */
	public int getTagCapacity();

	/**
	 * Return a tag value that is free for use.
	 * 
	 * This tag is considered used until it is freed again. Once the tag is
	 * freed again, all the darts which is tag is a no-op. Be aware, this tag
	 * value can be reuse.
	 * 
	 * @return an integer that can be used as a tag.
	 * @throws JerboaNoFreeTagException
	 *             if no more tag value is available.
	 * @see #freeTag(int)
	 * @see #getTagCapacity()
	 */
	public int getFreeTag() throws JerboaNoFreeTagException;

	/**
	 * Ensure all darts related to the given tag are reset and then free this
	 * tag for further use.
	 */
	public void freeTag(int tag);

	/**
	 * Add a user embedding (after the generalized map construction!) allowing to
	 * associating the given object with the corresponding dart. The index 
	 * of the embedding will be automatically update to avoided unbounded 
	 * index size.
	 * @param <T>
	 * @param emb is the embedding description
	 * @param obj object to be associated with darts
	 */
	public <T> void addDynEmbedding(JerboaEmbeddingInfo emb, T obj);

	/**
	 * Delete a user dynamic embedding and update all nodes. The index of information is
	 * automatically updated to a fresh large value.
	 */
	public void delDynEmbedding(JerboaEmbeddingInfo info);

}
