/*
 * Updates one voxel's fast-marching distance from the per-axis neighbour minima stored on its
 * fmmVoxel embedding (ebd 5), using second-order upwind terms wherever an axis also has an HA
 * minimum. The rule's only right node carries FMMComputeCoeffsAndDistanceHAExprRn0fmmVoxel. That
 * expression sums quadratic coefficients on the voxel, solves them, and pushes the larger root
 * into the priority queue held in ebd 6. It then clears the coefficients again. FMMComputeDistance
 * runs FMMGetMinsFromNgbrsHA on the same dart just before this rule.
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

public class FMMComputeCoeffsAndDistanceHA extends JerboaRuleGenerated {
	
	
	/**
	 * Row being evaluated; compute sets it first so that n0() reads from the current match.
	 */
	private transient JerboaRowPattern curleftPattern;
	
	public FMMComputeCoeffsAndDistanceHA(Joptopt modeler) throws JerboaException {
		super(modeler, "FMMComputeCoeffsAndDistanceHA", "FastMarching_aux");
		
		// A single hooked node over orbit <1,2,3>, kept with the same orbit on the right, so
		// topology is unchanged and only the fmmVoxel embedding is rewritten.
		JerboaRuleNode ln0= new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3);
		left.add(ln0);
		hooks.add(ln0);
		
		JerboaRuleNode rn0= new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3, new FMMComputeCoeffsAndDistanceHAExprRn0fmmVoxel());
		right.add(rn0);
		
		
		computeEfficientTopoStructure();
		computeSpreadOperation();
	}
	@Override
	public int reverseAssoc(int i) {
		// Right node 0 comes from left node 0; any other index has no left counterpart and gives
		// -1.
		switch(i) {
		case 0 :  return 0;
		}
		return -1;
	}
	
	
	@Override
	public int attachedNode(int i) {
		switch(i) {
		case 0 :  return 0;
		}
		return -1;
	}
	
	
	/**
	 * Wraps one dart as the single hook column and hands it to the generic applyRule.
	 */
	public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaDart n0) throws JerboaException {
		JerboaInputHooksGeneric ____jme_hooks= new JerboaInputHooksGeneric();
		
		____jme_hooks.addCol(n0);
		
		
		return applyRule(gmap, ____jme_hooks);
	}

	private class FMMComputeCoeffsAndDistanceHAExprRn0fmmVoxel implements JerboaRuleExpression {
		
		/**
		 * When true the second-order branch is skipped; it is set only for the recursive retry and
		 * reset in a finally block, so each outside call starts in second-order mode.
		 */
		private boolean firstOrder;
		
		/*
		 * Compute the new distance for the current node 
		 * 
		 * */
		
		
		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
			curleftPattern = leftPattern;
			// WARNING WARNING WARNING
			// update mins, minsHA, minsGridSpace, minsHAGridSpace before
			
			// Compute the solution
			double solution;
			List<Double> oldCoeffs = null;
			// For each axis, adds (x - m)^2 / h^2 terms into the coefficient list, ordered
			// [constant, linear, quadratic]; an axis whose minimum is still DISTANCE_MAX_VALUE
			// adds nothing.
			for(int i=0;i<=modeler.getDimension()-1;i++) {
				
				Double gridSpace=((FMMVoxel)n0().ebd(5)).getMinsGridSpace().get(i);
				Double gridSpaceHA=((FMMVoxel)n0().ebd(5)).getMinsHAGridSpace().get(i);
		
				double minHA=((FMMVoxel)n0().ebd(5)).getMinsHA().get(i);
				double min=((FMMVoxel)n0().ebd(5)).getMins().get(i);
				if (!firstOrder && minHA!= FMMConstants.DISTANCE_MAX_VALUE) {
					// Second-order upwind value, scaled by the HA grid spacing: with min=2 and
					// minHA=1, candidate=(8-1)/3=7/3, and weight 9/4 multiplies each term.
					double candidate=(1.0f/3.0f)*(4.0*min-minHA);
					double weight=9.0/4.0;
					oldCoeffs=((FMMVoxel)n0().ebd(5)).getCoeff();
					
					((FMMVoxel)n0().ebd(5)).setCoeffValues(
							oldCoeffs.get(0)+
							(1.0/gridSpaceHA/gridSpaceHA)*weight*candidate*candidate ,
							oldCoeffs.get(1)-
							(1.0/gridSpaceHA/gridSpaceHA)*(2*weight*candidate),
							oldCoeffs.get(2)+
							(1.0/gridSpaceHA/gridSpaceHA)*weight);
				}
				else if (min!= FMMConstants.DISTANCE_MAX_VALUE) {
					// First-order term. Example, one axis with min=2, h=1 and speed 1: coeffs
					// become [4, -4, 1], then [3, -4, 1] after the speed step below, so x^2-4x+3
					// with roots 1 and 3.
					oldCoeffs=((FMMVoxel)n0().ebd(5)).getCoeff();
					((FMMVoxel)n0().ebd(5)).setCoeffValues(
								oldCoeffs.get(0)+
								(1.0/gridSpace/gridSpace)*(min*min) ,
								oldCoeffs.get(1)-
								(1.0/gridSpace/gridSpace)*(2*min),
								oldCoeffs.get(2)+
								(1.0/gridSpace/gridSpace));
				}
			}
			
			
			
			
			
			((FMMVoxel)n0().ebd(5)).setCoeffValues(((FMMVoxel)n0().ebd(5)).getCoeff().get(0)-
					1.0/(((FMMVoxel)n0().ebd(5)).getSpeed()*((FMMVoxel)n0().ebd(5)).getSpeed()),
					((FMMVoxel)n0().ebd(5)).getCoeff().get(1),
					((FMMVoxel)n0().ebd(5)).getCoeff().get(2)
			);
			
		
			// Where the fronts of two starts meet, the second-order terms can have no real root;
			// the first-order ones are taken then.
			List<Double> coeffs=((FMMVoxel)n0().ebd(5)).getCoeff();
			// Discriminant b^2-4ac with b=coeffs[1], a=coeffs[2] and c=coeffs[0]; the retry zeroes
			// the sums and rebuilds them with first-order terms only, and since this check is
			// skipped in that mode the recursion goes one level deep.
			if (!firstOrder && coeffs.get(1)*coeffs.get(1)-4*coeffs.get(2)*coeffs.get(0)<0) {
				((FMMVoxel)n0().ebd(5)).setCoeffValues(0,0,0);
				firstOrder=true;
				try { return compute(gmap, rule, leftPattern, rulenode); } finally { firstOrder=false; }
			}
			
			// Tools.quadraticEquation receives the list in the same [constant, linear, quadratic]
			// order.
			List<Double> solutions=Tools.quadraticEquation(coeffs);
		
			
			FMMVoxel n0Voxel=(FMMVoxel)n0().ebd(5);
		
			// The larger root is the arrival time, so in the example above the distance becomes 3,
			// not 1.
			if (solutions.size()==1)
				solution=solutions.get(0);
			else
				solution=Math.max(solutions.get(0), solutions.get(1));
			
			// Update the distance if already in the narrow band 
			if (n0Voxel.isNarrowBand()) {
				((FMMPriorityQueue)n0().ebd(6)).updateDistanceVoxel(n0Voxel, solution);
				// The queue is updated while the voxel still holds its old distance; the voxel's
				// own value is written right after.
				n0Voxel.setDistance(solution);
			}
			//  Else update the priority queue
			else {
				// A voxel reaching here for the first time gets its distance and narrow-band mark
				// before insertion, so the queue sees the new value.
				n0Voxel.setDistance(solution);
				((FMMVoxel)n0().ebd(5)).narrowBanded();
				((FMMPriorityQueue)n0().ebd(6)).insertVoxel(n0Voxel);
			}
			
			// Raises the queue's recorded maximum, rounded to the nearest whole number, whenever
			// this distance exceeds it.
			if (n0Voxel.getDistance()>((FMMPriorityQueue)n0().ebd(6)).getMax())
				((FMMPriorityQueue)n0().ebd(6)).setMax(Math.round(n0Voxel.getDistance()));
			
			((FMMVoxel)n0().ebd(5)).setCoeffValues(0,0,0);
			
			// The coefficients were zeroed just above so the next call on this voxel starts its
			// sums from zero; the same voxel object is returned as the new embedding value.
			return n0Voxel;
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
	 * Valid only while compute runs, after curleftPattern has been set.
	 */
	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}
	
}
