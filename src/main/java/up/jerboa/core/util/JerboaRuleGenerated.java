package up.jerboa.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaEmbeddingInfo;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaInputHooks;
import up.jerboa.core.JerboaModeler;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleOperation;
import up.jerboa.core.JerboaRuleResult;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleExpression;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.exception.JerboaException;

/**
 * A rule given by a left and a right pattern, applied by the engine:
 * <ul>
 * <li>matching: each dart of the hook node's orbit, from the first hooked dart, is one row; the
 * other left nodes are reached through the explicit arcs, and left arcs and self-loops are
 * conditions. A rule with no left side has one row. A failed match throws.</li>
 * <li>midprocess, then every expression, once per row in constructor order, on the map as it was
 * before the rule.</li>
 * <li>rewriting: a created node gets one dart per row, linked by its explicit arcs and by its orbit
 * labels (position p of its orbit replaces the hook's alpha at p, -1 drops it); a kept dart gets
 * only its changed links rewritten; left nodes with no right node are deleted.</li>
 * <li>embeddings: each value is written on every dart of its embedding orbit in the new map (the
 * last row wins); after a topology change, an orbit no expression filled takes the value one of its
 * darts already holds.</li>
 * </ul>
 */
public abstract class JerboaRuleGenerated extends JerboaRuleOperation {

	/**
	 * First entry of each link spec.
	 */
	private static final int KEEP = 0, ARC = 1, LABEL = 2, FREE = 3;

	/** Left index of the hook node, or -1 when the rule has no left side. */
	private int hookIndex = -1;
	/** Matching steps {from, alpha, to} over the left arcs, in breadth-first order from the hook. */
	private final List<int[]> matchSteps = new ArrayList<>();
	/** Per right node, its left node or -1. */
	private int[] keptLeft;
	private boolean[] deletedLeft;
	/** Per right node and alpha: {KEEP | ARC right node | LABEL position | FREE}. */
	private int[][][] links;
	private boolean topologyChanged;
	/** The embeddings to spread after rewriting: all of them when the topology changes. */
	private List<JerboaEmbeddingInfo> spreadEmbeddings = Collections.emptyList();

	protected JerboaRuleGenerated(JerboaModeler modeler, String name, String category) throws JerboaException {
		super(modeler, name, category);
	}

	/**
	 * Precomputes the matching steps and the links each right node changes. Must run once both
	 * sides are complete.
	 */
	protected void computeEfficientTopoStructure() throws JerboaException {
		int dim = modeler.getDimension();
		matchSteps.clear();
		// Only the first hook node drives the match; the others must be reached through explicit
		// left arcs.
		hookIndex = hooks.isEmpty() ? -1 : left.indexOf(hooks.get(0));
		boolean[] reached = new boolean[left.size()];
		if (hookIndex >= 0) {
			List<Integer> queue = new ArrayList<>();
			queue.add(hookIndex);
			reached[hookIndex] = true;
			for (int k = 0; k < queue.size(); k++) {
				JerboaRuleNode from = left.get(queue.get(k));
				for (int i = 0; i <= dim; i++) {
					// Every explicit arc gives a step, both directions and self-loops included. A
					// step to a node already reached becomes a check.
					int to = left.indexOf(from.alpha(i));
					if (to < 0)
						continue;
					matchSteps.add(new int[] { queue.get(k), i, to });
					if (!reached[to]) {
						reached[to] = true;
						queue.add(to);
					}
				}
			}
		}
		for (int l = 0; l < left.size(); l++) {
			// With no hook, every left node is unreached and a non-empty left side throws.
			if (!reached[l])
				throw new JerboaException(name + ": left node " + left.get(l).getName() + " is not reached from a hook");
		}

		keptLeft = new int[right.size()];
		deletedLeft = new boolean[left.size()];
		// Left nodes that no right node keeps stay true and are deleted.
		java.util.Arrays.fill(deletedLeft, true);
		links = new int[right.size()][dim + 1][];
		topologyChanged = false;
		for (int r = 0; r < right.size(); r++) {
			keptLeft[r] = reverseAssoc(r);
			if (keptLeft[r] >= 0)
				deletedLeft[keptLeft[r]] = false;
			else
				topologyChanged = true;
		}
		for (int r = 0; r < right.size(); r++) {
			JerboaRuleNode rn = right.get(r);
			JerboaRuleNode ln = keptLeft[r] >= 0 ? left.get(keptLeft[r]) : null;
			for (int i = 0; i <= dim; i++) {
				JerboaRuleNode s = rn.alpha(i);
				int p = rn.getOrbit().indexOf(i);
				// An explicit arc wins over an orbit label, and a label wins over a free alpha.
				int[] spec = s != null ? new int[] { ARC, right.indexOf(s) } : p >= 0 ? new int[] { LABEL, p } : new int[] { FREE, 0 };
				if (ln != null) {
					JerboaRuleNode m = ln.alpha(i);
					int q = ln.getOrbit().indexOf(i);
					// The link is unchanged when the arc leads to the right node keeping the old
					// neighbour, when the label keeps its position, or when the alpha stays free.
					// For example, with left orbit <0,1> and right orbit <1,0>, alpha0 moves from
					// position 0 to 1 and becomes LABEL 1.
					boolean same = s != null ? m != null && reverseAssoc(spec[1]) == left.indexOf(m)
							: p >= 0 ? m == null && q == p : m == null && q < 0;
					if (same)
						spec = new int[] { KEEP, 0 };
				}
				topologyChanged |= spec[0] != KEEP;
				links[r][i] = spec;
			}
		}
		for (boolean deleted : deletedLeft)
			topologyChanged |= deleted;
	}

