/*
 * Stores the darts of one generalized map in a growable array whose slot index is each dart's id,
 * and answers orbit, marking and embedding queries on them. Deletion nulls a slot, so length
 * counts slots in use and size counts live darts until pack closes the holes and renumbers. Orbit
 * walks share one visited set guarded by a busy flag. Marks are either bits of each dart's tag
 * word, handed out through usedTags, or private sets once every bit is taken. Static embeddings
 * come from the modeler; dynamic ones are added here and take the slots after them.
 */
package up.jerboa.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import up.jerboa.core.util.JerboaGMapDuplicateFactory;
import up.jerboa.exception.JerboaException;
import up.jerboa.exception.JerboaGMapDuplicateException;
import up.jerboa.exception.JerboaMalFormedException;
import up.jerboa.exception.JerboaNoFreeTagException;

/**
 * A map whose darts stand in an array, indexed by their id. Deleting a dart leaves a hole until
 * pack. Marks and tags are bits of the darts: a map has 64 of them.
 */
public class JerboaGMapArray implements JerboaGMap {

	/**
	 * One tag per bit of the long held in each dart and in usedTags.
	 */
	private static final int TAG_CAPACITY = 64;

	private final JerboaModeler modeler;
	private final int dimension;
	/**
	 * Slot i holds the dart whose id is i, or null after a deletion; it starts with room for 16.
	 */
	private JerboaDart[] darts = new JerboaDart[16];
	/**
	 * Slots used so far: the next new dart takes this index, and holes below it still count.
	 */
	private int length;
	/**
	 * Live darts only; it stays below length while holes remain.
	 */
	private int size;
	/**
	 * Bit t is set while tag t is handed out by getFreeTag.
	 */
	private long usedTags;
	/**
	 * Embeddings added at run time, whose ids follow those of the modeler.
	 */
	private final List<JerboaEmbeddingInfo> dynEmbeddings = new ArrayList<>();
	/** Visited set of the traversals, reused while no traversal runs inside another one. */
	private Set<JerboaDart> orbitBuffer = newDartSet();
	/**
	 * True while a walk holds orbitBuffer; a walk started meanwhile uses a fresh set instead.
	 */
	private boolean orbitBufferBusy;

	public JerboaGMapArray(JerboaModeler modeler) {
		this.modeler = modeler;
		this.dimension = modeler.getDimension();
	}

	private static Set<JerboaDart> newDartSet() {
		return java.util.Collections.newSetFromMap(new IdentityHashMap<>());
	}

	/**
	 * Slots a new dart needs: the static count, or one past the highest dynamic id. For example, 3
	 * static embeddings and one dynamic with id 3 give 4.
	 */
	private int ebdCount() {
		int n = modeler.getAllEmbedding().size();
		for (JerboaEmbeddingInfo info : dynEmbeddings)
			n = Math.max(n, info.getID() + 1);
		return n;
	}

	/**
	 * Looks in the modeler first, then in the dynamic embeddings by name; -1 when neither knows
	 * it, which makes JerboaDart.ebd return null.
	 */
	int embeddingID(String name) {
		JerboaEmbeddingInfo info = modeler.getEmbedding(name);
		for (int i = 0; info == null && i < dynEmbeddings.size(); i++) {
			if (dynEmbeddings.get(i).getName().equals(name))
				info = dynEmbeddings.get(i);
		}
		return info == null ? -1 : info.getID();
	}

	/**
	 * Same lookup, but an unknown name throws instead of giving -1.
	 */
	private int embeddingIDOrFail(String name) throws JerboaException {
		int id = embeddingID(name);
		if (id < 0)
			throw new JerboaException("No embedding named " + name);
		return id;
	}

	@Override
	public int getCapacity() {
		// Allocated slots, not live darts; it only grows.
		return darts.length;
	}

	@Override
	public int getDimension() {
		return dimension;
	}

