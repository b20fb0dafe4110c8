/*
 * Runs a fast marching pass on the connected component of the hooked dart by applying three other
 * rules in a fixed order. FMMInit runs first, on the first dart of the first hook column.
 * FMMSetStart then runs once for each dart the hooks yield. FMMMeshGoWithoutInit runs last, on the
 * first dart again. The boolean flag is stored on the rule by the convenience applyRule before the
 * generic application starts.
 */
package up.xlim.joptopt.gen.FastMarchingMesh;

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
import up.xlim.joptopt.gen.FastMarchingMesh_aux.FMMMeshGoWithoutInit;
import up.xlim.joptopt.gen.FastMarching_aux.FMMInit;
import up.xlim.joptopt.gen.FastMarching_aux.FMMSetStart;
import up.xlim.joptopt.gen.Joptopt;

/**
 * Rule (base: JerboaRuleScript) : FMMMeshMain
 * Folder : FastMarchingMesh
 */
public class FMMMeshMain extends JerboaRuleScript {

	private transient JerboaRowPattern curleftPattern;
	protected boolean fmmha;

    public FMMMeshMain(Joptopt modeler) throws JerboaException {
	super(modeler,"FMMMeshMain","FastMarchingMesh");
	// The only hook node covers orbit <0,1,2,3>, so one dart selects its whole connected
	// component; no right pattern is built.
	JerboaRuleNode ln0=new JerboaRuleNode("n0",0,JerboaOrbit.orbit(0,1,2,3),3);
	left.add(ln0);
	hooks.add(ln0);
	fmmha = false;

    }

    /**
     * With no right-hand nodes, every index maps to -1, as in attachedNode below.
     */
    public int reverseAssoc(int i) {
	   switch(i) {
	  }
	  return -1;
    }

    public int attachedNode(int i) {
	   switch(i) {
	  }
	  return -1;
    }

    public JerboaRuleResult applyRule(JerboaGMap gmap,JerboaDart n0, boolean fmmha)
	throws JerboaException {
	JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
	____jme_hooks
		.addCol(n0);
	// The flag is written to the rule's field before applying and stays set after the call
	// returns.
	setFmmha(fmmha);	
	return applyRule(gmap, ____jme_hooks);
    }

    /**
     * The three sub-rules work on the same map in this order, so the propagation step sees the
     * initialisation and the start marks made just before it.
     */
    @Override
    public JerboaRuleResult apply(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException {       
        JerboaInputHooksGeneric _v_hook0 = new JerboaInputHooksGeneric();
        {
            _v_hook0.addCol(hooks.dart(0,0));
        }
        ((FMMInit)modeler.getRule("FMMInit")).applyRule(gmap,_v_hook0);

        for(JerboaDart d : hooks){
            JerboaInputHooksGeneric _v_hook1 = new JerboaInputHooksGeneric();            
            {
                _v_hook1.addCol(d);
            }
            ((FMMSetStart)modeler.getRule("FMMSetStart")).applyRule(gmap,_v_hook1);
        }

        JerboaInputHooksGeneric _v_hook2 = new JerboaInputHooksGeneric();
        {
            _v_hook2.addCol(hooks.dart(0,0));
        }
        ((FMMMeshGoWithoutInit)modeler.getRule("FMMMeshGoWithoutInit")).applyRule(gmap,_v_hook2);
       // No result object is built, so callers receive null.
       return null;
    }

    /* left pattern */ 
    private JerboaDart n0(){
        return curleftPattern.getNode(0);
    }

	public boolean getFmmha(){
		return this.fmmha;
	}


	public void setFmmha(boolean _fmmha){
		this.fmmha = _fmmha;
	}


}
