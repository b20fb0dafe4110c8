/*
 * Finds the largest fast-marching arrival distance that stays below a user-given cap across a
 * whole connected component. It passes that value as the limit to the FMMColorVertexWithMaxValue
 * rule, which is applied to the same hook. The constructor declares one hooked left node over
 * orbit ⟨0,1,2,3⟩ and no right side, so apply does all the work and returns null.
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

public class FMMColorWithObstacles extends JerboaRuleScript {
	private transient JerboaRowPattern curleftPattern;

	public FMMColorWithObstacles(Joptopt modeler) throws JerboaException {
		super(modeler, "FMMColorWithObstacles", "FastMarchingTools");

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

		Double maxHandledArrivalTime;
		// The default is "100"; with distances 3, 50 and 120 the loop below keeps 50.
		maxHandledArrivalTime = Tools.askUserDouble("Max handled arrival time ?", "100");

		// Starting at zero means only positive distances can become the limit; if none qualify,
		// the limit stays 0.
		Double max=0.;
		// An empty collect orbit yields every dart of the component, and darts without a voxel in
		// embedding slot 5 are skipped.
		for(JerboaDart n0V : gmap.collect(hooks.dart(0, 0), JerboaOrbit.orbit(0,1,2,3), JerboaOrbit.orbit())) {
			if( n0V.ebd(5) != null && ((FMMVoxel)n0V.ebd(5)).getDistance() < maxHandledArrivalTime
					&& ((FMMVoxel)n0V.ebd(5)).getDistance() > max){
				max = ((FMMVoxel)n0V.ebd(5)).getDistance();
			}
		}
		
		JerboaInputHooksGeneric _v_hook0 = new JerboaInputHooksGeneric();
		// The color rule receives the same hook column that this rule was given.
		_v_hook0.addCol(((JerboaInputHooksGeneric)hooks).getCol(0));
		((FMMColorVertexWithMaxValue)modeler.getRule("FMMColorVertexWithMaxValue")).setLimit(max);
		((FMMColorVertexWithMaxValue)modeler.getRule("FMMColorVertexWithMaxValue")).applyRule(gmap, _v_hook0);

		return null;
	}

	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}
}