	@Override
	public boolean existNode(int id) {
		// False for negative ids, ids at or past length, and holes left by deletion.
		return id >= 0 && id < length && darts[id] != null;
	}

	@Override
	public JerboaDart getNode(int ind) {
		return existNode(ind) ? darts[ind] : null;
	}

	@Override
	public JerboaDart addNode() {
		// The new dart's id is its slot, length; its alphas start free and it gets one slot per
		// known embedding.
		ensureCapacity(length + 1);
		JerboaDart d = new JerboaDart(this, length, dimension, ebdCount());
		darts[length++] = d;
		size++;
		return d;
	}

	@Override
	public JerboaDart[] addNodes(int n) {
		// Grows once for all n darts, so the addNode calls below need no further growth.
		ensureCapacity(length + n);
		JerboaDart[] res = new JerboaDart[n];
		for (int i = 0; i < n; i++)
			res[i] = addNode();
		return res;
	}

	@Override
	public void delNode(int ind) {
		JerboaDart d = getNode(ind);
		if (d == null)
			return;
		// Each neighbour that still points back is made free in that alpha, so no live dart keeps
		// a link to the removed one; self-loops are skipped.
		for (int i = 0; i <= dimension; i++) {
			JerboaDart n = d.alphas[i];
			if (n != d && n.alphas[i] == d)
				n.alphas[i] = n;
		}
		makeDelete(ind);
	}

	/**
	 * Empties the slot only: neighbours keep alphas pointing at the dart, while delNode unlinks
	 * them first. The deleted flag lets check notice such links.
	 */
	@Override
	public void makeDelete(int ind) {
		if (!existNode(ind))
			return;
		darts[ind].deleted = true;
		darts[ind] = null;
		size--;
	}

	@Override
	public void delNode(JerboaDart n) {
		// Ignores a dart of another map, or one no longer in its slot because it was already
		// deleted.
		if (n.getOwner() == this && getNode(n.id) == n)
			delNode(n.id);
	}

	@Override
	public boolean check(boolean raiseError) {
		// Stops at the first dart with a fault: it throws IllegalStateException when raiseError is
		// set, and otherwise returns false.
		for (JerboaDart d : this) {
			String fault = null;
			for (int i = 0; fault == null && i <= dimension; i++) {
				JerboaDart n = d.alphas[i];
				if (n.deleted || n.getOwner() != this)
					fault = "alpha" + i + " of dart " + d.id + " leaves the map";
				else if (n.alphas[i] != d)
					fault = "alpha" + i + " is not an involution at dart " + d.id;
				// For indices two or more apart, following alpha i then alpha j twice over must
				// come back to d; adjacent indices are not checked.
				for (int j = i + 2; fault == null && j <= dimension; j++) {
					if (n.alphas[j].alphas[i].alphas[j] != d)
						fault = "alpha" + i + "alpha" + j + " is not an involution at dart " + d.id;
				}
			}
			if (fault != null) {
				if (raiseError)
					throw new IllegalStateException(fault);
				return false;
			}
		}
		return true;
	}

	@Override
	public void deepCheck(boolean raiseError) throws JerboaMalFormedException, JerboaException {
		// The topology check runs first, with the same raiseError.
		check(raiseError);
		List<JerboaEmbeddingInfo> infos = new ArrayList<>(modeler.getAllEmbedding());
		infos.addAll(dynEmbeddings);
		for (JerboaEmbeddingInfo info : infos) {
			// Darts already met in an orbit of this embedding are skipped, so each orbit is
			// compared once.
			Set<JerboaDart> seen = newDartSet();
			for (JerboaDart d : this) {
				if (seen.contains(d))
					continue;
				for (JerboaDart o : collect(d, info.getOrbit(), JerboaOrbit.orbit())) {
					seen.add(o);
					// Values are compared by reference, so equal but distinct objects count as a
					// difference; without raiseError the fault is printed and the scan goes on.
					if (o.ebd(info.getID()) != d.ebd(info.getID())) {
						String fault = "embedding " + info.getName() + " differs on darts " + d.id + " and " + o.id + " of one orbit";
						if (raiseError)
							throw new JerboaMalFormedException(fault);
						System.err.println(fault);
					}
				}
			}
		}
	}

