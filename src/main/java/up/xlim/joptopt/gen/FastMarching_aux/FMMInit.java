/*
 * Attaches fast-marching data to a whole connected component. Each fmmVoxel value is a new
 * FMMVoxel built from a copy of the dart's point together with the dart itself. Each
 * fmmPriorityQueue value is a new, empty FMMPriorityQueue. The topology is unchanged, and both
 * nested expressions record the row they compute in the shared pattern field.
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
import up.xlim.joptopt.ebd.FMMPriorityQueue;
import up.xlim.joptopt.ebd.FMMVoxel;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;

/* Rule to initialise the FMMVoxel on each voxel and the priority queue on the
 * corresponding hook 
 */
public class FMMInit extends JerboaRuleGenerated {
  private transient JerboaRowPattern currentLeftPattern;
  
  public FMMInit(Joptopt modeler) throws JerboaException {
    super(modeler, "FMMInit", "FastMarching_aux");
    // creating left nodes
    JerboaRuleNode leftNode0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1,2,3), 3);
    left.add(leftNode0);
    // The hook's orbit spans alpha0 to alpha3, so one dart selects the entire component.
    hooks.add(leftNode0);
    
    // creating right nodes
    JerboaRuleNode rightNode0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1,2,3), 3,
      new FMMInitExprRn0fmmVoxel(),
      new FMMInitExprRn0fmmPriorityQueue()
    );
    // The right node carries both expressions, so a single application sets both embeddings.
    right.add(rightNode0);
    
    
    // computing hooks and anchor
    this.computeEfficientTopoStructure();
    this.computeSpreadOperation();
    
    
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
   * Passes the single dart as the hook column for n0.
   */
  public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaDart n0) throws JerboaException {
    JerboaInputHooksGeneric inputHooks = new JerboaInputHooksGeneric();
    inputHooks.addCol(n0);
    return applyRule(gmap, inputHooks);
  }
  
  private class FMMInitExprRn0fmmVoxel implements JerboaRuleExpression {
    public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
      
      currentLeftPattern = leftPattern;
      // The Point is rebuilt from its coordinates, so the voxel receives a new Point object rather
      // than the dart's own embedding; the dart is stored alongside it.
      return new FMMVoxel(new Point(((Point)currentLeftPattern.getNode(0).ebd(0)).getX(), ((Point)currentLeftPattern.getNode(0).ebd(0)).getY(), ((Point)currentLeftPattern.getNode(0).ebd(0)).getZ()), currentLeftPattern.getNode(0));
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
  
  private class FMMInitExprRn0fmmPriorityQueue implements JerboaRuleExpression {
    public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
      
      currentLeftPattern = leftPattern;
      // Every evaluation yields a new empty queue; nothing carries over from an earlier run.
      return new FMMPriorityQueue();
    }
    
    @Override
    public String getName() {
      return "fmmPriorityQueue";
    }
    
    @Override
    public int getEmbedding() {
      // Ties the result to the modeler's priority queue embedding.
      return ((Joptopt)modeler).getFmmPriorityQueue().getID();
    }
  }
  
  private JerboaDart n0() {
    return currentLeftPattern.getNode(0);
  }
  
}
