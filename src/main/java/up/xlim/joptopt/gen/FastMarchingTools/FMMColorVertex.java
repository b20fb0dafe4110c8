/*
 * Colours the connected component of the hooked dart with a gradient driven by each vertex voxel's
 * frozen distance, divided by the maximum recorded in the priority queue at embedding 6.
 * MESUREFMMMeshGoWithoutInit applies it last and raises that maximum while freezing voxels. So
 * every distance frozen in that run is at most the maximum.
 */
package up.xlim.joptopt.gen.FastMarchingTools;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleOperation;
import up.jerboa.core.JerboaRuleResult;
import up.jerboa.core.rule.JerboaInputHooksGeneric;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleExpression;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.core.util.JerboaRuleGenerated;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.ebd.FMMPriorityQueue;
import up.xlim.joptopt.ebd.FMMVoxel;
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.gen.Joptopt;

public class FMMColorVertex extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;

	public FMMColorVertex(Joptopt modeler) throws JerboaException {
		super(modeler,"FMMColorVertex","FastMarchingTools");
		JerboaRuleNode ln0 = new JerboaRuleNode("n0",0,JerboaOrbit.orbit(0,1,2,3) , 3);
		left.add(ln0);
		hooks.add(ln0);
		// The right node reuses the full orbit and only supplies a color expression, so darts are
		// kept and only the color embedding changes.
		JerboaRuleNode rn0 = new JerboaRuleNode("n0",0,JerboaOrbit.orbit(0,1,2,3) , 3,new FMMColorVertexExprRn0color());
		right.add(rn0);
		computeEfficientTopoStructure();
		computeSpreadOperation();
	}

	@Override
	public int reverseAssoc(int i) {
		switch(i) {
			case 0: return 0;
			default: return -1;
		}
	}

	@Override
	public int attachedNode(int i) {
		switch(i) {
			case 0: return 0;
			default: return -1;
		}
	}

	public JerboaRuleResult applyRule(JerboaGMap gmap,JerboaDart n0)
											throws JerboaException  {
		JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		return applyRule(gmap, ____jme_hooks);
	}

	private class FMMColorVertexExprRn0color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap,JerboaRuleOperation rule,JerboaRowPattern leftPattern,JerboaRuleNode rulenode)
																throws JerboaException  {
			curleftPattern = leftPattern;
			// Every matched dart is expected to carry a voxel at embedding 5 and a queue at
			// embedding 6, since no null test precedes the casts.
			if(((FMMVoxel)curleftPattern.getNode(0).ebd(5)).isFrozen()){
				// Example: distance 2.5 with a recorded maximum of 10.0 gives 0.25, while voxels
				// not frozen get the gradient value for 0.0.
				return JColor.toGradientColor(((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getDistance()/((FMMPriorityQueue)curleftPattern.getNode(0).ebd(6)).getMax());}else{
					return JColor.toGradientColor(0.0);
			
				}
		}

		@Override
		public String getName() {
			return "color";
		}

		@Override
		public int getEmbedding() {
			return ((Joptopt)modeler).getColor().getID();
		}
	}

	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}
}
