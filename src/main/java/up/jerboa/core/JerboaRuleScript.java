package up.jerboa.core;

import up.jerboa.exception.JerboaException;

/**
 * A rule written as code: applying it runs apply on the caller's own hooks.
 */
public abstract class JerboaRuleScript extends JerboaRuleOperation {

	protected JerboaRuleScript(JerboaModeler modeler, String name, String category) throws JerboaException {
		super(modeler, name, category);
	}

	public abstract JerboaRuleResult apply(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException;

	@Override
	public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException {
		// No matching, midprocess or expression here: apply gets the hooks as given.
		return apply(gmap, hooks);
	}
}
