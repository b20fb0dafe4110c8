/*
 * Lowers a voxel's per-axis minimum neighbour distance using its alpha0 neighbours that are
 * already frozen. The left pattern pairs the hooked node n0 with n1 = alpha0(n0), both over orbit
 * <1,2,3>. The only expression, on rn0, compares the two Point embeddings to find the axis joining
 * them. It then writes the neighbour's distance and spacing into the mins and minsGridSpace lists
 * of n0's fmmVoxel. Topology is unchanged, and FMMComputeDistance runs this rule before the plain
 * coefficient rule.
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
import up.xlim.joptopt.ebd.FMMVoxel;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.tools.oldFMM.FMMConstants;

public class FMMGetMinsFromNgbrs extends JerboaRuleGenerated {
	
	
	/**
	 * Current row; compute sets it first so that n0() and n1() read from it.
	 */
	private transient JerboaRowPattern curleftPattern;
	
	public FMMGetMinsFromNgbrs(Joptopt modeler) throws JerboaException {
		super(modeler, "FMMGetMinsFromNgbrs", "FastMarching_aux");
		
		JerboaRuleNode ln0= new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3);
		JerboaRuleNode ln1= new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(1,2,3), 3);
		
		left.add(ln0);
		left.add(ln1);
		
		
		hooks.add(ln0);
		
		ln0.setAlpha(0, ln1);
		
		
		
		JerboaRuleNode rn0= new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3, new FMMGetMinsFromNgbrsExprRn0fmmVoxel());
		JerboaRuleNode rn1= new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(1,2,3), 3);
		
		right.add(rn0);
		right.add(rn1);
		
		
		rn0.setAlpha(0, rn1);
		
		
		
		computeEfficientTopoStructure();
		computeSpreadOperation();
	}
	@Override
	public int reverseAssoc(int i) {
		switch(i) {
		case 0 :  return 0;
		case 1 :  return 1;
		}
		return -1;
	}
	
	
	@Override
	public int attachedNode(int i) {
		// Both right nodes map to hook node 0, the node n1 is reached from through alpha0.
		switch(i) {
		case 0 :  return 0;
		case 1 :  return 0;
		}
		return -1;
	}
	
	
	public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaDart n0) throws JerboaException {
		JerboaInputHooksGeneric ____jme_hooks= new JerboaInputHooksGeneric();
		
		____jme_hooks.addCol(n0);
		
		
		return applyRule(gmap, ____jme_hooks);
	}

	private class FMMGetMinsFromNgbrsExprRn0fmmVoxel implements JerboaRuleExpression {
		
		/*
		 * Search for the minimum distance in the neighborhood
		 * */
		
		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
			curleftPattern = leftPattern;
			// Defaults used when the two points match on every axis: index 0 and a min of
			// DISTANCE_MAX_VALUE, so any frozen neighbour distance below that is written to slot
			// 0.
			double min=FMMConstants.DISTANCE_MAX_VALUE;
			int index=0;
			List<Double> mins=((FMMVoxel)n0().ebd(5)).getMins();
			// The first differing coordinate, tested in X, Y, Z order, gives the axis index; the
			// min already stored for that axis is the value to beat.
			if(((Point)n0().ebd(0)).getX()!=((Point)n1().ebd(0)).getX()) {
				min=mins.get(0);
				index=0;
			}
			else if(((Point)n0().ebd(0)).getY()!=((Point)n1().ebd(0)).getY()) {
				min=mins.get(1);
				index=1;
			}
			else if(((Point)n0().ebd(0)).getZ()!=((Point)n1().ebd(0)).getZ()) {
				min=mins.get(2);
				index=2;
			}
			
			Double n1Distance=((FMMVoxel)n1().ebd(5)).getDistance();
			// Spacing comes from Point.distance between the two points and is stored beside the
			// distance, so the coefficient rules can divide by it per axis.
			double gridSpace=((Point)n0().ebd(0)).distance((Point)n1().ebd(0));
			
						
			// Only frozen neighbours and strict improvements count: with mins[0]=5, a frozen
			// neighbour at 3 sets it to 3, a later one at 4 leaves it, and a non-frozen one at 1
			// is ignored.
			if(((FMMVoxel)n1().ebd(5)).isFrozen() && n1Distance<min) {
				((FMMVoxel)n0().ebd(5)).getMins().set(index, n1Distance);
				((FMMVoxel)n0().ebd(5)).getMinsGridSpace().set(index, gridSpace);
			}
				
			// Returns n0's own voxel object, changed in place, as the new embedding value.
			return n0().ebd(5);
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
	

	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}
	
	
	private JerboaDart n1() {
		return curleftPattern.getNode(1);
	}
	
}
