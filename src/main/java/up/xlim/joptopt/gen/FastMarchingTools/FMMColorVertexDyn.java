/*
 * Colours the hooked component with a distance gradient whose divisor is the queue maximum minus a
 * shift, without checking whether voxels are frozen. The shift comes either from a prompt in
 * preprocess or from the three-argument applyRule. Because the hooks-only applyRule triggers
 * preprocess itself, the shift value is always in the field before the expression runs.
 */
package up.xlim.joptopt.gen.FastMarchingTools;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaInputHooks;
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
import up.xlim.joptopt.tools.Tools;

public class FMMColorVertexDyn extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;
	/**
	 * Subtracted from the queue maximum in the color denominator; it starts at 0.0, where the
	 * result is a plain distance-over-maximum ratio.
	 */
	protected double shift;

	@Override
	public boolean hasPreprocess() { return true; }

	@Override
	public boolean preprocess(JerboaGMap curgmap, JerboaInputHooks curhooks)
																throws JerboaException  {
		// This asks the user for a value; the applyRule overload with a shift argument skips it.
		this.shift = Tools.askUserDouble("shift ?", "1.0");
		return true;
	}
	public FMMColorVertexDyn(Joptopt modeler) throws JerboaException {
		super(modeler,"FMMColorVertexDyn","FastMarchingTools");
		JerboaRuleNode ln0 = new JerboaRuleNode("n0",0,JerboaOrbit.orbit(0,1,2,3) , 3);
		left.add(ln0);
		hooks.add(ln0);
		JerboaRuleNode rn0 = new JerboaRuleNode("n0",0,JerboaOrbit.orbit(0,1,2,3) , 3,new FMMColorVertexDynExprRn0color());
		right.add(rn0);
		computeEfficientTopoStructure();
		computeSpreadOperation();
		shift = 0.0;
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

	@Override
	public JerboaRuleResult applyRule(JerboaGMap gmap,JerboaInputHooks _hooks)
														 throws JerboaException  {
		// preprocess is called explicitly here, so the prompt appears on every application by hooks.
		preprocess(gmap, _hooks);
		// By this point the prompted value is already stored in shift, which the superclass
		// application then uses in the expression.
		return super.applyRule(gmap, _hooks);
	}

	public JerboaRuleResult applyRule(JerboaGMap gmap,JerboaDart n0, double shift)
											throws JerboaException  {
		JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		setShift(shift);
		// The value set here stays in the field after the call until another prompt or setShift
		// replaces it.
		return super.applyRule(gmap, ____jme_hooks);
	}

	private class FMMColorVertexDynExprRn0color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap,JerboaRuleOperation rule,JerboaRowPattern leftPattern,JerboaRuleNode rulenode)
																throws JerboaException  {
			curleftPattern = leftPattern;
			// Example: distance 3.0, maximum 10.0 and shift 4.0 give 3.0 / 6.0 = 0.5, so a larger
			// shift raises every ratio. Every matched dart must carry embeddings 5 and 6 because
			// neither is null-checked.
			return JColor.toGradientColor( ((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getDistance()/( ((FMMPriorityQueue)curleftPattern.getNode(0).ebd(6)).getMax()-shift));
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
	public double getShift() {
		return shift;
	}
	public void setShift(double _shift) {
		this.shift = _shift;
	}
}
