/*
 * Marks a level band of the frozen distances in red on the connected component of the hooked dart
 * and paints everything else gray. The rule keeps the same node and orbit on both sides, so only
 * the color embedding is rewritten. That value comes from the inner expression, which reads the
 * voxel at embedding 5 and the two parameters limit and tolerance.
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

public class FMMColorLevelAux extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;
	/**
	 * Centre of the band; the expression reads it together with tolerance, so both must be set
	 * before applying, either through the setters or the four-argument applyRule. Both start at
	 * 0.0, which colours red only frozen distances of exactly 0.0.
	 */
	protected double limit;
	protected double tolerance;

	public FMMColorLevelAux(Joptopt modeler) throws JerboaException {
		super(modeler,"FMMColorLevelAux","FastMarchingTools");
		JerboaRuleNode ln0 = new JerboaRuleNode("n0",0,JerboaOrbit.orbit(0,1,2,3) , 3);
		left.add(ln0);
		hooks.add(ln0);
		JerboaRuleNode rn0 = new JerboaRuleNode("n0",0,JerboaOrbit.orbit(0,1,2,3) , 3,new FMMColorLevelAuxExprRn0color());
		right.add(rn0);
		computeEfficientTopoStructure();
		computeSpreadOperation();
		limit = 0.0;
		tolerance = 0.0;
	}

	/**
	 * Right node 0 corresponds to left node 0, so the rule rewrites existing darts rather than
	 * creating new ones.
	 */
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
	 * Stores both parameters in the fields before applying, so they stay set for later
	 * applications that go through the hooks-only applyRule.
	 */
	public JerboaRuleResult applyRule(JerboaGMap gmap,JerboaDart n0, double limit, double tolerance)
											throws JerboaException  {
		JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		setLimit(limit);
		setTolerance(tolerance);
		return applyRule(gmap, ____jme_hooks);
	}

	private class FMMColorLevelAuxExprRn0color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap,JerboaRuleOperation rule,JerboaRowPattern leftPattern,JerboaRuleNode rulenode)
																throws JerboaException  {
			// Kept in a field so n0() can read the matched node; it is overwritten on every
			// evaluation.
			curleftPattern = leftPattern;
			// Closed interval test: with limit 5.0 and tolerance 0.5, frozen distances from 4.5 to
			// 5.5 turn red and 5.6 turns gray. A missing voxel or a voxel not yet frozen is gray
			// too.
			if(curleftPattern.getNode(0).ebd(5) != null &&
				((FMMVoxel)curleftPattern.getNode(0).ebd(5)).isFrozen() && ((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getDistance()<=limit+tolerance&& ((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getDistance()>=limit-tolerance){
				return new JColor(Color.RED);}else{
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
	public double getTolerance() {
		return tolerance;
	}
	public void setTolerance(double _tolerance) {
		this.tolerance = _tolerance;
	}
}
