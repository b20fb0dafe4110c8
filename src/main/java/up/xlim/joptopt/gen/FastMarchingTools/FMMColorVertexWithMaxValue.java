/*
 * Colours the hooked component with a distance gradient capped at a caller-given limit. Frozen
 * vertex voxels whose distance is at most limit are scaled by it, and everything else, including
 * darts without a voxel, is painted gray. Unlike FMMColorVertex it does not read the priority
 * queue, so the scale is fixed by the limit field rather than by the distances frozen so far.
 */
package up.xlim.joptopt.gen.FastMarchingTools;

import java.awt.Color;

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
import up.xlim.joptopt.ebd.FMMVoxel;
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.gen.Joptopt;

public class FMMColorVertexWithMaxValue extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;
	/**
	 * Upper bound of the coloured range and divisor of the gradient; it is set through setLimit or
	 * the three-argument applyRule and starts at 0.0.
	 */
	protected double limit;

	public FMMColorVertexWithMaxValue(Joptopt modeler) throws JerboaException {
		super(modeler,"FMMColorVertexWithMaxValue","FastMarchingTools");
		JerboaRuleNode ln0 = new JerboaRuleNode("n0",0,JerboaOrbit.orbit(0,1,2,3) , 3);
		left.add(ln0);
		hooks.add(ln0);
		JerboaRuleNode rn0 = new JerboaRuleNode("n0",0,JerboaOrbit.orbit(0,1,2,3) , 3,new FMMColorVertexWithMaxValueExprRn0color());
		right.add(rn0);
		computeEfficientTopoStructure();
		computeSpreadOperation();
		limit = 0.0;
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

	/**
	 * Stores the limit before applying, so the value stays in the field for later hooks-only
	 * applications.
	 */
	public JerboaRuleResult applyRule(JerboaGMap gmap,JerboaDart n0, double limit)
											throws JerboaException  {
		JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		setLimit(limit);
		return applyRule(gmap, ____jme_hooks);
	}

	private class FMMColorVertexWithMaxValueExprRn0color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap,JerboaRuleOperation rule,JerboaRowPattern leftPattern,JerboaRuleNode rulenode)
																throws JerboaException  {
			curleftPattern = leftPattern;
			// Example: with limit 8.0, a frozen distance of 2.0 gives gradient value 0.25 and 8.0
			// gives 1.0. A distance of 9.0 turns gray, as does any voxel not yet frozen.
			if(curleftPattern.getNode(0).ebd(5) != null &&
				((FMMVoxel)curleftPattern.getNode(0).ebd(5)).isFrozen() && ((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getDistance()<=limit ){
				return JColor.toGradientColor(((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getDistance()/limit);}else{
				return new JColor(Color.GRAY);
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
	public double getLimit() {
		return limit;
	}
	public void setLimit(double _limit) {
		this.limit = _limit;
	}
}
