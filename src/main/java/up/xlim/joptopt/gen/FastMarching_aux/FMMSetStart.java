/*
 * Marks the hooked vertex as a fast-marching start by changing the FMMVoxel embedding held at
 * index 5 of its darts. Both sides of the rule hold the same vertex orbit <1,2,3>, so no dart is
 * created and no link changes. Only the fmmVoxel expression runs: it sets the state, distance and
 * init flag on the existing object and hands that object back as the new embedding value.
 */
package up.xlim.joptopt.gen.FastMarching_aux;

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
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.tools.enums.FMMState;

/**
 * Rule that marks every dart of the hooked vertex orbit <1,2,3> as a fast-marching start: frozen,
 * at distance 0, flagged as initial.
 */
public class FMMSetStart extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;

	public FMMSetStart(Joptopt modeler) throws JerboaException {
		super(modeler,"FMMSetStart", "FastMarching_aux");
		JerboaRuleNode ln0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3); left.add(ln0); hooks.add(ln0);
		JerboaRuleNode rn0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3, new FMMSetStartExprRn0fmmVoxel()); right.add(rn0);
		
		computeEfficientTopoStructure();
		computeSpreadOperation();
	}
	

	@Override
	public int reverseAssoc(int i) {
		switch(i){
			case 0: return 0;
		}
		return -1;
	}

	@Override
	public int attachedNode(int i) {
		switch(i){
			case 0: return 0;
		}
		return -1;
	}
	
    public JerboaRuleResult applyRule(JerboaGMap gmap, 
		JerboaDart n0) throws JerboaException {
		JerboaInputHooksGeneric ____jme_hooks= new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		return applyRule(gmap, ____jme_hooks);
	}
	
	
	private class FMMSetStartExprRn0fmmVoxel implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			// The pattern is stored so that n0() can reach the matched dart after an expression
			// has run. The voxel is changed in place and the same object is returned, so whatever
			// already refers to it sees FROZEN, distance 0.0 and init true.
			curleftPattern = leftPattern;
			((FMMVoxel)curleftPattern.getNode(0).ebd(5)).setState(FMMState.FROZEN);
			((FMMVoxel)curleftPattern.getNode(0).ebd(5)).setDistance(0.0);
			((FMMVoxel)curleftPattern.getNode(0).ebd(5)).setInit(true);
			return curleftPattern.getNode(0).ebd(5);
		}

		@Override
		public String getName() {
			return "fmmVoxel";
		}

		@Override
		public int getEmbedding() {
			return ((Joptopt)modeler).getFmmVoxel().getID();
		}

	}
	
	
	/**
	 * Reads the pattern saved by the last expression run, so it only gives a dart after compute
	 * has been called; before that curleftPattern is null.
	 */
	private JerboaDart n0(){
		return curleftPattern.getNode(0);
	}
	
}
