/*
 * Drives fast-marching propagation over a mesh whose voxels are already set up. After asking the
 * user for target ids and two options, it seeds the narrow band from the frozen voxels. It then
 * repeatedly freezes the queue's next voxel and re-estimates its unfrozen neighbours through
 * FMMMeshUmbrella, ending with FMMColorVertex. The queue is read from the hook dart's embedding 6.
 */
package up.xlim.joptopt.gen.FastMarchingMesh_aux;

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

public class FMMMeshGoWithoutInit extends JerboaRuleScript {

  private transient JerboaRowPattern curleftPattern;

  public FMMMeshGoWithoutInit(Joptopt modeler) throws JerboaException{
    super(modeler, "FMMMeshGoWithoutInit", "FastMarchingMesh_aux");
    //GMAP
    JerboaRuleNode ln0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(), 3);
    left.add(ln0);

    hooks.add(ln0);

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

  public JerboaRuleResult  applyRule(JerboaGMap gmap, JerboaDart n0)  throws JerboaException {
      JerboaInputHooksGeneric ____jme_hooks =new JerboaInputHooksGeneric();
      ____jme_hooks.addCol(n0);

    return applyRule(gmap,____jme_hooks);
  }

  @Override
  public JerboaRuleResult apply(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException {
  	// With a null list the loop below runs until the queue empties; listed ids are removed as
  	// their voxels freeze, and the loop stops once none remain.
  	List<String> targets = Tools.askUserStringList("Enter the target voxels id, blank to cover all.", "id1, id2, id3, ...");

    Boolean useFrozenVertexOnly = Tools.askUserBoolean("Use only frozen vertex while calculating gradient ?");
    Boolean useGP = Tools.askUserBoolean("Use G.Peyre algorithm to solve a face ?");

    // For all frozenVoxels, applying FMMMeshUmbrella is needed to process
    for (JerboaDart d : gmap) {
      // Each frozen voxel's alpha0 neighbour, across one edge, is estimated unless already in the
      // narrow band. Both options are set on the FMMMeshUmbrella instance before each call because
      // it keeps them.
      if(d.ebd(5) != null && ((FMMVoxel) d.ebd(5)).isFrozen()) {
        JerboaDart ngbr = d.alpha(0);
        
        if (!((FMMVoxel) ngbr.ebd(5)).isNarrowBand()) {
          JerboaInputHooksGeneric _v_hook3 = new JerboaInputHooksGeneric();
          _v_hook3.addCol(ngbr);
          ((FMMMeshUmbrella) modeler.getRule("FMMMeshUmbrella")).setUseFrozenVertexOnly(useFrozenVertexOnly);
          ((FMMMeshUmbrella) modeler.getRule("FMMMeshUmbrella")).setUseGP(useGP);
          ((FMMMeshUmbrella) modeler.getRule("FMMMeshUmbrella")).applyRule(gmap, _v_hook3);
        }
      }
    }

    ArrayList<FMMVoxel> estimatedVoxels = new ArrayList<FMMVoxel>();

    /* Si on a défini une liste de voxels a calculer
     * Le tableau est vide dès que tous les voxels ont été
     * renseignés comme "Frozen" donc acceptés par la boucle
     */
    while (!((FMMPriorityQueue) hooks.dart(0, 0).ebd(6)).isEmpty() && (targets == null || !targets.isEmpty())) {
      FMMVoxel currentVoxel = ((FMMPriorityQueue) hooks.dart(0, 0).ebd(6)).getNextVoxel();
      String currentVoxelId = currentVoxel.getId();

      // Freezing before the neighbour pass matters: the pass skips frozen voxels, and with
      // useFrozenVertexOnly the face rule needs a frozen corner, which this voxel now is.
      currentVoxel.freeze();

      // getMax ends up holding the largest distance frozen.
      if(currentVoxel.getDistance() > ((FMMPriorityQueue) hooks.dart(0, 0).ebd(6)).getMax())
        ((FMMPriorityQueue) hooks.dart(0, 0).ebd(6)).setMax(currentVoxel.getDistance());

      if (targets != null && targets.contains(currentVoxelId)) 
        targets.remove(currentVoxelId);

      // Orbit <1,2> gives the darts around the voxel's vertex, and alpha0 steps to each edge's far
      // end. Several darts reach the same neighbour, so estimatedVoxels, cleared after each step,
      // allows one Umbrella call per neighbour per step.
      for (JerboaDart ngbr : gmap.collect(currentVoxel.getDart(), JerboaOrbit.orbit(1, 2), JerboaOrbit.orbit())) {
        ngbr = ngbr.alpha(0);

        if (!estimatedVoxels.contains(ngbr.ebd(5)) && !((FMMVoxel) ngbr.ebd(5)).isFrozen()) {
          JerboaInputHooksGeneric _v_hook5 = new JerboaInputHooksGeneric();
          _v_hook5.addCol(ngbr);
          ((FMMMeshUmbrella) modeler.getRule("FMMMeshUmbrella")).setUseFrozenVertexOnly(useFrozenVertexOnly);
          ((FMMMeshUmbrella) modeler.getRule("FMMMeshUmbrella")).setUseGP(useGP);
          ((FMMMeshUmbrella) modeler.getRule("FMMMeshUmbrella")).applyRule(gmap, _v_hook5);

          estimatedVoxels.add((FMMVoxel) ngbr.ebd(5));
        }
      }

      estimatedVoxels.clear();
    }

    JerboaInputHooksGeneric _v_hook6 = new JerboaInputHooksGeneric();
    _v_hook6.addCol(hooks.dart(0, 0));
    ((FMMColorVertex) modeler.getRule("FMMColorVertex")).applyRule(gmap, _v_hook6);
    return null;
  }

  private JerboaDart n0() {	return curleftPattern.getNode(0);	}

}
