/*
 * Scans every dart of a connected component for the largest fast-marching distance and stores it
 * with setMax on the priority-queue embedding of the hook dart. It then displays that value with
 * the ID of the dart holding it. The map's topology is left unchanged and the method returns null.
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
import up.xlim.joptopt.ebd.FMMPriorityQueue;
import up.xlim.joptopt.ebd.FMMVoxel;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.tools.Tools;

public class FMMFindPriorityQueueMaxValue extends JerboaRuleScript {
	private transient JerboaRowPattern curleftPattern;

	public FMMFindPriorityQueueMaxValue(Joptopt modeler) throws JerboaException {
		super(modeler, "FMMFindPriorityQueueMaxValue", "FastMarchingTools");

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

		Double max;
		
		// Because max and dNb both start at 0, a component whose distances are all zero or
		// negative reports 0 and dart ID 0.
		max=0.;
		long dNb = 0;
		for(JerboaDart n0V : gmap.collect(hooks.dart(0, 0), JerboaOrbit.orbit(0,1,2,3), JerboaOrbit.orbit())) {
			// The strict comparison keeps the first dart met among ties for the maximum.
			if( n0V.ebd(5) != null && ((FMMVoxel)n0V.ebd(5)).getDistance() > max){
				max = ((FMMVoxel)n0V.ebd(5)).getDistance();
				dNb=n0V.getID();
			}
		}
		
		((FMMPriorityQueue)hooks.dart(0, 0).ebd(6)).setMax(max);
		
		Tools.display("Max distance="+max+" | dart n\ufffd " + dNb);

		return null;
	}

	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}
}
