package up.xlim.joptopt.gen.Triangulation;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaInputHooks;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleResult;
import up.jerboa.core.JerboaRuleScript;
import up.jerboa.core.rule.JerboaInputHooksGeneric;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.gen.Joptopt;

/**
 * Script rule that applies TriangulationFaceIfNecessary on every face of the hooked connected
 * component, so only the faces that are not triangles get split.
 */
public class TriangulationAllFacesIfNecessary extends JerboaRuleScript {
	private transient JerboaRowPattern curleftPattern;

	public TriangulationAllFacesIfNecessary(Joptopt modeler) throws JerboaException {
		super(modeler, "TriangulationAllFacesIfNecessary", "Triangulation");

		JerboaRuleNode ln0 = new JerboaRuleNode("n0", 0,
				JerboaOrbit.orbit(0,1,2,3), 3);
		left.add(ln0);

		hooks.add(ln0);
	}

	/**
	 * Nothing is associated here; the links are made by the rules this script calls.
	 */
	public int reverseAssoc(int i) {
		return -1;
	}

	public int attachedNode(int i) {
		return -1;
	}

	public JerboaRuleResult apply(JerboaGMap gmap, JerboaInputHooks hooks)
			throws JerboaException {
		// The faces are collected before any split; the split keeps their darts, and the new
		// triangles are not in the list.
		for (JerboaDart n0V : gmap.collect(hooks.dart(0, 0), JerboaOrbit.orbit(0,1,2,3), JerboaOrbit.orbit(0,1,3))) {
			JerboaInputHooksGeneric _v_hook0 = new JerboaInputHooksGeneric();
			_v_hook0.addCol(n0V);
			((TriangulationFaceIfNecessary)modeler.getRule("TriangulationFaceIfNecessary")).applyRule(gmap, _v_hook0);
		}
		// Callers get no result from this script.
		return null;
	}

	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}
}
