/*
 * Deletes every vertex of a connected component whose frozen fast-marching distance lies outside a
 * user-chosen band around a level, which leaves only the level set. Each deletion is a separate
 * call to the FMMDeleteVertex rule, and the method returns null.
 */
package up.xlim.joptopt.gen.FastMarchingTools;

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
import up.xlim.joptopt.ebd.FMMVoxel;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.tools.Tools;

public class FMMExtractLevelSet extends JerboaRuleScript {
	private transient JerboaRowPattern curleftPattern;

	public FMMExtractLevelSet(Joptopt modeler) throws JerboaException {
		super(modeler, "FMMExtractLevelSet", "FastMarchingTools");

		JerboaRuleNode ln0 = new JerboaRuleNode("n0", 0,
				JerboaOrbit.orbit(0, 1,2,3), 3);
		left.add(ln0);

		hooks.add(ln0);
		

	}

	public int reverseAssoc(int i) {
		return -1;
	}

	public int attachedNode(int i) {
		return -1;
	}

	public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaDart n0)
			throws JerboaException {
		JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		return applyRule(gmap, ____jme_hooks);
	}

	public JerboaRuleResult apply(JerboaGMap gmap, JerboaInputHooks hooks)
			throws JerboaException {

		Double level, tolerance;
		level = Tools.askUserDouble("Level to extract ?", "1");
		// The defaults give the band [0.9, 1.1]: a frozen vertex at 1.05 stays and one at 1.2 is
		// removed. Both band bounds are kept.
		tolerance = Tools.askUserDouble("Tolerance ? (-+)", "0.1");

		// Collecting by orbit ⟨1,2,3⟩ yields one dart per vertex, so each vertex is tested once.
		for(JerboaDart n0V : gmap.collect(hooks.dart(0, 0), JerboaOrbit.orbit(0,1,2,3), JerboaOrbit.orbit(1,2,3)))
		{
			// Vertices with no voxel, or whose voxel is not frozen, are never deleted, whatever
			// their distance.
			if( n0V.ebd(5) != null && ((FMMVoxel)n0V.ebd(5)).isFrozen()
					&& ( ((FMMVoxel)n0V.ebd(5)).getDistance() > level+tolerance
					|| ((FMMVoxel)n0V.ebd(5)).getDistance() < level-tolerance	)){
				JerboaInputHooksGeneric _v_hook1 = new JerboaInputHooksGeneric();
				_v_hook1.addCol(n0V);
				((FMMDeleteVertex)modeler.getRule("FMMDeleteVertex")).applyRule(gmap, _v_hook1);
			}
		}

		return null;
	}

	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}
}