	@Override
	public JerboaDart node(int i) {
		// Raw slot read with no range check: a hole gives null, and an index past capacity throws.
		return darts[i];
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public JerboaMark creatFreeMarker() {
		return creatFreeMarker(true);
	}

	@Override
	public JerboaMark creatFreeMarker(boolean inBound) {
		if (inBound) {
			try {
				return new JerboaMark(getFreeTag());
			} catch (JerboaNoFreeTagException e) {
				// every tag bit is taken: fall back on a marker with its own set
			}
		}
		// Unbounded marker: tag -1 and its own identity set, so it takes no tag bit.
		return new JerboaMark(-1);
	}

	@Override
	public void freeMarker(JerboaMark mark) {
		// A set-based marker is emptied; a tag marker has its bit cleared on every dart, and the
		// bit returns to the pool.
		if (mark.marked != null)
			mark.marked.clear();
		else
			freeTag(mark.tag);
	}

	@Override
	public void mark(JerboaMark mark, JerboaDart n) {
		mark.set(n, true);
	}

	@Override
	public void unmark(JerboaMark mark, JerboaDart n) {
		mark.set(n, false);
	}

	@Override
	public List<JerboaDart> getMarkedNode(JerboaMark mk) {
		List<JerboaDart> res = new ArrayList<>();
		// Scans every live dart in slot order, so the cost follows the map size, not the number of
		// marks.
		for (JerboaDart d : this) {
			if (mk.isMarked(d))
				res.add(d);
		}
		return res;
	}

	/**
	 * Breadth-first walk of the orbit from n, following the alphas in the orbit's order. A dart
	 * whose blocked alphas are listed in exceptions does not follow them. The visited set is the
	 * orbit buffer unless a walk is already running.
	 */
	private List<JerboaDart> walk(JerboaDart n, JerboaOrbit orbit, Map<JerboaDart, Set<Integer>> exceptions) {
		// own is false when called during another walk, which leaves the outer visited set intact.
		boolean own = !orbitBufferBusy;
		Set<JerboaDart> visited = own ? orbitBuffer : newDartSet();
		orbitBufferBusy = true;
		try {
			List<JerboaDart> res = new ArrayList<>();
			res.add(n);
			visited.add(n);
			// res is both queue and result: index k advances while new darts are appended, so
			// darts come out in breadth-first order.
			for (int k = 0; k < res.size(); k++) {
				JerboaDart d = res.get(k);
				Set<Integer> blocked = exceptions == null ? null : exceptions.get(d);
				for (int p = 0; p < orbit.size(); p++) {
					int a = orbit.get(p);
					// Negative entries, the -1 positions of rule orbits, have no link to follow.
					if (a < 0 || (blocked != null && blocked.contains(a)))
						continue;
					JerboaDart v = d.alphas[a];
					if (visited.add(v))
						res.add(v);
				}
			}
			return res;
		} finally {
			// Emptied even when an exception is thrown, so the shared buffer is empty for the next
			// walk.
			visited.clear();
			if (own)
				orbitBufferBusy = false;
		}
	}

	@Override
	public List<JerboaDart> collect(JerboaDart n, JerboaOrbit orbit, JerboaOrbit direction) throws JerboaException {
		// Example: if the orbit walk yields 8 darts and the direction splits them into pairs, 4
		// representatives come back, each the first of its pair in walk order.
		return representatives(walk(n, orbit, null), direction);
	}

	/**
	 * One dart of the list per sub-orbit, in list order; every dart for the empty sub-orbit.
	 */
	private List<JerboaDart> representatives(List<JerboaDart> all, JerboaOrbit direction) {
		if (direction.size() == 0)
			return all;
		List<JerboaDart> res = new ArrayList<>();
		Set<JerboaDart> covered = newDartSet();
		for (JerboaDart d : all) {
			if (!covered.contains(d)) {
				res.add(d);
				// The inner walk starts after the outer one has ended, so it reuses the shared
				// buffer; its darts are copied into covered.
				covered.addAll(walk(d, direction, null));
			}
		}
		return res;
	}

	@Override
	public List<JerboaDart> collectCustomMark(JerboaDart n, JerboaOrbit orbit, JerboaOrbit direction, JerboaMark start,
			JerboaMark end) throws JerboaException {
		// Darts already carrying start are taken as visited; darts carrying end are neither
		// crossed nor collected. Every collected dart is left marked with start.
		JerboaMark visited = start != null ? start : creatFreeMarker(false);
		// A start dart that is already visited or carries end yields an empty list.
		if (visited.isMarked(n) || (end != null && end.isMarked(n)))
			return new ArrayList<>();
		List<JerboaDart> queue = new ArrayList<>();
		queue.add(n);
		visited.set(n, true);
		for (int k = 0; k < queue.size(); k++) {
			JerboaDart d = queue.get(k);
			for (int p = 0; p < orbit.size(); p++) {
				if (orbit.get(p) < 0)
					continue;
				JerboaDart v = d.alphas[orbit.get(p)];
				// Darts carrying start or end are not queued, so the walk stops at them.
				if (!visited.isMarked(v) && (end == null || !end.isMarked(v))) {
					visited.set(v, true);
					queue.add(v);
				}
			}
		}
		// A temporary marker is freed, which empties its set; a caller's start marker keeps its
		// marks.
		if (start == null)
			freeMarker(visited);
		// Representatives are picked by plain walks, so start and end do not limit the sub-orbits.
		return representatives(queue, direction);
	}

	@Override
	public <T> List<T> collect(JerboaDart n, JerboaOrbit direction, JerboaOrbit witness, String hook) throws JerboaException {
		return collect(n, direction, witness, embeddingIDOrFail(hook));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> collect(JerboaDart n, JerboaOrbit direction, JerboaOrbit witness, int hook) throws JerboaException {
		List<T> res = new ArrayList<>();
		// Each entry is the embedding value of one representative, null where unset. The cast is
		// unchecked, so a wrong T fails only where the caller uses the value.
		for (JerboaDart d : collect(n, direction, witness))
			res.add((T) d.ebd(hook));
		return res;
	}

	@Override
	public <T> List<T> collect(JerboaDart n, JerboaOrbit direction, int hook) throws JerboaException {
		// The empty witness keeps every dart of the orbit, so a shared value repeats once per
		// dart.
		return collect(n, direction, JerboaOrbit.orbit(), hook);
	}

	@Override
	public <T> List<T> collect(JerboaDart n, JerboaOrbit direction, String hook) throws JerboaException {
		return collect(n, direction, JerboaOrbit.orbit(), embeddingIDOrFail(hook));
	}

	@Override
	public List<JerboaDart> orbit(JerboaDart start, JerboaOrbit orb) throws JerboaException {
		// Every dart of the orbit in breadth-first order, with no sub-orbit filtering.
		return walk(start, orb, null);
	}

	@Override
	public List<JerboaDart> markOrbit(JerboaDart n, JerboaOrbit pathOrbit, JerboaMark mark) throws JerboaException {
		return markOrbitException(n, pathOrbit, mark, null);
	}

	@Override
	public List<JerboaDart> unmarkOrbit(JerboaDart n, JerboaOrbit pathOrbit, JerboaMark mark) throws JerboaException {
		List<JerboaDart> res = new ArrayList<>();
		// Walks only through marked darts, unmarking each as it is reached, so it stops where the
		// marked region ends and returns the darts it cleared.
		if (!mark.isMarked(n))
			return res;
		res.add(n);
		mark.set(n, false);
		for (int k = 0; k < res.size(); k++) {
			for (int p = 0; p < pathOrbit.size(); p++) {
				if (pathOrbit.get(p) < 0)
					continue;
				JerboaDart v = res.get(k).alphas[pathOrbit.get(p)];
				if (mark.isMarked(v)) {
					mark.set(v, false);
					res.add(v);
				}
			}
		}
		return res;
	}

	@Override
	public List<JerboaDart> markOrbitException(JerboaDart n, JerboaOrbit pathOrbit, JerboaMark mark,
			HashMap<JerboaDart, Set<Integer>> exceptionFilter) throws JerboaException {
		List<JerboaDart> res = new ArrayList<>();
		// A marked start returns nothing. Otherwise the walk ignores marks, and only the darts not
		// yet marked are marked and returned; exceptionFilter blocks chosen alphas per dart.
		if (mark.isMarked(n))
			return res;
		for (JerboaDart d : walk(n, pathOrbit, exceptionFilter)) {
			if (!mark.isMarked(d)) {
				mark.set(d, true);
				res.add(d);
			}
		}
		return res;
	}

	@Override
	public void clear() {
		// Live darts are flagged deleted, as makeDelete does; capacity, tags in use and dynamic
		// embeddings are kept.
		for (int i = 0; i < length; i++) {
			if (darts[i] != null)
				darts[i].deleted = true;
			darts[i] = null;
		}
		length = 0;
		size = 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("GMap dimension " + dimension + ", " + size + " darts\n");
		for (JerboaDart d : this)
			sb.append(d).append('\n');
		return sb.toString();
	}

	/**
	 * Walks the slots by index, so writing embeddings or adding darts while iterating is safe.
	 */
	@Override
	public Iterator<JerboaDart> iterator() {
		return new Iterator<JerboaDart>() {
			private int next = skip(0);

			private int skip(int i) {
				while (i < length && darts[i] == null)
					i++;
				return i;
			}

			@Override
			public boolean hasNext() {
				// Recomputed on each call, so a slot emptied since the last call is skipped.
				next = skip(next);
				return next < length;
			}

			@Override
			public JerboaDart next() {
				if (!hasNext())
					throw new NoSuchElementException();
				return darts[next++];
			}
		};
	}

	@Override
	public void pack() {
		// Moves live darts down in order and renumbers them, so ids held elsewhere go stale.
		// Example: slots a, null, b with length 3 become a, b with ids 0 and 1 and length 2; size
		// and capacity are unchanged.
		int to = 0;
		for (int i = 0; i < length; i++) {
			if (darts[i] != null) {
				darts[to] = darts[i];
				darts[to].id = to++;
			}
		}
		// Clears the vacated tail so no slot past length holds a dart.
		Arrays.fill(darts, to, length, null);
		length = to;
	}

	@Override
	public void swap(int i, int j) {
		// Either slot may be a hole; ids are updated only on the darts present.
		JerboaDart di = darts[i];
		darts[i] = darts[j];
		darts[j] = di;
		if (darts[i] != null)
			darts[i].id = i;
		if (darts[j] != null)
			darts[j].id = j;
	}

	@Override
	public void duplicateInGMap(JerboaGMap copier, JerboaGMapDuplicateFactory factory) throws JerboaGMapDuplicateException {
		if (copier.getDimension() != dimension)
			throw new JerboaGMapDuplicateException("Cannot copy a map of dimension " + dimension + " into one of dimension " + copier.getDimension());
		// Maps each original dart to its copy; every copy exists before any link is set, so each
		// alpha target is found.
		Map<JerboaDart, JerboaDart> copies = new IdentityHashMap<>();
		for (JerboaDart d : this)
			copies.put(d, copier.addNode());
		for (Map.Entry<JerboaDart, JerboaDart> e : copies.entrySet()) {
			for (int i = 0; i <= dimension; i++)
				e.getValue().setAlpha(i, copies.get(e.getKey().alphas[i]));
		}
		List<JerboaEmbeddingInfo> infos = new ArrayList<>(modeler.getAllEmbedding());
		infos.addAll(dynEmbeddings);
		for (JerboaEmbeddingInfo info : infos) {
			// A null conversion drops this embedding from the copy.
			JerboaEmbeddingInfo target = factory.convert(info);
			if (target == null)
				continue;
			boolean perDart = factory.manageEmbedding(info);
			// Keyed by identity: darts that share one original value share one copy.
			Map<Object, Object> values = new IdentityHashMap<>();
			for (Map.Entry<JerboaDart, JerboaDart> e : copies.entrySet()) {
				Object v = e.getKey().ebd(info.getID());
				if (v != null)
					e.getValue().setEmbedding(target.getID(),
							perDart ? factory.duplicate(info, v) : values.computeIfAbsent(v, o -> factory.duplicate(info, o)));
			}
		}
	}

	@Override
	public void ensureCapacity(int newCapacity) {
		// Grows to at least double. Example: capacity 16 asked for 17 becomes 32; asked for 40 it
		// becomes 40.
		if (newCapacity > darts.length)
			darts = Arrays.copyOf(darts, Math.max(newCapacity, 2 * darts.length));
	}

	@Override
	public JerboaModeler getModeler() {
		return modeler;
	}

	@Override
	public void resetOrbitBuffer() {
		// A fresh set and a cleared flag, so the next walk owns the buffer again.
		orbitBuffer = newDartSet();
		orbitBufferBusy = false;
	}

	@Override
	public boolean hasInvariant() {
		List<String> names = getInvariantNames();
		// False when the list is null or empty.
		return names != null && !names.isEmpty();
	}

	/**
	 * The modelers of this kernel declare no invariant, so the list is empty.
	 */
	@Override
	public List<String> getInvariantNames() {
		return modeler == null ? null : new ArrayList<>();
	}

	@Override
	public Stream<JerboaDart> stream() {
		// Built on iterator, so both streams see the live darts in slot order.
		return StreamSupport.stream(spliterator(), false);
	}

	@Override
	public Stream<JerboaDart> parallelStream() {
		return StreamSupport.stream(spliterator(), true);
	}

	@Override
	public int getTagCapacity() {
		return TAG_CAPACITY;
	}

	@Override
	public int getFreeTag() throws JerboaNoFreeTagException {
		// The lowest free bit wins. Example: with bits 0 and 1 set in usedTags, tag 2 is returned.
		for (int t = 0; t < TAG_CAPACITY; t++) {
			if ((usedTags & (1L << t)) == 0) {
				usedTags |= 1L << t;
				return t;
			}
		}
		throw new JerboaNoFreeTagException("All " + TAG_CAPACITY + " tags are in use");
	}

	@Override
	public void freeTag(int tag) {
		// The bit is cleared on every live dart before it is released, so its next user starts
		// with no marks.
		for (JerboaDart d : this)
			d.tags &= ~(1L << tag);
		usedTags &= ~(1L << tag);
	}

	@Override
	public <T> void addDynEmbedding(JerboaEmbeddingInfo emb, T obj) {
		// Takes the next free slot after all known embeddings. Existing darts grow their arrays
		// through setEmbedding, and new darts size theirs through ebdCount.
		emb.setID(ebdCount());
		dynEmbeddings.add(emb);
		for (JerboaDart d : this)
			d.setEmbedding(emb.getID(), obj);
	}

	@Override
	public void delDynEmbedding(JerboaEmbeddingInfo info) {
		// An embedding that was not added here is ignored.
		if (!dynEmbeddings.remove(info))
			return;
		for (JerboaDart d : this)
			d.setEmbedding(info.getID(), null);
		// An id past any array makes ebd return null for it afterwards.
		info.setID(Integer.MAX_VALUE);
	}
}
