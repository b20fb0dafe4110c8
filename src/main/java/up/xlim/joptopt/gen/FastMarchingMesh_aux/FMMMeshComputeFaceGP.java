/*
 * Runs one fast-marching update on a triangular face. The rule matches six darts of a face around
 * the hook n0. Its only expression recomputes the distance of n0's voxel from the distances at the
 * face's two other corners, then updates the priority queue. The smaller neighbour distance
 * becomes Ta, the angle at n0 comes from the three edge lengths, and a quadratic in t is solved.
 * When only one neighbour is known, or no root passes the bounds test, an edge-length update is
 * used instead.
 */
package up.xlim.joptopt.gen.FastMarchingMesh_aux;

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
import up.xlim.joptopt.tools.oldFMM.FMMConstants;

public class FMMMeshComputeFaceGP extends JerboaRuleGenerated {

  /**
   * Set at the start of each compute call; the node helpers below read it.
   */
  private transient JerboaRowPattern curleftPattern;

  /**
   * Filter flag read by the expression; the constructor defaults it to true, and setters change it
   * in place for all later applications.
   */
  protected Boolean useFrozenVertexOnly;

  public FMMMeshComputeFaceGP(Joptopt modeler) throws JerboaException{
    super(modeler, "FMMMeshComputeFaceGP", "FastMarchingMesh_aux");
    //GMAP
    JerboaRuleNode leftN1 = new JerboaRuleNode("n1", 0, JerboaOrbit.orbit(), 3);

    JerboaRuleNode leftN2 = new JerboaRuleNode("n2", 1, JerboaOrbit.orbit(), 3);

    JerboaRuleNode leftN5 = new JerboaRuleNode("n5", 2, JerboaOrbit.orbit(), 3);

    JerboaRuleNode leftN0 = new JerboaRuleNode("n0", 3, JerboaOrbit.orbit(), 3);

    JerboaRuleNode leftN4 = new JerboaRuleNode("n4", 4, JerboaOrbit.orbit(), 3);

    JerboaRuleNode leftN3 = new JerboaRuleNode("n3", 5, JerboaOrbit.orbit(), 3);
    left.add(leftN1);
    left.add(leftN2);
    left.add(leftN5);
    left.add(leftN0);
    left.add(leftN4);
    left.add(leftN3);

    hooks.add(leftN0);

    // The links close the cycle n0-n1-n2-n3-n4-n5. alpha1 pairs n0/n1, n5/n4 and n3/n2 at the
    // face's three corners, so nodes 1 (n2) and 4 (n4) sit at the two corners other than the
    // hook's.
    leftN1.setAlpha(0, leftN2);
    leftN1.setAlpha(1, leftN0);
    leftN0.setAlpha(0, leftN5);
    leftN5.setAlpha(1, leftN4);
    leftN4.setAlpha(0, leftN3);
    leftN3.setAlpha(1, leftN2);

  //GMAP
    JerboaRuleNode rightN3 = new JerboaRuleNode("n3", 0, JerboaOrbit.orbit(), 3);

    JerboaRuleNode rightN1 = new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(), 3);

    JerboaRuleNode rightN5 = new JerboaRuleNode("n5", 2, JerboaOrbit.orbit(), 3);

    // Only n0 carries an expression and the links repeat the left side, so the rule writes just
    // n0's fmmVoxel and leaves the topology unchanged.
    JerboaRuleNode rightN0 = new JerboaRuleNode("n0", 3, JerboaOrbit.orbit(), 3,new FMMMeshComputeFaceGPExprRn0fmmVoxel());

    JerboaRuleNode rightN4 = new JerboaRuleNode("n4", 4, JerboaOrbit.orbit(), 3);

    JerboaRuleNode rightN2 = new JerboaRuleNode("n2", 5, JerboaOrbit.orbit(), 3);
    right.add(rightN3);
    right.add(rightN1);
    right.add(rightN5);
    right.add(rightN0);
    right.add(rightN4);
    right.add(rightN2);

    rightN1.setAlpha(0, rightN2);
    rightN1.setAlpha(1, rightN0);
    rightN0.setAlpha(0, rightN5);
    rightN5.setAlpha(1, rightN4);
    rightN4.setAlpha(0, rightN3);
    rightN3.setAlpha(1, rightN2);

