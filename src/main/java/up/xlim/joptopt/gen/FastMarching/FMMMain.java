/*
 * Runs a fast-marching computation on the connected component of the hooked dart as a script of
 * three rules. FMMInit runs once on the first hook dart. FMMSetStart then runs on every hook dart.
 * Finally FMMGoWithoutInit runs on the first dart again. The nullable fmmha flag is stored on this
 * script, forwarded to FMMGoWithoutInit, then cleared.
 */
package up.xlim.joptopt.gen.FastMarching;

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
import up.xlim.joptopt.gen.FastMarching_aux.FMMGoWithoutInit;
import up.xlim.joptopt.gen.FastMarching_aux.FMMInit;
import up.xlim.joptopt.gen.FastMarching_aux.FMMSetStart;
import up.xlim.joptopt.gen.Joptopt;

public class FMMMain extends JerboaRuleScript {

private transient JerboaRowPattern curleftPattern;

public FMMMain(Joptopt modeler) throws JerboaException {
	super(modeler, "FMMMain", "FastMarching"); 
 	// Orbit ⟨0,1,2,3⟩ covers the whole connected component around the hook dart.
 	JerboaRuleNode ln0 = new JerboaRuleNode( "n0", 0, JerboaOrbit.orbit(0,1,2,3), 3); 
	left.add(ln0);
	hooks.add(ln0);
	fmmha=null;
}

/**
 * A script has no right pattern, so no node maps back and every index yields -1.
 */
public int reverseAssoc(int i){
 	switch(i) { 
		default: return -1;
	}
}
public int attachedNode(int i){
 	switch(i) { 
		default: return -1;
	}
}
/**
 * Sets the flag before applying, since apply() reads the stored field rather than a parameter.
 */
public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaDart n0,boolean fmmha) throws JerboaException{
	JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
	____jme_hooks.addCol(n0);
setFmmha(fmmha);
return applyRule(gmap, ____jme_hooks);
}

@Override public JerboaRuleResult apply(JerboaGMap gmap,JerboaInputHooks hooks) throws JerboaException{
JerboaInputHooksGeneric _v_hook0 = new JerboaInputHooksGeneric();
_v_hook0.addCol(hooks.dart(0,0));
((FMMInit)modeler.getRule("FMMInit")).applyRule(gmap,_v_hook0);
// Every hook dart is treated as a start, including the first one already passed to FMMInit.
for(JerboaDart d:hooks) {
JerboaInputHooksGeneric _v_hook1 = new JerboaInputHooksGeneric();
_v_hook1.addCol(d);
((FMMSetStart)modeler.getRule("FMMSetStart")).applyRule(gmap,_v_hook1);
}
JerboaInputHooksGeneric _v_hook2 = new JerboaInputHooksGeneric();
_v_hook2.addCol(hooks.dart(0,0));
// A flag left null is asked by FMMGoWithoutInit; it is handed on for this run only.
((FMMGoWithoutInit)modeler.getRule("FMMGoWithoutInit")).setFmmha(fmmha);
// The field is cleared before the final rule runs, so a later apply() that skips setFmmha forwards
// null.
fmmha=null;
((FMMGoWithoutInit)modeler.getRule("FMMGoWithoutInit")).applyRule(gmap,_v_hook2);
// No rule result is produced; callers always receive null.
return null;
}

private JerboaDart n0() {	return curleftPattern.getNode(0); }

/**
 * Boxed so that null stays distinct from false.
 */
protected Boolean fmmha;
public Boolean getFmmha() { return fmmha; }
public void setFmmha(Boolean _fmmha) { fmmha=_fmmha; }
}
