package up.xlim.joptopt.gen.FastMarching_aux;

import java.util.ArrayList;
import java.util.List;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaInputHooks;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleResult;
import up.jerboa.core.JerboaRuleScript;
import up.jerboa.core.rule.JerboaInputHooksGeneric;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.ebd.FMMPriorityQueue;
import up.xlim.joptopt.ebd.FMMVoxel;
import up.xlim.joptopt.gen.FastMarchingTools.FMMColorVertex;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.tools.Tools;

/* The main function computing the fast marching algorithm
 * from the already frozen voxels, without initialising them
 */
public class FMMGoWithoutInit extends JerboaRuleScript {
  private transient JerboaRowPattern currentLeftPattern;

  // Whether the high accuracy algorithm is used (precise or faster) 
  protected Boolean fmmha;

  /**
   * The hook orbit covers a whole connected component, so one dart stands for the entire grid and
   * its queue.
   */
  public FMMGoWithoutInit(Joptopt modeler) throws JerboaException {
    super(modeler, "FMMGoWithoutInit", "FastMarching_aux");
    
    JerboaRuleNode leftNode0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1,2,3), 3);
    left.add(leftNode0);
    hooks.add(leftNode0);
    
    // Null means the accuracy choice is asked from the user when the script runs.
    fmmha = null;
  }
  
  public int reverseAssoc(int i){
    switch(i){
    }
    return -1;
  }
  
  public int attachedNode(int i){
    switch(i){
    }
    return -1;
  }
  
  @Override
  public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaInputHooks inputHooks) throws JerboaException {
    // postprocess runs after every application and clears fmmha, so a value set through setFmmha
    // lasts for one run only.
    JerboaRuleResult res = super.applyRule(gmap, inputHooks);
    postprocess(gmap, res);
    return res;
  }
  
  public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaDart n0, Boolean fmmha) throws JerboaException {
    JerboaInputHooksGeneric inputHooks = new JerboaInputHooksGeneric();
    inputHooks.addCol(n0);
    setFmmha(fmmha);
    return applyRule(gmap, inputHooks);
  }
  
  public JerboaRuleResult apply(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException {
    // A variable stating wether the use wants to use the precise or fast algorithm
    if (fmmha == null) {
      // Asked only when no caller set the flag, so the three-argument applyRule skips this prompt.
      fmmha = Tools.askUserBoolean("Use high accuracy ?");
    }
    
    // Target voxels variables where the user can enter the id of the voxels he wants to reach first
    // Then if targets not empty we continue the algorithm until all targets are reached
    List<String> targets = Tools.askUserStringList("Enter the target voxels id (blank to cover all)", "id1, id2, id3, ...");
    
    ArrayList<FMMVoxel> estimatedVoxels = new ArrayList<>();
    
    // Compute estimated distance of the neighbours of frozen vertexes
    for (JerboaDart d : gmap) {
      // Darts with no voxel embedding are skipped; the scan goes over every dart, so a frozen
      // vertex is met once per dart in its orbit.
      if (d.ebd(5) != null && ((FMMVoxel)d.ebd(5)).isFrozen()) {
        for (JerboaDart ngbr : gmap.collect(d, JerboaOrbit.orbit(1,2,3), JerboaOrbit.orbit())) {
          ngbr = ngbr.alpha(0);
          
          // A vertex has several darts, so the list keeps each neighbour voxel from being
          // estimated twice around one frozen vertex.
          if (!estimatedVoxels.contains(ngbr.ebd(5))) {
            JerboaInputHooksGeneric ngbrHooks = new JerboaInputHooksGeneric();
            ngbrHooks.addCol(ngbr);
            ((FMMComputeDistance)this.modeler.getRule("FMMComputeDistance")).setFmmha(fmmha);
            ((FMMComputeDistance)this.modeler.getRule("FMMComputeDistance")).applyRule(gmap, ngbrHooks);
            estimatedVoxels.add((FMMVoxel)ngbr.ebd(5));
          }
        }
        
        // Cleared per frozen dart, so a neighbour shared by two frozen vertices is estimated again
        // from each.
        estimatedVoxels.clear();
      }
    }
    
    // Loop on priority queue while it is not empty and targets remain
    while (!((FMMPriorityQueue)hooks.dart(0, 0).ebd(6)).isEmpty() 
        && (targets == null || !targets.isEmpty())) {
      FMMVoxel currentVoxel = ((FMMPriorityQueue)hooks.dart(0, 0).ebd(6)).getNextVoxel();
      // Frozen before the neighbours are updated, so FMMComputeDistance sees this voxel as a known
      // value.
      currentVoxel.freeze();
      
      // The largest frozen distance is kept on the queue for the coloring step.
      if (currentVoxel.getDistance() > ((FMMPriorityQueue)hooks.dart(0, 0).ebd(6)).getMax()) {
        ((FMMPriorityQueue)hooks.dart(0, 0).ebd(6)).setMax(currentVoxel.getDistance());
      }
      
      String currentVoxelId = currentVoxel.getId();
      
      // Remove the target from the list when reached
      if (targets != null && targets.contains(currentVoxelId)) {
        targets.remove(currentVoxelId);
      }
      
      // Iterate on neighbours
      for (JerboaDart ngbr : gmap.collect(currentVoxel.getDart(), JerboaOrbit.orbit(1,2,3), JerboaOrbit.orbit())) {
        ngbr = ngbr.alpha(0);
        
        // Frozen neighbours keep their final distance and are not estimated again.
        if (!estimatedVoxels.contains(ngbr.ebd(5)) && !((FMMVoxel)ngbr.ebd(5)).isFrozen()) {
          JerboaInputHooksGeneric ngbrHooks = new JerboaInputHooksGeneric();
          ngbrHooks.addCol(ngbr);
          ((FMMComputeDistance)this.modeler.getRule("FMMComputeDistance")).setFmmha(fmmha);
          ((FMMComputeDistance)this.modeler.getRule("FMMComputeDistance")).applyRule(gmap, ngbrHooks);
          
          estimatedVoxels.add((FMMVoxel)ngbr.ebd(5));
        }
      }
      
      estimatedVoxels.clear();
    }
    
    // Color vertexes with the computed distance
    JerboaInputHooksGeneric colorHooks = new JerboaInputHooksGeneric();
    colorHooks.addCol(hooks.dart(0, 0));
    ((FMMColorVertex)this.modeler.getRule("FMMColorVertex")).applyRule(gmap, colorHooks);
    
    // The work is all done on embeddings, so no rule result is built.
    return null;
  }

  @Override
  public boolean hasPostprocess() {
    return true;
  }
  
  @Override
  public void postprocess(JerboaGMap gmap, JerboaRuleResult res) throws JerboaException {
    fmmha = null;
  }
  
  private JerboaDart n0() {
    return currentLeftPattern.getNode(0);
  }
  
  public Boolean getFmmha() {
    return this.fmmha;
  }

  
  public void setFmmha(Boolean fmmhaValue) {
    this.fmmha = fmmhaValue;
  }
  
}
