/*
 * Turns a fresh dart into a colored square face by chaining three rule calls. CreateDart makes one
 * dart, DartToSquare is hooked on it, and RandomColor is then hooked on that same dart. The rule
 * has no pattern nodes, so it runs with empty hooks and returns null instead of a result.
 */
package up.xlim.joptopt.gen.CreateObject;

import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaInputHooks;
import up.jerboa.core.JerboaRuleResult;
import up.jerboa.core.JerboaRuleScript;
import up.jerboa.core.rule.JerboaInputHooksGeneric;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.gen.Tools.DartToSquare;
import up.xlim.joptopt.gen.Tools.RandomColor;

/**
 * A square face twosided
 */
public class CreateSquare extends JerboaRuleScript {
    
    private transient JerboaRowPattern curleftPattern;
    
    
    public CreateSquare(Joptopt modeler)
            throws JerboaException {
        super(modeler, "CreateSquare", "CreateObject");

        // ######### RULE BEGIN #########
                
        // This rule is empty, we just need to call scripts
        
        // ######### RULE END #########
    }
    
    
    /**
     * No right-hand nodes exist, so every index maps to -1.
     */
    public int reverseAssoc(int i) {
        return -1;
    }
    
    
    /**
     * Likewise -1 for every index, as nothing is attached.
     */
    public int attachedNode(int i) {
        return -1;
    }
    
    
    /**
     * Empty hooks are enough because nothing on the left side has to be matched.
     */
    public JerboaRuleResult applyRule(JerboaGMap map)
            throws JerboaException {
        JerboaInputHooksGeneric hooks = new JerboaInputHooksGeneric();
        return this.applyRule(map, hooks);
    }
    
    
    
    @Override
    public JerboaRuleResult apply(JerboaGMap gmap, JerboaInputHooks hooks)
            throws JerboaException {
        
        // ######### RULE CALLING BEGIN #########
        JerboaRuleResult current = null;
        JerboaInputHooksGeneric parameters = null;        
        
        // The result of this call is the only source of darts for the later steps.
        current = ((CreateDart) this.modeler.getRule("CreateDart")).applyRule(gmap, new JerboaInputHooksGeneric());
        
        parameters = new JerboaInputHooksGeneric();
        // Only the single first dart of the first result entry is hooked, not the whole entry.
        parameters.addCol(current.get(0).get(0));
        ((DartToSquare) this.modeler.getRule("DartToSquare")).applyRule(gmap, parameters);
        
        // Randomly color faces
        parameters = new JerboaInputHooksGeneric();
        // RandomColor is hooked on the original dart, so that dart must still belong to the square
        // after DartToSquare runs.
        parameters.addCol(current.get(0).get(0));
        ((RandomColor) this.modeler.getRule("RandomColor")).applyRule(gmap, parameters);
        // ######### RULE CALLING END ###########
        
        return null;
    }
}
