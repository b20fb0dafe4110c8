/*
 * Seeds fast marching at one vertex by marking that vertex's FMMVoxel frozen, giving it a
 * caller-supplied distance and flagging it as initialised. The distance is kept in a field that
 * the nested expression reads at compute time. It must therefore be set, through setDistance or
 * the three-argument applyRule, before the rule runs.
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

public class FMMSetDistance extends JerboaRuleGenerated {
  private transient JerboaRowPattern currentLeftPattern;
  /**
   * Persists between applications; a run that does not set it uses the last value, which starts at
   * 0.0.
   */
  protected double distance;
  
  public FMMSetDistance(Joptopt modeler) throws JerboaException {
    super(modeler, "FMMSetDistance", "FastMarching_aux");
    // creating left nodes
    JerboaRuleNode leftNode0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3);
    left.add(leftNode0);
    hooks.add(leftNode0);
    
    // creating right nodes
    JerboaRuleNode rightNode0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3,
      new FMMSetDistanceExprRn0fmmVoxel()
    );
    right.add(rightNode0);
    
    
    // computing hooks and anchor
    this.computeEfficientTopoStructure();
    this.computeSpreadOperation();
    
    
    this.distance = 0.0;
  }
  
  public int reverseAssoc(int i){
    switch(i){
      case 0: return 0;
    }
    return -1;
  }
  public int attachedNode(int i){
    switch(i){
      case 0: return 0;
    }
    return -1;
  }
  
  /**
   * Stores the distance first, because the expression reads the field, not a parameter.
   */
  public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaDart n0, double distance) throws JerboaException {
    JerboaInputHooksGeneric inputHooks = new JerboaInputHooksGeneric();
    inputHooks.addCol(n0);
    setDistance(distance);
    return applyRule(gmap, inputHooks);
  }
  
  private class FMMSetDistanceExprRn0fmmVoxel implements JerboaRuleExpression {
    public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
      
// The existing voxel is changed in place; no new FMMVoxel is made.
currentLeftPattern = leftPattern;
  
  ((FMMVoxel)currentLeftPattern.getNode(0).ebd(5)).setState(FMMState.FROZEN);
  ((FMMVoxel)currentLeftPattern.getNode(0).ebd(5)).setDistance(distance);
  // Mark the voxel as initialised
  ((FMMVoxel)currentLeftPattern.getNode(0).ebd(5)).setInit(true);
  
  // Returns the same object, so the fmmVoxel embedding keeps its identity while carrying the new
  // state, distance and init flag.
  return currentLeftPattern.getNode(0).ebd(5);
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
    return currentLeftPattern.getNode(0);
  }
  
  
  public double getDistance() {
    return this.distance;
  }

  
  public void setDistance(double distanceValue) {
    this.distance = distanceValue;
  }
  
}
