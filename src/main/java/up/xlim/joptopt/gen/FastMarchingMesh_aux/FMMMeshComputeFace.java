/*
 * Lowers the fast marching time of the vertex at hooked dart n0 using the two other corners of its
 * face. The left pattern is a closed cycle of six darts. The right pattern keeps that cycle and
 * changes only n0's fmmVoxel embedding, through one expression. That expression reads each
 * corner's voxel time, speed and point. It takes the smaller of the current time and a candidate
 * from either a triangle update or a single edge. It then inserts the voxel into the priority
 * queue or updates it there.
 */
package up.xlim.joptopt.gen.FastMarchingMesh_aux;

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
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.tools.Tools;
import up.xlim.joptopt.tools.oldFMM.FMMConstants;

/**
 * Rule (base: JerboaRuleGenerated) : FMMMeshComputeFace
 * Folder : FastMarchingMesh_aux
 */
public class FMMMeshComputeFace extends JerboaRuleGenerated {

private transient JerboaRowPattern curleftPattern;
/**
 * Read by the expression: when true, n0 is updated only if n2 or n4 holds a frozen voxel. It
 * starts true, and a null value makes the unboxing test throw NullPointerException.
 */
protected Boolean useFrozenVertexOnly;


	public FMMMeshComputeFace(Joptopt modeler) throws JerboaException {
	super(modeler,"FMMMeshComputeFace","FastMarchingMesh_aux");
	// Left indices follow creation order (n1=0, n2=1, n5=2, n0=3, n4=4, n3=5), and the
	// expression's getNode calls use these numbers.
	JerboaRuleNode ln1=new JerboaRuleNode("n1",0,JerboaOrbit.orbit(),3);
	JerboaRuleNode ln2=new JerboaRuleNode("n2",1,JerboaOrbit.orbit(),3);
	JerboaRuleNode ln5=new JerboaRuleNode("n5",2,JerboaOrbit.orbit(),3);
	JerboaRuleNode ln0=new JerboaRuleNode("n0",3,JerboaOrbit.orbit(),3);
	JerboaRuleNode ln4=new JerboaRuleNode("n4",4,JerboaOrbit.orbit(),3);
	JerboaRuleNode ln3=new JerboaRuleNode("n3",5,JerboaOrbit.orbit(),3);
	left.add(ln1);
	left.add(ln2);
	left.add(ln5);
	left.add(ln0);
	left.add(ln4);
	left.add(ln3);
	hooks.add(ln0);

	// These links close the six darts into one cycle n0-n5-n4-n3-n2-n1-n0 that alternates alpha0
	// and alpha1, a face with three edges.
	ln1.setAlpha(0, ln2);
	ln1.setAlpha(1, ln0);

	ln0.setAlpha(0, ln5);

	ln5.setAlpha(1, ln4);

	ln4.setAlpha(0, ln3);

	ln3.setAlpha(1, ln2);


	// The right nodes use a different index order (n3=0, n1=1, n5=2, n0=3, n4=4, n2=5) with the
	// same links.
	JerboaRuleNode rn3=new JerboaRuleNode("n3",0,JerboaOrbit.orbit(),3);
	JerboaRuleNode rn1=new JerboaRuleNode("n1",1,JerboaOrbit.orbit(),3);
	JerboaRuleNode rn5=new JerboaRuleNode("n5",2,JerboaOrbit.orbit(),3);
	JerboaRuleNode rn0=new JerboaRuleNode("n0",3,JerboaOrbit.orbit(),3
		 ,new FMMMeshComputeFaceExprRn0fmmVoxel() );
	JerboaRuleNode rn4=new JerboaRuleNode("n4",4,JerboaOrbit.orbit(),3);
	JerboaRuleNode rn2=new JerboaRuleNode("n2",5,JerboaOrbit.orbit(),3);
	right.add(rn3);
	right.add(rn1);
	right.add(rn5);
	right.add(rn0);
	right.add(rn4);
	right.add(rn2);

	rn1.setAlpha(0, rn2);
	rn1.setAlpha(1, rn0);

	rn0.setAlpha(0, rn5);

	rn5.setAlpha(1, rn4);

	rn4.setAlpha(0, rn3);

	rn3.setAlpha(1, rn2);


	   
	this.computeEfficientTopoStructure();
	this.computeSpreadOperation();
	useFrozenVertexOnly = true;
}

