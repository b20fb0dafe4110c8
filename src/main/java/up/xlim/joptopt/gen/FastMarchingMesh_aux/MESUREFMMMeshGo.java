/*
 * Runs a full measurement pass as a script that chains three other rules and builds no result of
 * its own. It applies FMMInit once from the first hook dart, then FMMSetStart to every hooked
 * dart, then MESUREFMMMeshGoWithoutInit from the first hook dart again. The steps run in this
 * fixed order, and each one works on the gmap state left by the one before.
 */
package up.xlim.joptopt.gen.FastMarchingMesh_aux;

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
import up.xlim.joptopt.gen.FastMarching_aux.FMMInit;
import up.xlim.joptopt.gen.FastMarching_aux.FMMSetStart;
import up.xlim.joptopt.gen.Joptopt;

public class MESUREFMMMeshGo extends JerboaRuleScript {
	private transient JerboaRowPattern curleftPattern;
	protected boolean fmmha;

	public MESUREFMMMeshGo(Joptopt modeler) throws JerboaException {
		super(modeler,"MESUREFMMMeshGo","FastMarchingMesh_aux");
		// The single left node matches the full orbit <0,1,2,3>, so the hook can be any dart of
		// the connected component.
		JerboaRuleNode ln0 = new JerboaRuleNode("n0",0,JerboaOrbit.orbit(0,1,2,3) , 3);
		left.add(ln0);
		hooks.add(ln0);
		fmmha = false;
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

	/**
	 * Convenience entry point: it wraps one dart as the only hook column and stores fmmha before
	 * delegating to the generic applyRule.
	 */
	public JerboaRuleResult applyRule(JerboaGMap gmap,JerboaDart n0, boolean fmmha)
											throws JerboaException  {
		JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		setFmmha(fmmha);
		return applyRule(gmap, ____jme_hooks);
	}
	@Override
	public JerboaRuleResult apply(JerboaGMap gmap,JerboaInputHooks hooks) throws JerboaException  {
		{
			JerboaInputHooksGeneric _v_hook0 = new JerboaInputHooksGeneric();
			_v_hook0.addCol(hooks.dart(0,0));
			((FMMInit)modeler.getRule("FMMInit")).applyRule(gmap,_v_hook0);
		}
		// Each dart the hooks yield gets its own FMMSetStart application, so every hooked dart is
		// handled, not only the first.
		for(JerboaDart d: hooks) {
			JerboaInputHooksGeneric _v_hook1 = new JerboaInputHooksGeneric();
			_v_hook1.addCol(d);
			((FMMSetStart)modeler.getRule("FMMSetStart")).applyRule(gmap,_v_hook1);
		}
		{
			JerboaInputHooksGeneric _v_hook2 = new JerboaInputHooksGeneric();
			_v_hook2.addCol(hooks.dart(0,0));
			((MESUREFMMMeshGoWithoutInit)modeler.getRule("MESUREFMMMeshGoWithoutInit")).applyRule(gmap,_v_hook2);
		}
		// Returns null rather than a JerboaRuleResult, so callers get no collection of modified
		// darts from this script.
		return null;
	}

	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}
	public boolean getFmmha() {
		return fmmha;
	}
	public void setFmmha(boolean _fmmha) {
		this.fmmha = _fmmha;
	}
}
