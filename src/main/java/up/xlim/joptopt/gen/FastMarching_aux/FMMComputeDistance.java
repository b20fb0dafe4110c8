/*
 * Recomputes one voxel's distance by chaining two rules on the hooked dart: one that gathers the
 * smallest frozen neighbour distance per axis, then one that builds and solves the quadratic and
 * updates the priority queue. The fmmha flag picks the HA pair or the plain pair. Voxels that are
 * frozen or init are left untouched. The rule has no right-hand side and returns null; every
 * change happens inside the called rules, which are looked up by name from the modeler on each
 * call.
 */
package up.xlim.joptopt.gen.FastMarching_aux;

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
import up.xlim.joptopt.ebd.FMMVoxel;
import up.xlim.joptopt.gen.Joptopt;

public class FMMComputeDistance extends JerboaRuleScript {
	
	
	private transient JerboaRowPattern curleftPattern;
	/**
	 * Selects the HA rule pair; it starts null and apply reads it unboxed, so it must be set
	 * (applyRule does this) before apply runs.
	 */
	protected Boolean fmmha ;
	
	public FMMComputeDistance(Joptopt modeler) throws JerboaException {
		super(modeler, "FMMComputeDistance", "FastMarching_aux");
		
		// One hooked node over orbit <1,2,3>; nothing is rebuilt, so reverseAssoc and attachedNode
		// return -1 for every index.
		JerboaRuleNode ln0= new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3);
		left.add(ln0);
		hooks.add(ln0);
		
		
		
		fmmha=null;
		
	}
	@Override
	public int reverseAssoc(int i) {
		return -1;
	}
	
	
	@Override
	public int attachedNode(int i) {
		return -1;
	}
	
	
	
	
	
	/**
	 * Stores the flag on this rule instance before running, so the choice also holds for later
	 * apply calls that do not set it.
	 */
	public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaDart n0, Boolean fmmha) throws JerboaException {
		JerboaInputHooksGeneric ____jme_hooks= new JerboaInputHooksGeneric();
		
		____jme_hooks.addCol(n0);
		setFmmha(fmmha);
		
		
		return applyRule(gmap, ____jme_hooks);
	}

	@Override  
	public JerboaRuleResult apply(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException {
		// Frozen voxels and init voxels both return null here without calling either rule.
		if ((((FMMVoxel)hooks.dart(0,0).ebd(5))).isFrozen())
			 return	null;
		 
		if ((((FMMVoxel)hooks.dart(0,0).ebd(5))).isInit())
			 return	null;
		 
		if (fmmha) {
/*
==============================================================
FMMComputeDistance apply
==============================================================
*/
/*
++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
Rule Call
FMMGetMinsFromNgbrsHA
++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
*/

JerboaInputHooksGeneric _v_hook4= new JerboaInputHooksGeneric();
// The mins rule must run before the coefficient rule, because the latter reads the minima and
// spacings left on this voxel.
_v_hook4.addCol(hooks.dart(0,0));
((FMMGetMinsFromNgbrsHA)modeler.getRule("FMMGetMinsFromNgbrsHA")).applyRule(gmap, _v_hook4);

/*
Rule Call
FMMComputeCoeffsAndDistanceHA
++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
*/

JerboaInputHooksGeneric _v_hook5= new JerboaInputHooksGeneric();
_v_hook5.addCol(hooks.dart(0,0));
((FMMComputeCoeffsAndDistanceHA)modeler.getRule("FMMComputeCoeffsAndDistanceHA")).applyRule(gmap, _v_hook5);

// End of scipt
		return null;
		}
		else {
/*
==============================================================
FMMComputeDistance apply
==============================================================
*/
/*
++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
Rule Call
FMMGetMinsFromNgbrs
++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
*/

JerboaInputHooksGeneric _v_hook6= new JerboaInputHooksGeneric();
// Same order for the plain pair: FMMGetMinsFromNgbrs fills mins and minsGridSpace, then
// FMMComputeCoeffsAndDistance runs on the same dart.
_v_hook6.addCol(hooks.dart(0,0));
((FMMGetMinsFromNgbrs)modeler.getRule("FMMGetMinsFromNgbrs")).applyRule(gmap, _v_hook6);

/*
Rule Call
FMMComputeCoeffsAndDistance
++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
*/

JerboaInputHooksGeneric _v_hook7= new JerboaInputHooksGeneric();
_v_hook7.addCol(hooks.dart(0,0));
((FMMComputeCoeffsAndDistance)modeler.getRule("FMMComputeCoeffsAndDistance")).applyRule(gmap, _v_hook7);

// End of scipt
		return null;
		}
		
	}
	


	
	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}
	
	
	public Boolean getFmmha() {
		return this.fmmha;
		 
	 }
	
	public void setFmmha(Boolean _fmmha) {
		this.fmmha= _fmmha;
		 
	 }
	
	
	 
}