	@Override
	public int reverseAssoc(int i) {
		switch(i) {
			case 0: return 5;
			case 1: return 0;
			case 2: return 2;
			case 3: return 3;
			case 4: return 4;
			case 5: return 1;
		}
		return -1;
	}

	@Override
	public int attachedNode(int i) {
		switch(i) {
			case 0: return 3;
			case 1: return 3;
			case 2: return 3;
			case 3: return 3;
			case 4: return 3;
			case 5: return 3;
		}
		return -1;
	}

	private class FMMMeshComputeFaceExprRn0fmmVoxel implements JerboaRuleExpression {
		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
			curleftPattern = leftPattern;

			// Si true, on met à jour avec que les frozen points
			if(useFrozenVertexOnly){
				// Node 1 is n2 and node 4 is n4; if neither is frozen, n0's voxel is returned
				// unchanged.
				if((!((FMMVoxel)curleftPattern.getNode(1).ebd(5)).isFrozen())
					&& (!((FMMVoxel)curleftPattern.getNode(4).ebd(5)).isFrozen())){
					return curleftPattern.getNode(3).ebd(5);
				}
			}

			// Ta comes from n5, Tb from n2, and Tc, the value that can only decrease, from n0.
			Double Ta = ((FMMVoxel)curleftPattern.getNode(2).ebd(5)).getDistance();	
			Double Tb = ((FMMVoxel)curleftPattern.getNode(1).ebd(5)).getDistance();	
			Double Tc = ((FMMVoxel)curleftPattern.getNode(3).ebd(5)).getDistance();	

			JerboaDart nodeA, nodeB, nodeC, nodeD;
			nodeA = curleftPattern.getNode(1);
			nodeB = curleftPattern.getNode(5);
			nodeC = curleftPattern.getNode(4);
			nodeD = curleftPattern.getNode(2);

			// When Ta exceeds Tb the roles swap: nodeA becomes n4 and nodeD becomes n3, and both
			// times are read again from them.
			if(Ta > Tb) {
				nodeC = curleftPattern.getNode(1);
				nodeD = curleftPattern.getNode(5);
				nodeA = curleftPattern.getNode(4);
				nodeB = curleftPattern.getNode(2);

				Ta = ((FMMVoxel)nodeD.ebd(5)).getDistance();
				Tb = ((FMMVoxel)nodeA.ebd(5)).getDistance();
			}

			// a is the distance from n0's point to nodeA, b the distance to nodeD, and c the side
			// between them.
			double a = ((Point)curleftPattern.getNode(3).ebd(0)).distance((Point)nodeA.ebd(0));
			double b = ((Point)curleftPattern.getNode(3).ebd(0)).distance((Point)nodeD.ebd(0));
			double c = ((Point)nodeD.ebd(0)).distance((Point)nodeA.ebd(0));

			double speedA = ((FMMVoxel)nodeA.ebd(5)).getSpeed();
			double speedD = ((FMMVoxel)nodeD.ebd(5)).getSpeed();

			// When both neighbour times equal the maximum sentinel, n0 keeps its voxel.
			if(Ta.equals((FMMConstants.DISTANCE_MAX_VALUE)) 
				&& Tb.equals(FMMConstants.DISTANCE_MAX_VALUE)){
				return curleftPattern.getNode(3).ebd(5);
			}

