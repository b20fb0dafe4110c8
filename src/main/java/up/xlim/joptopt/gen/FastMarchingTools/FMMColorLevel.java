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
import up.xlim.joptopt.tools.Tools;

/**
 * Script rule that asks a level and a tolerance and colours the connected component with
 * FMMColorLevelAux: red where the frozen distance lies within the tolerance of the level.
 */
public class FMMColorLevel extends JerboaRuleScript {
	private transient JerboaRowPattern curleftPattern;

	public FMMColorLevel(Joptopt modeler) throws JerboaException {
		super(modeler, "FMMColorLevel", "FastMarchingTools");

		// The orbit <0,1,2,3> is the whole connected component of the hooked dart.
		JerboaRuleNode ln0 = new JerboaRuleNode("n0", 0,
				JerboaOrbit.orbit(0, 1,2,3), 3);
		left.add(ln0);

		hooks.add(ln0);
	}

	/**
	 * There are no right nodes, so no right index maps to a left node.
	 */
	public int reverseAssoc(int i) {
		return -1;
	}

	public int attachedNode(int i) {
		return -1;
	}

	public JerboaRuleResult apply(JerboaGMap gmap, JerboaInputHooks hooks)
			throws JerboaException {

		Double level, tolerance;
		// Cancelling either dialog gives null, which fails when unboxed below.
		level = Tools.askUserDouble("Level to color ?", "1");
		tolerance = Tools.askUserDouble("Tolerance ? (-+)", "0.1");

		((FMMColorLevelAux)modeler.getRule("FMMColorLevelAux")).applyRule(gmap, hooks.dart(0, 0), level, tolerance);

		// FMMColorLevelAux does the work. Its result is dropped and null is returned.
		return null;
	}

	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}
}
