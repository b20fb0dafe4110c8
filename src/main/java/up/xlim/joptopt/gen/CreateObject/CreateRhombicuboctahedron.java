/*
 * Builds a rhombicuboctahedron by chaining other registered rules on one shared map. CreateDart
 * makes a starting dart, then ExtrudeDart runs along x, ExtrudeEdge along z, and ExtrudeFace,
 * ChamferEdges and RandomColor follow. The rule has no pattern nodes of its own. Every later step
 * is hooked on the darts returned by the first CreateDart call, and the steps run in a fixed order
 * because each works on the map left by the one before.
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
import up.xlim.joptopt.gen.Tools.ChamferEdges;
import up.xlim.joptopt.gen.Tools.ExtrudeDart;
import up.xlim.joptopt.gen.Tools.ExtrudeEdge;
import up.xlim.joptopt.gen.Tools.ExtrudeFace;
import up.xlim.joptopt.gen.Tools.RandomColor;
import up.xlim.joptopt.tools.Vector;

/**
 * A rhombicuboctahedron built from a cube whose edges are chamfered
 */
public class CreateRhombicuboctahedron extends JerboaRuleScript {
    
    private transient JerboaRowPattern curleftPattern;
    
    
    public CreateRhombicuboctahedron(Joptopt modeler)
            throws JerboaException {
        super(modeler, "CreateRhombicuboctahedron", "CreateObject");

        // ######### RULE BEGIN #########
                
        // This rule is empty, we just need to call scripts
        
        // ######### RULE END #########
    }
    
    
    /**
     * Returns -1 for every index because the rule declares no right-hand nodes to map back to left
     * ones.
     */
    public int reverseAssoc(int i) {
        return -1;
    }
    
    
    /**
     * Also -1 for every index, since there are no right-hand nodes to attach.
     */
    public int attachedNode(int i) {
        return -1;
    }
    
    
    /**
     * Passes empty hooks, which is enough because the rule has no left-hand node to match.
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
        
        
        // Starts from a fresh dart; its result supplies the hook for all following steps.
        current = ((CreateDart) this.modeler.getRule("CreateDart")).applyRule(gmap, new JerboaInputHooksGeneric());
        
        // The vector and the askUser flag are set on the rule instance that the modeler holds, so
        // they are assigned just before that instance's applyRule runs.
        parameters = new JerboaInputHooksGeneric();
        // The same first result entry is passed to every later rule instead of the darts each step
        // returns; those intermediate results are dropped.
        parameters.addCol(current.get(0));
        ((ExtrudeDart) this.modeler.getRule("ExtrudeDart")).setMyVector(new Vector(1.0f,0.0f,0.0f));
        ((ExtrudeDart) this.modeler.getRule("ExtrudeDart")).setAskUser(false);
        ((ExtrudeDart) this.modeler.getRule("ExtrudeDart")).applyRule(gmap, parameters);
        
        // Same pattern for ExtrudeEdge, this time with the z axis (0,0,1) and askUser switched
        // off.
        parameters = new JerboaInputHooksGeneric();
        parameters.addCol(current.get(0));
        ((ExtrudeEdge) this.modeler.getRule("ExtrudeEdge")).setMyVector(new Vector(0.0f,0.0f,1.0f));
        ((ExtrudeEdge) this.modeler.getRule("ExtrudeEdge")).setAskUser(false);
        ((ExtrudeEdge) this.modeler.getRule("ExtrudeEdge")).applyRule(gmap, parameters);
        
        parameters = new JerboaInputHooksGeneric();
        parameters.addCol(current.get(0));
        ((ExtrudeFace) this.modeler.getRule("ExtrudeFace")).applyRule(gmap, parameters);
        
        // Chamfering runs only after all three extrusion steps have been applied.
        parameters = new JerboaInputHooksGeneric();
        parameters.addCol(current.get(0));
        ((ChamferEdges) this.modeler.getRule("ChamferEdges")).applyRule(gmap, parameters);
        
        // Randomly color faces
        parameters = new JerboaInputHooksGeneric();
        // Coloring runs last, after every geometry step. The method then returns null rather than
        // a rule result, so callers must not read one.
        parameters.addCol(current.get(0));
        ((RandomColor) this.modeler.getRule("RandomColor")).applyRule(gmap, parameters);
        // ######### RULE CALLING END ###########
        
        return null;
    }
}