			// With one neighbour unreached, the time comes along a single edge: from nodeD over b,
			// or from nodeA over a.
			if(Tb.equals(FMMConstants.DISTANCE_MAX_VALUE)){
				Tc = Math.min(Tc, Ta+b);
			}
			else if(Ta.equals(FMMConstants.DISTANCE_MAX_VALUE)){
				Tc = Math.min(Tc, Tb+a);
			}
			else{

				Double u = Tb-Ta;

				// The law of cosines gives the angle at n0; for a=3, b=4, c=5 this is
				// cosTheta=(9+16-25)/24=0.
				double cosTheta  = ((a*a)+(b*b)+(c*c*-1))/(2*a*b);
				double sinThetaCarre = 1-(cosTheta*cosTheta);

				double coef2 = (a*a)+(b*b)-(2*a*b*cosTheta);
				double coef1 = 2*b*u*(a*cosTheta-b);
				double coef0 = b*b * (u*u-(a*a*sinThetaCarre));

				List<Double> solutions = null;
				// A RuntimeException from the solver, or an empty root list, leaves n0's voxel
				// unchanged.
				try {
					solutions = Tools.quadraticEquation(coef2, coef1, coef0);
				} catch (RuntimeException e) {
					return curleftPattern.getNode(3).ebd(5);
				}

				if(solutions.isEmpty()){
					return curleftPattern.getNode(3).ebd(5);
				}

				double t;
				if(solutions.size() == 1)
					t = solutions.get(0);
				else
					t = Math.max(solutions.get(0),solutions.get(1));

				// For example, a=b=c=1 (cosTheta=0.5), Ta=0 and Tb=0.2 give u=0.2 and
				// t^2-0.2t-0.71=0, so t is about 0.949 and encad about 0.789. Since t>u and
				// 0.5<0.789<2, Tc becomes min(Tc, 0.949); otherwise the speed-scaled edge
				// estimates apply.
				double encad = b*(t-u)/t;
				// Test des conditions 
				if(t>u && a*cosTheta < encad && encad<a/cosTheta)
					Tc = Math.min(Tc, Ta + t);
				else
					Tc = Math.min(Tc,Math.min(Ta+b*speedD, Tb + a*speedA));
			}

			((FMMVoxel)curleftPattern.getNode(3).ebd(5)).setDistance(Tc);

			// The voxel is changed in place. If it is already in the narrow band, its entry in the
			// queue from embedding 6 is updated; otherwise it is marked and inserted.
			if(((FMMVoxel)curleftPattern.getNode(3).ebd(5)).isNarrowBand()){
				((FMMPriorityQueue)curleftPattern.getNode(3).ebd(6)).updateDistanceVoxel((FMMVoxel)curleftPattern.getNode(3).ebd(5));
			} else {
				((FMMVoxel)curleftPattern.getNode(3).ebd(5)).narrowBanded();
				((FMMPriorityQueue)curleftPattern.getNode(3).ebd(6)).insertVoxel((FMMVoxel)curleftPattern.getNode(3).ebd(5));
			}

			return curleftPattern.getNode(3).ebd(5);
			
		}
		@Override
		public String getName() { return "fmmVoxel";}
		@Override
		public int getEmbedding() { return ((Joptopt)FMMMeshComputeFace.this.modeler).getFmmVoxel().getID(); }
	}


	/**
	 * Hooks n0 alone and stores the flag on the rule before the generic application; the flag
	 * stays set afterwards.
	 */
	public JerboaRuleResult applyRule(JerboaGMap gmap,JerboaDart n0, Boolean useFrozenVertexOnly)
		throws JerboaException {
		JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
		____jme_hooks
			.addCol(n0);
		setUseFrozenVertexOnly(useFrozenVertexOnly);		
		return applyRule(gmap, ____jme_hooks);
	}

  
  
    /* left pattern */ 
    private JerboaDart n1(){
        // These accessors return darts by left index from the last pattern stored by the
        // expression.
        return curleftPattern.getNode(0);
    }


    /* left pattern */ 
    private JerboaDart n2(){
        return curleftPattern.getNode(1);
    }


    /* left pattern */ 
    private JerboaDart n5(){
        return curleftPattern.getNode(2);
    }


    /* left pattern */ 
    private JerboaDart n0(){
        return curleftPattern.getNode(3);
    }


    /* left pattern */ 
    private JerboaDart n4(){
        return curleftPattern.getNode(4);
    }


    /* left pattern */ 
    private JerboaDart n3(){
        return curleftPattern.getNode(5);
    }


	/**
	 * @return the useFrozenVertexOnly
	 */
	public Boolean getUseFrozenVertexOnly() {
		return useFrozenVertexOnly;
	}


	/**
	 * @param _useFrozenVertexOnly the useFrozenVertexOnly to set
	 */
	public void setUseFrozenVertexOnly(Boolean _useFrozenVertexOnly) {
		this.useFrozenVertexOnly = _useFrozenVertexOnly;
	}


	

}