	/**
	 * Precomputes which embeddings are spread over the new orbits once the topology is rewritten.
	 */
	protected void computeSpreadOperation() throws JerboaException {
		// Reads topologyChanged, so it must run after computeEfficientTopoStructure; only the
		// modeler's registered embeddings are spread.
		spreadEmbeddings = topologyChanged ? new ArrayList<>(modeler.getAllEmbedding()) : Collections.emptyList();
	}

	@Override
	public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException {
		List<JerboaRowPattern> rows = match(gmap, hooks);
		// midprocess runs only when hasMidprocess is true.
		if (hasMidprocess() && !midprocess(gmap, rows))
			throw new JerboaException(name + ": midprocess stopped the application");

		// Every value is computed before the map changes: {right node, row, embedding id, value}.
		List<Object[]> writes = new ArrayList<>();
		// Rows outer, then right nodes, then expressions; this fixes which write comes last.
		for (int k = 0; k < rows.size(); k++) {
			for (int r = 0; r < right.size(); r++) {
				for (JerboaRuleExpression e : right.get(r).getExpressions())
					writes.add(new Object[] { r, k, e.getEmbedding(), e.compute(gmap, this, rows.get(k), right.get(r)) });
			}
		}

		JerboaDart[][] darts = new JerboaDart[right.size()][rows.size()];
		for (int r = 0; r < right.size(); r++) {
			// Kept nodes reuse the matched dart; created ones get new darts before any link is
			// read.
			for (int k = 0; k < rows.size(); k++)
				darts[r][k] = keptLeft[r] >= 0 ? rows.get(k).getNode(keptLeft[r]) : gmap.addNode();
		}

		// New links are read off the old map first, then written.
		List<Object[]> newLinks = new ArrayList<>();
		Map<Integer, Map<JerboaDart, Integer>> rowOf = new HashMap<>();
		for (int r = 0; r < right.size(); r++) {
			for (int i = 0; i < links[r].length; i++) {
				int[] spec = links[r][i];
				// KEEP links are skipped.
				for (int k = 0; spec[0] != KEEP && k < rows.size(); k++) {
					JerboaDart target = darts[r][k];
					if (spec[0] == ARC) {
						target = darts[spec[1]][k];
					} else if (spec[0] == LABEL) {
						int att = attachedNode(r);
						// The dart across the attached left node's alpha at position p of its
						// orbit. For example, with attached orbit <0,1> and right alpha1 at
						// position 0, this row's copy links to the copy in the row of the hooked
						// dart's alpha0 neighbour.
						JerboaDart across = rows.get(k).getNode(att).alpha(left.get(att).getOrbit().get(spec[1]));
						// Built once per attached node and reused.
						Integer row = rowOf.computeIfAbsent(att, a -> rowIndex(rows, a)).get(across);
						// Null when the dart across is in no matched row.
						if (row == null)
							throw new JerboaException(name + ": node " + right.get(r).getName() + " has no dart across alpha" + i);
						target = darts[r][row];
					}
					// An arc is recorded from both ends, and setAlpha writes both ways, so the
					// pair ends the same.
					newLinks.add(new Object[] { darts[r][k], i, target });
				}
			}
		}
		// Deleting after reading and before writing: delNode frees kept darts still linked to a
		// deleted one, and the new links then overwrite those alphas.
		for (int l = 0; l < left.size(); l++) {
			for (int k = 0; deletedLeft[l] && k < rows.size(); k++)
				gmap.delNode(rows.get(k).getNode(l));
		}
		for (Object[] link : newLinks)
			((JerboaDart) link[0]).setAlpha((Integer) link[1], (JerboaDart) link[2]);

		// Values go to whole orbits; going backwards and skipping written darts lets the last row
		// win.
		Map<Integer, Set<JerboaDart>> written = new HashMap<>();
		// For example, rows 0 and 1 write on one orbit: row 1 is spread first, so row 0 finds its
		// dart done and is skipped.
		for (int w = writes.size() - 1; w >= 0; w--) {
			Object[] write = writes.get(w);
			int ebd = (Integer) write[2];
			JerboaDart d = darts[(Integer) write[0]][(Integer) write[1]];
			Set<JerboaDart> done = written.computeIfAbsent(ebd, e -> Collections.newSetFromMap(new IdentityHashMap<>()));
			// The embedding id indexes getAllEmbedding, so only registered embeddings can be
			// written.
			if (!done.contains(d))
				spread(gmap, d, modeler.getAllEmbedding().get(ebd).getOrbit(), ebd, write[3], done);
		}
		// Shares done with the writes, so an orbit already filled is not overwritten.
		for (JerboaEmbeddingInfo info : spreadEmbeddings) {
			Set<JerboaDart> done = written.computeIfAbsent(info.getID(), e -> Collections.newSetFromMap(new IdentityHashMap<>()));
			for (JerboaDart[] col : darts) {
				for (JerboaDart d : col) {
					if (!done.contains(d))
						spread(gmap, d, info.getOrbit(), info.getID(), null, done);
				}
			}
		}

		JerboaRuleResult res = new JerboaRuleResult(this);
		for (int r = 0; r < right.size(); r++)
			Collections.addAll(res.get(r), darts[r]);
		return res;
	}

