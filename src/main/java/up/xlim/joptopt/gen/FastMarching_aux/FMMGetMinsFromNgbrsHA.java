/*
 * Updates the per-axis minimum neighbour distances stored in the FMMVoxel of a vertex n0, using a
 * vertex n1 joined to it by alpha0. The topology is left unchanged; only n0's fmmVoxel embedding
 * is recomputed, through a nested expression. That expression finds the axis along which n0 and n1
 * differ and records n1's frozen distance as that axis's minimum when it is smaller. It then looks
 * one step past n1 along the same axis for a frozen voxel closer still and stores it in the
 * high-accuracy minima. The expression saves the matched row in a shared field that the private
 * accessors read.
 */
package up.xlim.joptopt.gen.FastMarching_aux;

import java.util.ArrayList;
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

/* Rule used to compute the minimum distance on each axe from the neighbourgs of the current vertex */ 
public class FMMGetMinsFromNgbrsHA extends JerboaRuleGenerated {
  /**
   * Set by the expression at each evaluation, so n0() and n1() reach the darts of the row being
   * computed.
   */
  private transient JerboaRowPattern currentLeftPattern;
  
  public FMMGetMinsFromNgbrsHA(Joptopt modeler) throws JerboaException {
    super(modeler, "FMMGetMinsFromNgbrsHA", "FastMarching_aux");
    // creating left nodes
    JerboaRuleNode leftNode0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3);
    JerboaRuleNode leftNode1 = new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(1,2,3), 3);
    left.add(leftNode0);
    left.add(leftNode1);
    // Only n0 is a hook; n1 is reached through the alpha0 link set below rather than supplied by
    // the caller.
    hooks.add(leftNode0);
    // building left topology
    leftNode0.setAlpha(0, leftNode1);
    
    // creating right nodes
    JerboaRuleNode rightNode0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3,
      new FMMGetMinsFromNgbrsHAExprRn0fmmVoxel()
    );
    // n1 has no expression, so its embeddings pass through unchanged.
    JerboaRuleNode rightNode1 = new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(1,2,3), 3);
    right.add(rightNode0);
    right.add(rightNode1);
    // building right topology
    rightNode0.setAlpha(0, rightNode1);
    
    
    // computing hooks and anchor
    this.computeEfficientTopoStructure();
    this.computeSpreadOperation();
    
    
  }
  
  /**
   * Right node i keeps the index of left node i; any other index gives -1.
   */
  public int reverseAssoc(int i){
    switch(i){
      case 0: return 0;
      case 1: return 1;
    }
    return -1;
  }
  /**
   * Both right nodes report 0, the single hook; any other index gives -1.
   */
  public int attachedNode(int i){
    switch(i){
      case 0: return 0;
      case 1: return 0;
    }
    return -1;
  }
  
  /**
   * Wraps the single dart as the hook column for n0 and runs the generic rule.
   */
  public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaDart n0) throws JerboaException {
    JerboaInputHooksGeneric inputHooks = new JerboaInputHooksGeneric();
    inputHooks.addCol(n0);
    return applyRule(gmap, inputHooks);
  }
  
  private class FMMGetMinsFromNgbrsHAExprRn0fmmVoxel implements JerboaRuleExpression {
    public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
      
currentLeftPattern = leftPattern;
  
  // If no coordinate differs, min stays at DISTANCE_MAX_VALUE and minAxe at 0, so any frozen n1
  // would update axis 0.
  double min = FMMConstants.DISTANCE_MAX_VALUE ;
  int minAxe = 0;
  
  // The axe on which the current node is
  // It is computed with the coordinates x, y and z embeddings
  List<Double> currMins = ((FMMVoxel)currentLeftPattern.getNode(0).ebd(5)).getMins();
  // X is tested first, then Y, then Z: for n0 at (0,0,0) and n1 at (1,0,0), axis 0 is chosen and
  // min starts from the current mins[0].
  if (((Point)currentLeftPattern.getNode(0).ebd(0)).getX() != ((Point)currentLeftPattern.getNode(1).ebd(0)).getX()) {
    min = currMins.get(0);
    minAxe = 0;
  } else if (((Point)currentLeftPattern.getNode(0).ebd(0)).getY() != ((Point)currentLeftPattern.getNode(1).ebd(0)).getY()) {
    min = currMins.get(1);
    minAxe = 1;
  } else if (((Point)currentLeftPattern.getNode(0).ebd(0)).getZ() != ((Point)currentLeftPattern.getNode(1).ebd(0)).getZ()) {
    min = currMins.get(2);
    minAxe = 2;
  }
  
  // Update mins
  Double n1Distance = ((FMMVoxel)currentLeftPattern.getNode(1).ebd(5)).getDistance();
  
  // n1 counts only when frozen and strictly below the current minimum; with mins[0] = 5.0 and n1
  // frozen at 2.0, mins[0] becomes 2.0 and its grid spacing becomes 1.0.
  boolean n1IsMin = ((FMMVoxel)currentLeftPattern.getNode(1).ebd(5)).isFrozen() && n1Distance < min;
  if (n1IsMin) {
    // The point distance passes through float precision before being stored as the grid spacing.
    double gridSpace = Double.valueOf(((Point)currentLeftPattern.getNode(0).ebd(0)).distance((Point)currentLeftPattern.getNode(1).ebd(0))).floatValue();
    ((FMMVoxel)currentLeftPattern.getNode(0).ebd(5)).getMins().set(minAxe, n1Distance);
    ((FMMVoxel)currentLeftPattern.getNode(0).ebd(5)).getMinsGridSpace().set(minAxe, gridSpace);
  }
  
  // Voxels already taken, so a neighbour reached through several darts counts once.
  ArrayList<FMMVoxel> estimatedVoxels = new ArrayList<>();
  
  // Each dart of n1's vertex, moved across alpha0, lands on a vertex adjacent to n1; several darts
  // can lead to the same neighbour voxel.
  for (JerboaDart n2 : gmap.collect(currentLeftPattern.getNode(1), JerboaOrbit.orbit(1,2,3), JerboaOrbit.orbit())) {
    n2 = n2.alpha(0);
    
    double n2Distance = ((FMMVoxel)n2.ebd(5)).getDistance();
    
    // Second minimum
    double gridSpace = Double.valueOf(((Point)currentLeftPattern.getNode(1).ebd(0)).distance((Point)n2.ebd(0))).floatValue();
    
    // A second-order neighbour counts only behind an n1 just taken as the axis minimum, and only
    // if it is frozen, closer than n1, not n0, and lies along the same axis as n0 to n1.
    if (n1IsMin && !estimatedVoxels.contains(n2.ebd(5)) && n2 != currentLeftPattern.getNode(0) && ((FMMVoxel)n2.ebd(5)).isFrozen() && n2Distance < n1Distance 
        && (
             (minAxe == 0 && ((Point)currentLeftPattern.getNode(1).ebd(0)).getX() != ((Point)n2.ebd(0)).getX())
                || (minAxe == 1 &&((Point)currentLeftPattern.getNode(1).ebd(0)).getY() != ((Point)n2.ebd(0)).getY())
                || (minAxe == 2 &&((Point)currentLeftPattern.getNode(1).ebd(0)).getZ() != ((Point)n2.ebd(0)).getZ()))) 
        
    {
      ((FMMVoxel)currentLeftPattern.getNode(0).ebd(5)).getMinsHA().set(minAxe, n2Distance);
      ((FMMVoxel)currentLeftPattern.getNode(0).ebd(5)).getMinsHAGridSpace().set(minAxe, gridSpace);
      
      // Remember n2's voxel so that it is taken only once
      estimatedVoxels.add((FMMVoxel)n2.ebd(5));
    }
  }
  
  // Returns n0's existing voxel, changed in place, as its new fmmVoxel embedding.
  return currentLeftPattern.getNode(0).ebd(5);
    }
    
    @Override
    public String getName() {
      return "fmmVoxel";
    }
    
    @Override
    public int getEmbedding() {
      // Ties the result to the modeler's fmmVoxel embedding.
      return ((Joptopt)modeler).getFmmVoxel().getID();
    }
  }
  
  private JerboaDart n0() {
    return currentLeftPattern.getNode(0);
  }
  
  private JerboaDart n1() {
    return currentLeftPattern.getNode(1);
  }
  
}
