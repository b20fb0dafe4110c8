package up.xlim.joptopt.gen.FastMarchingTools;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaInputHooks;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleResult;
import up.jerboa.core.JerboaRuleScript;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.gen.Joptopt;

/**
 * Script rule that deletes the darts of the hooked vertex and frees the alpha0 of the darts across
 * its edges. A script rather than a pattern, because a neighbour may already be deleted, leaving
 * some of these darts free in alpha0.
 */
public class FMMDeleteVertex extends JerboaRuleScript {
	private transient JerboaRowPattern curleftPattern;

	public FMMDeleteVertex(Joptopt modeler) throws JerboaException {
		super(modeler, "FMMDeleteVertex", "FastMarchingTools");

		// The orbit <1,2,3> is the vertex of the hooked dart.
		JerboaRuleNode ln0 = new JerboaRuleNode("n0", 0,
				JerboaOrbit.orbit(1,2,3), 3);
		left.add(ln0);

		hooks.add(ln0);
	}

	public int reverseAssoc(int i) {
		return -1;
	}

	public int attachedNode(int i) {
		return -1;
	}

	public JerboaRuleResult apply(JerboaGMap gmap, JerboaInputHooks hooks)
			throws JerboaException {
		// delNode frees the links that the other darts hold to the deleted one.
		for (JerboaDart n0V : gmap.collect(hooks.dart(0, 0), JerboaOrbit.orbit(1,2,3), JerboaOrbit.orbit())) {
			// collect is given the empty orbit as its second argument, so every dart of the vertex
			// is listed and deleted.
			gmap.delNode(n0V);
		}
		// Returns null because the deletion is made directly on the map.
		return null;
	}

	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}
}
