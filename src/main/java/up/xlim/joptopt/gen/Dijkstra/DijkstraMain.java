/*
 * Runs a Dijkstra shortest-path pass over the connected component of the hooked dart by calling
 * helper rules in a fixed order. DijkstraInit builds a node record per match, DijkstraSetStart
 * runs on the hooked dart, and one of two weight rules sets the edge weights.
 * DijkstraUpdateDistance is then applied to each dart popped from the priority queue until the
 * queue is empty, and DijkstraColorVertex colors the vertices last. The queue is read from
 * embedding 4 of the hooked dart, and every step is hooked on that same dart.
 */
package up.xlim.joptopt.gen.Dijkstra;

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
import up.xlim.joptopt.ebd.DijkstraNode;
import up.xlim.joptopt.ebd.DijkstraPriorityQueue;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraColorVertex;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraInit;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraSetAllWeightRandom;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraSetAllWeightUnit;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraSetStart;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraUpdateDistance;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.tools.Tools;

/**
 * Runs Dijkstra from the hooked dart and colors the vertices by their distance
 * 
 */
public class DijkstraMain extends JerboaRuleScript {
    
    private transient JerboaRowPattern curleftPattern;
    /**
     * Set by the three-argument applyRule or by setUnitW, and replaced in apply by the user's
     * answer before it picks the weight rule.
     */
    protected Boolean unitW; //whether all weights are unit
    
    
    public DijkstraMain(Joptopt modeler)
            throws JerboaException {
        super(modeler, "DijkstraMain", "Dijkstra");

        // ######### RULE BEGIN #########
        
        JerboaRuleNode n0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0, 1, 2, 3), 3);
        left.add(n0);
        hooks.add(n0);
        
        // ######### RULE END #########
        unitW = false;
    }
    
    
    public int reverseAssoc(int i) {
        return -1;
    }
    
    
    public int attachedNode(int i) {
        return -1;
    }
    
    
    /**
     * Hooks the given dart and stores _unit, then runs through the generic applyRule path.
     */
    public JerboaRuleResult applyRule(JerboaGMap map, JerboaDart _n0,Boolean _unit)
            throws JerboaException {
        JerboaInputHooksGeneric hooks = new JerboaInputHooksGeneric();
        hooks.addCol(_n0);
        setUnitW(_unit);
        return this.applyRule(map, hooks);
    }
    
    
    
    @Override
    public JerboaRuleResult apply(JerboaGMap gmap, JerboaInputHooks hooks)
            throws JerboaException {
        
        // ######### RULE CALLING BEGIN #########
        
        JerboaInputHooksGeneric parameters = null;        
        
        parameters = new JerboaInputHooksGeneric();
        // Initialization comes first so the node records exist before the start is set and
        // distances are updated.
        parameters.addCol(hooks.dart(0, 0));
        ((DijkstraInit) this.modeler.getRule("DijkstraInit")).applyRule(gmap, parameters);
        
        parameters = new JerboaInputHooksGeneric();
        parameters.addCol(hooks.dart(0, 0));
        ((DijkstraSetStart) this.modeler.getRule("DijkstraSetStart")).applyRule(gmap, parameters);
        
        // Ask the user whether he wants all weights to be unit or random [1,10]
        unitW = Tools.askUserBoolean("Do you want all the weights to be unit ?");
        
        // True selects the unit-weight rule and false the random one, so exactly one weight rule
        // runs.
        if(unitW){
            parameters = new JerboaInputHooksGeneric();
            parameters.addCol(hooks.dart(0, 0));
            ((DijkstraSetAllWeightUnit) this.modeler.getRule("DijkstraSetAllWeightUnit")).applyRule(gmap, parameters);
        }
        else{
            parameters = new JerboaInputHooksGeneric();
            parameters.addCol(hooks.dart(0, 0));
            ((DijkstraSetAllWeightRandom) this.modeler.getRule("DijkstraSetAllWeightRandom")).applyRule(gmap, parameters);
        }
        
        // Each loop test fetches the queue again from the hooked dart instead of caching it, and
        // the loop ends only once that queue reports empty.
        JerboaDart toUpdate = null;
        // embedding 4 holds the priority queue
        while(!((DijkstraPriorityQueue) hooks.dart(0, 0).ebd(4)).isEmpty()){
            // Takes the element at the head of the queue
            DijkstraNode dNode = ((DijkstraPriorityQueue) hooks.dart(0, 0).ebd(4)).getNextNode();
            
            // The popped node carries the dart that the distance update is applied to next.
            toUpdate = dNode.getDart();
            
            parameters = new JerboaInputHooksGeneric();
            parameters.addCol(toUpdate);
            ((DijkstraUpdateDistance) this.modeler.getRule("DijkstraUpdateDistance")).applyRule(gmap, parameters);
        }  

        // Coloring runs after the loop, so it reads the distances as the loop left them.
        parameters = new JerboaInputHooksGeneric();
        parameters.addCol(hooks.dart(0, 0));
        ((DijkstraColorVertex) this.modeler.getRule("DijkstraColorVertex")).applyRule(gmap, parameters);
        
        // ######### RULE CALLING END ###########
        
        return null;
    }
    
    
    private JerboaDart n0() {
        return this.curleftPattern.getNode(0);
    }

    /**
     * Returns whichever value was last stored by setUnitW, the three-argument applyRule or the
     * prompt in apply.
     */
    public Boolean getUnitW() {
        return unitW;
    }

    public void setUnitW(Boolean _unitW) {
        unitW = _unitW;
    }
}