    this.computeEfficientTopoStructure();
    this.computeSpreadOperation();
    //Generic filters
    useFrozenVertexOnly = true;
  }

  /**
   * Maps each right index to the left node of the same name, e.g. right 0 (n3) to left 5 and right
   * 5 (n2) to left 1.
   */
  @Override
  public int reverseAssoc(int i){
    switch(i){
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
  public int attachedNode(int i){
    switch(i){
      case 0: return 3;
      case 1: return 3;
      case 2: return 3;
      case 3: return 3;
      case 4: return 3;
      case 5: return 3;
    }
    return -1;
  }

  /**
   * The flag set here stays on the rule after this call returns.
   */
  public JerboaRuleResult  applyRule(JerboaGMap gmap, JerboaDart n0 ,Boolean useFrozenVertexOnly_param)  throws JerboaException {
      JerboaInputHooksGeneric ____jme_hooks =new JerboaInputHooksGeneric();
      ____jme_hooks.addCol(n0);

    this.setUseFrozenVertexOnly(useFrozenVertexOnly_param);
    return applyRule(gmap,____jme_hooks);
  }

  //RightExpression
  private class FMMMeshComputeFaceGPExprRn0fmmVoxel implements JerboaRuleExpression{
    @Override
    public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
         // The update is skipped, with n0's voxel returned unchanged and the queue left alone,
         // only when the flag is on and neither node 1 nor node 4 is frozen; one frozen corner is
         // enough to go on.
         curleftPattern = leftPattern;
         //LeftFilters
    	if(useFrozenVertexOnly && !((FMMVoxel) curleftPattern.getNode(1).ebd(5)).isFrozen() 
    			&& !((FMMVoxel) curleftPattern.getNode(4).ebd(5)).isFrozen()){
    		return curleftPattern.getNode(3).ebd(5);
    	}
      //End LeftFilters

      double speed = ((FMMVoxel) curleftPattern.getNode(3).ebd(5)).getSpeed(); // speed of F

      // Ta comes from node 2 (n5) and Tb from node 1 (n2). Every branch below takes a minimum with
      // Tc, so n0's value can only drop.
      Double Ta = ((FMMVoxel) curleftPattern.getNode(2).ebd(5)).getDistance(); // Value of 1st opposite corner of "5"
      Double Tb = ((FMMVoxel) curleftPattern.getNode(1).ebd(5)).getDistance(); // Value of 2nd opposite corner of "5"

      Double Tc = ((FMMVoxel) curleftPattern.getNode(3).ebd(5)).getDistance(); // Value of 3rd opposite corner of "5"

      /* neighbourP are adjacent to 1st opposite corner of "5" */
      JerboaDart neighbourP = curleftPattern.getNode(1);
      JerboaDart otherP = curleftPattern.getNode(5); // 3rd corner of F

      /* neighbourQ are adjacent to 2nd opposite corner of "5" */
      JerboaDart otherQ = curleftPattern.getNode(4);
      JerboaDart neighbourQ = curleftPattern.getNode(2); // 3rd corner of F

      // The swap moves neighbourQ to n3 and neighbourP to n4 and rereads both values, so Ta is
      // taken from the corner whose first reading was the smaller.
      if(Ta > Tb) { //swap neighbours if Ta is greater than Tb
        otherQ = curleftPattern.getNode(1);
        neighbourQ = curleftPattern.getNode(5);
        neighbourP = curleftPattern.getNode(4);
        otherP = curleftPattern.getNode(2);
        Ta = ((FMMVoxel) neighbourQ.ebd(5)).getDistance();
        Tb = ((FMMVoxel) neighbourP.ebd(5)).getDistance();
      }

      /* distances between points */
      double edgeA = ((Point) curleftPattern.getNode(3).ebd(0)).distance((Point) neighbourP.ebd(0));
      // edgeA joins n0 to neighbourP (the Tb corner), edgeB joins n0 to neighbourQ (the Ta
      // corner), and edgeC joins the two neighbours, opposite n0.
      double edgeB = ((Point) curleftPattern.getNode(3).ebd(0)).distance((Point) neighbourQ.ebd(0));
      double edgeC = ((Point) neighbourQ.ebd(0)).distance((Point) neighbourP.ebd(0));

      // A neighbour counts as unknown when its distance equals DISTANCE_MAX_VALUE; one known
      // neighbour gives its distance plus the connecting edge.
      if (Ta.equals(FMMConstants.DISTANCE_MAX_VALUE) && Tb.equals(FMMConstants.DISTANCE_MAX_VALUE)) {
        /* Not updated if there is no value for Ta and Tb, exit the function */
        return curleftPattern.getNode(3).ebd(5);
      } else if (Tb.equals(FMMConstants.DISTANCE_MAX_VALUE))
        /* Only Ta is known */
        Tc = Math.min(Tc, Ta + edgeB);
      else if (Ta.equals(FMMConstants.DISTANCE_MAX_VALUE))
        /* Only Tb is known */
        Tc = Math.min(Tc, Tb + edgeA);
      else { //We have Ta,Tb != INFINITE
        // t stands for Tc - Ta. cosTheta is the law of cosines at n0, so coef2 equals edgeC
        // squared, and the roots of coef2*t^2 + 2*coef1*t + coef0 are (-coef1 ±
        // sqrt(delta))/coef2. Example: a unit equilateral face with Ta = Tb = 0 and speed 1 gives
        // cosTheta 0.5, coef1 0, coef0 -0.75, delta 0.75 and roots ±0.866. The negative root fails
        // t < deltaT, so t = 0.866, the face's height.
        Double deltaT = Tb - Ta;

        double cosTheta = (-1 * edgeC * edgeC + edgeA * edgeA + edgeB * edgeB) / (2 * edgeA * edgeB);
        double sinThetaCarre = 1 - cosTheta * cosTheta; //just a rewriting of the equation (because sin * sin + cos * cos = 1)

        double coef2 = (edgeA * edgeA + edgeB * edgeB - 2 * edgeA * edgeB * cosTheta);
        double coef1 = edgeB * deltaT * (edgeA * cosTheta - edgeB);
        // speed enters squared beside edgeA, so in the example above a speed of 2 gives coef0 -3
        // and t about 1.732.
        double coef0 = edgeB * edgeB * (deltaT * deltaT - speed * speed * edgeA * edgeA * sinThetaCarre);

        double delta = coef1 * coef1 - coef0 * coef2;
        // A coef2 at or below epsilon means the two neighbours nearly coincide, and the quadratic
        // term is dropped.
        double epsilon = 1E-9;

        double t;
        if (delta >= 0) {
          if (coef2 > epsilon) {
            t = (-coef1 - Math.sqrt(delta)) / coef2;
            // The smaller root is kept only if it passes the bounds test; otherwise the larger
            // root is taken untested, and the check below decides.
            if (t < deltaT || edgeA * cosTheta > (edgeB * (t - deltaT)) / t || (edgeB * (t - deltaT)) / t > edgeA / cosTheta)
              t = (-coef1 + Math.sqrt(delta)) / coef2;
          } else if (coef1 != 0)
            t = -coef0 / coef1;
          else
            t = FMMConstants.DISTANCE_MAX_VALUE * -1;
        } else
          t = FMMConstants.DISTANCE_MAX_VALUE * -1;


        // The negative sentinel set when no root exists fails t > deltaT for any deltaT above it,
        // sending the code to the edge-length fallback.
        double encad = (edgeB * (t - deltaT)) / t;
        /*
         * If there's a value for t which matches the requirements, we can assign this value to Tc
         * if not, we take the minimum of Ta and Tb, corrected by the distance from Ta or Tb to c
         */
        if (t > deltaT && edgeA * cosTheta < encad && encad < edgeA / cosTheta)
          Tc = Math.min(Tc, Ta + t);
        else
          Tc = Math.min(Tc, Math.min(Ta + edgeB, Tb + edgeA));
      }

      ((FMMVoxel) curleftPattern.getNode(3).ebd(5)).setDistance(Tc);

      // The distance is already written into the voxel. The queue on n0's embedding 6 is told of
      // the change if the voxel is in the narrow band; otherwise the voxel is marked and inserted.
      if (((FMMVoxel) curleftPattern.getNode(3).ebd(5)).isNarrowBand()) //Ti already in the queue
        ((FMMPriorityQueue) curleftPattern.getNode(3).ebd(6)).updateDistanceVoxel(((FMMVoxel) curleftPattern.getNode(3).ebd(5)));
      else { //Ti not already in the queue
        ((FMMVoxel) curleftPattern.getNode(3).ebd(5)).narrowBanded();
        ((FMMPriorityQueue) curleftPattern.getNode(3).ebd(6)).insertVoxel(((FMMVoxel) curleftPattern.getNode(3).ebd(5)));
      }
      return curleftPattern.getNode(3).ebd(5);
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
   * Index map: n1 is 0, n2 is 1, n5 is 2, n0 is 3, n4 is 4, n3 is 5; the darts are valid only
   * after compute has stored a pattern.
   */
  private JerboaDart n1() {	return curleftPattern.getNode(0);	}
  private JerboaDart n2() {	return curleftPattern.getNode(1);	}
  private JerboaDart n5() {	return curleftPattern.getNode(2);	}
  private JerboaDart n0() {	return curleftPattern.getNode(3);	}
  private JerboaDart n4() {	return curleftPattern.getNode(4);	}
  private JerboaDart n3() {	return curleftPattern.getNode(5);	}

  // GETTER / SETTER for FILTERS properties


  public Boolean getUseFrozenVertexOnly() {
  	return useFrozenVertexOnly;
  }

  public void setUseFrozenVertexOnly(Boolean _useFrozenVertexOnly) {
  	this.useFrozenVertexOnly = _useFrozenVertexOnly;
  }


}
