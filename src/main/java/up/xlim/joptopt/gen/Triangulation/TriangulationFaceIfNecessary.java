/*
 * Script rule hooked on one face, both sides included through alpha3; apply counts the darts of
 * the hooked side and hands the same dart to the TriangulationFace rule, fetched by name from the
 * modeler, only when there are more than six, so a square side with 8 darts is split while a
 * triangle with 6 is left alone, as is any side with fewer.
 */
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
 * Script rule that applies TriangulationFace on the hooked face unless it is already a triangle.
 */
public class TriangulationFaceIfNecessary extends JerboaRuleScript {
	private transient JerboaRowPattern curleftPattern;

	public TriangulationFaceIfNecessary(Joptopt modeler) throws JerboaException {
		super(modeler, "TriangulationFaceIfNecessary", "Triangulation");

		JerboaRuleNode ln0 = new JerboaRuleNode("n0", 0,
				JerboaOrbit.orbit(0,1,3), 3);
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
		// A triangle has six darts on one side of the face.
		if (gmap.collect(hooks.dart(0, 0), JerboaOrbit.orbit(0,1), JerboaOrbit.orbit()).size() > 6) {
			JerboaInputHooksGeneric _v_hook0 = new JerboaInputHooksGeneric();
			_v_hook0.addCol(hooks.dart(0, 0));
			((TriangulationFace)modeler.getRule("TriangulationFace")).applyRule(gmap, _v_hook0);
		}
		// Null whether the face was split or not, so callers get no result darts.
		return null;
	}

	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}
}
