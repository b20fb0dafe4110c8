/*
 * Solves the fast-marching update for one vertex. It builds a quadratic in the unknown arrival
 * time from the voxel's per-axis neighbour minima and grid spacings, then takes the largest root
 * as the new distance and passes it to the priority queue in embedding slot 6. A vertex already in
 * the narrow band has its queue entry updated; any other vertex is marked narrow-band and
 * inserted. The coefficients are stored in the voxel and reset to zero at the end.
 */
package up.xlim.joptopt.gen.FastMarching_aux;

import java.util.List;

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
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.tools.Tools;
import up.xlim.joptopt.tools.oldFMM.FMMConstants;

public class FMMComputeCoeffsAndDistance extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;

	public FMMComputeCoeffsAndDistance(Joptopt modeler) throws JerboaException {
		super(modeler, "FMMComputeCoeffsAndDistance", "FastMarching_aux");

		JerboaRuleNode ln0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3);
		left.add(ln0);
		hooks.add(ln0);

		JerboaRuleNode rn0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3, new FMMComputeCoeffsAndDistanceExprRn0fmmVoxel());
		right.add(rn0);

		computeEfficientTopoStructure();
		computeSpreadOperation();
	}

	public int reverseAssoc(int i) {
		switch(i) {
			case 0: return 0;
		}
		return -1;
	}

	public int attachedNode(int i) {
		switch(i) {
			case 0: return 0;
		}
		return -1;
	}

	public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaDart n0) throws JerboaException {
		JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		return applyRule(gmap, ____jme_hooks);
	}
	
	private class FMMComputeCoeffsAndDistanceExprRn0fmmVoxel implements JerboaRuleExpression {
		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
			curleftPattern = leftPattern;
			
			
			// The counter i walks getMinsGridSpace in step with getMins, so the two lists must
			// stay aligned axis by axis.
			int i=0;
			for(Double min : ((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getMins()) {
				Double gridSpace = ((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getMinsGridSpace().get(i);
			
				if(min != FMMConstants.DISTANCE_MAX_VALUE){
					// Adding min²/h², -2·min/h² and 1/h² at indices 0, 1 and 2 accumulates (T -
					// min)²/h² as constant, linear and squared terms in T.
					List<Double> oldCoeffs = ((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getCoeff();
					((FMMVoxel) curleftPattern.getNode(0).ebd(5)).setCoeffValues(oldCoeffs.get(0)+ ((1/gridSpace)/gridSpace) * min * min,
							oldCoeffs.get(1) - ((1/gridSpace)/gridSpace) * 2 * min,
							oldCoeffs.get(2)+ (1/gridSpace)/gridSpace);
				}
				i++;
			}
			
			((FMMVoxel)curleftPattern.getNode(0).ebd(5)).setCoeffValues(((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getCoeff().get(0)-1.d/(((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getSpeed()*((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getSpeed()), 
					((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getCoeff().get(1), ((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getCoeff().get(2));
			List<Double> solutions=Tools.quadraticEquation(((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getCoeff());
			FMMVoxel n0Voxel = (FMMVoxel)curleftPattern.getNode(0).ebd(5);
			double solution;
			// For T² - 4T + 3 the roots are 1 and 3, and the larger one, 3, is kept: one spacing
			// beyond the neighbour's minimum.
			if(solutions.size()==1){
				solution = solutions.get(0);
			}else{
				solution=Math.max(solutions.get(0),solutions.get(1));
			}
			
			// For a voxel already in the band, the queue call comes before setDistance; a new
			// voxel gets its distance before it is inserted.
			if(n0Voxel.isNarrowBand()){
				((FMMPriorityQueue)curleftPattern.getNode(0).ebd(6)).updateDistanceVoxel(n0Voxel,solution);
				n0Voxel.setDistance(solution);
			}else{
				n0Voxel.setDistance(solution);
				((FMMVoxel)curleftPattern.getNode(0).ebd(5)).narrowBanded();
				((FMMPriorityQueue)curleftPattern.getNode(0).ebd(6)).insertVoxel(n0Voxel);
			}
			((FMMVoxel) curleftPattern.getNode(0).ebd(5)).setCoeffValues(0.,0.,0.);
			
			return n0Voxel;
		
		}

		@Override
		public String getName() {
			return "fmmVoxel";
		}
		
		@Override
		public int getEmbedding() {
			return ((Joptopt) modeler).getFmmVoxel().getID();
		}
	}

	private JerboaDart n0(){
		return curleftPattern.getNode(0);
	}
}