	/**
	 * Writes the value on the orbit of d; a null value takes the first value found on the orbit.
	 */
	private static void spread(JerboaGMap gmap, JerboaDart d, JerboaOrbit orbit, int ebd, Object value, Set<JerboaDart> done)
			throws JerboaException {
		// If no dart holds a value, null is written on the whole orbit.
		List<JerboaDart> orb = gmap.collect(d, orbit, JerboaOrbit.orbit());
		// The first value in walk order from d.
		for (int i = 0; value == null && i < orb.size(); i++)
			value = orb.get(i).ebd(ebd);
		for (JerboaDart o : orb) {
			o.setEmbedding(ebd, value);
			done.add(o);
		}
	}

	private static Map<JerboaDart, Integer> rowIndex(List<JerboaRowPattern> rows, int leftNode) {
		Map<JerboaDart, Integer> index = new IdentityHashMap<>();
		// Matching keeps each dart in one row, so the index is one-to-one.
		for (int k = 0; k < rows.size(); k++)
			index.put(rows.get(k).getNode(leftNode), k);
		return index;
	}

	private List<JerboaRowPattern> match(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException {
		List<JerboaRowPattern> rows = new ArrayList<>();
		// A rule with no left side has one empty row and reads no hook.
		if (left.isEmpty()) {
			rows.add(new JerboaRowPattern(0));
			return rows;
		}
		Set<JerboaDart> used = Collections.newSetFromMap(new IdentityHashMap<>());
		// Only the first dart of the first column is read; rows follow the walk order of its
		// orbit.
		for (JerboaDart d : gmap.collect(hooks.dart(0, 0), left.get(hookIndex).getOrbit(), JerboaOrbit.orbit())) {
			JerboaRowPattern row = new JerboaRowPattern(left.size());
			row.setNode(hookIndex, d);
			for (int[] step : matchSteps) {
				JerboaDart across = row.getNode(step[0]).alpha(step[1]);
				// A first step sets the node; later steps must find the same dart.
				if (row.getNode(step[2]) == null)
					row.setNode(step[2], across);
				else if (row.getNode(step[2]) != across)
					throw new JerboaException(name + ": no match at dart " + d.getID() + " (" + left.get(step[0]).getName()
							+ " alpha" + step[1] + " " + left.get(step[2]).getName() + ")");
			}
			for (int l = 0; l < left.size(); l++) {
				// Rows must be disjoint: a dart in two rows or two nodes throws.
				if (!used.add(row.getNode(l)))
					throw new JerboaException(name + ": dart " + row.getNode(l).getID() + " is matched twice");
			}
			rows.add(row);
		}
		return rows;
	}
}
