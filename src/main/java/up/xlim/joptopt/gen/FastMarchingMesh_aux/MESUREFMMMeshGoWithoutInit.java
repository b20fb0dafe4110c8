/*
 * Propagates distances over the voxels attached to vertices through repeated FMMMeshUmbrella
 * applications, then colours the result. A first sweep re-estimates each neighbour outside the
 * narrow band that sits across an alpha0 link from a frozen voxel. The main loop then repeatedly
 * takes the next voxel from the priority queue stored as embedding 6 on the first hook dart. For
 * each one it freezes the voxel, raises the queue's recorded maximum if needed, and re-estimates
 * each unfrozen neighbour once. FMMColorVertex finally paints the hooked component from the frozen
 * distances and that maximum.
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

public class MESUREFMMMeshGoWithoutInit extends JerboaRuleScript {
	private transient JerboaRowPattern curleftPattern;

	public MESUREFMMMeshGoWithoutInit(Joptopt modeler) throws JerboaException {
		super(modeler,"MESUREFMMMeshGoWithoutInit","FastMarchingMesh_aux");
		// The left node has an empty orbit, so only the hooked dart itself is matched, and the
		// queue is read from that dart.
		JerboaRuleNode ln0 = new JerboaRuleNode("n0",0,JerboaOrbit.orbit() , 3);
		left.add(ln0);
		hooks.add(ln0);
	}

	@Override
	public int reverseAssoc(int i) {
		switch(i) {
			default: return -1;
		}
	}

	@Override
	public int attachedNode(int i) {
		switch(i) {
			default: return -1;
		}
	}

	public JerboaRuleResult applyRule(JerboaGMap gmap,JerboaDart n0)
											throws JerboaException  {
		JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		return applyRule(gmap, ____jme_hooks);
	}
	@Override
	public JerboaRuleResult apply(JerboaGMap gmap,JerboaInputHooks hooks) throws JerboaException  {
		    //update distance of voxel which a frozen voxel is its umbrella
			List<String> targets=null;
			// Both flags are set on the FMMMeshUmbrella instance held by the modeler right before
			// each of its applications in this method.
			boolean useFrozenVertexOnly=true;
			boolean useGP=false;
			// Sweeps every dart of the gmap and skips darts with no embedding 5. A frozen voxel
			// reached through several of its darts sends each of their alpha0 neighbours to the
			// umbrella rule.
			for(JerboaDart d:gmap){//dart
				if(d.ebd(5)!=null && ((FMMVoxel)d.ebd(5)).isFrozen()) {//frozen voxel
					JerboaDart ngbr=d.alpha(0);//neighbour of dart on the vertex
					// Narrow-band neighbours are left alone here; only neighbours outside the
					// narrow band get a fresh estimate.
					if(!((FMMVoxel)ngbr.ebd(5)).isNarrowBand()) {
						{
							JerboaInputHooksGeneric _v_hook3 = new JerboaInputHooksGeneric();
							_v_hook3.addCol(ngbr);
							((FMMMeshUmbrella)modeler.getRule("FMMMeshUmbrella")).setUseFrozenVertexOnly(useFrozenVertexOnly);
							((FMMMeshUmbrella)modeler.getRule("FMMMeshUmbrella")).setUseGP(useGP);
							((FMMMeshUmbrella)modeler.getRule("FMMMeshUmbrella")).applyRule(gmap,_v_hook3);
						}
					}
				}
			}
			
			//then update infinite value voxel from the voxels whose values have been changed
			ArrayList<FMMVoxel> estimatedVoxels=new ArrayList<>();
			// run until the priority queue is empty or all targets are reached
			while (
				((FMMPriorityQueue)hooks.dart(0,0).ebd(6)).isEmpty()==false
				&& ((targets!=null)?(!targets.isEmpty()):true)
				   ) {
				// Reached only while the queue is non-empty; targets stays null in this method, so
				// the loop never stops early on targets.
				FMMVoxel currentVoxel=((FMMPriorityQueue)hooks.dart(0,0).ebd(6)).getNextVoxel();
				
				String currentVoxelId=currentVoxel.getId();
				// Freezing happens before the neighbour scan, so this voxel is already frozen when
				// its neighbours are re-estimated.
				currentVoxel.freeze();
				// The queue keeps the largest distance frozen so far. For example, freezing
				// distances 1.0, 3.5 and 2.0 leaves the max at 3.5, which FMMColorVertex later
				// divides by.
				if(currentVoxel.getDistance()>((FMMPriorityQueue)hooks.dart(0,0).ebd(6)).getMax()) {
					((FMMPriorityQueue)hooks.dart(0,0).ebd(6)).setMax(currentVoxel.getDistance());	
				}
				
				if(targets!=null && targets.contains(currentVoxelId)) {
					targets.remove(currentVoxelId);
					
				}
				//collect all darts on which FMMVoxel is connected (darts of the umbrella of voxel not of the voxel)
				for(JerboaDart ngbr: gmap.collect(currentVoxel.getDart(), JerboaOrbit.orbit(1,2), JerboaOrbit.orbit())) {
					// Each dart around the vertex reachable by alpha1 and alpha2 is stepped across
					// alpha0 to the far end of an incident edge, and that end's voxel is the
					// neighbour to re-estimate.
					ngbr=ngbr.alpha(0);
					// Several darts of the orbit can lead to the same neighbour voxel. The list
					// lookup (by equals) makes each one re-estimated only once per popped voxel,
					// and frozen voxels keep their distance.
					if(estimatedVoxels.contains(ngbr.ebd(5))|| ((FMMVoxel)ngbr.ebd(5)).isFrozen())
						continue;
					{
						JerboaInputHooksGeneric _v_hook5 = new JerboaInputHooksGeneric();
						_v_hook5.addCol(ngbr);
						((FMMMeshUmbrella)modeler.getRule("FMMMeshUmbrella")).setUseFrozenVertexOnly(useFrozenVertexOnly);
						((FMMMeshUmbrella)modeler.getRule("FMMMeshUmbrella")).setUseGP(useGP);
						((FMMMeshUmbrella)modeler.getRule("FMMMeshUmbrella")).applyRule(gmap,_v_hook5);
						estimatedVoxels.add(((FMMVoxel)ngbr.ebd(5)));
					}
				}
				// Clearing the list per popped voxel lets a neighbour be re-estimated again when a
				// later popped voxel also touches it.
				estimatedVoxels.clear();
			}
			{
				JerboaInputHooksGeneric _v_hook6 = new JerboaInputHooksGeneric();
				_v_hook6.addCol(hooks.dart(0,0));
				((FMMColorVertex)modeler.getRule("FMMColorVertex")).applyRule(gmap,_v_hook6);
			
			}
			// Returns null, so the caller receives no JerboaRuleResult.
			return null;
	}

	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}
}
