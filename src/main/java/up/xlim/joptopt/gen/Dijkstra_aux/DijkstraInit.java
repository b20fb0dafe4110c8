/*
 * Gives the connected component of the hooked dart fresh DijkstraNode records in the dijkstraNode
 * embedding. Each record is built from the matched dart, the current dijkstraNodeId, intMax as its
 * distance and false, and the counter is then increased. Ids therefore follow the order in which
 * the engine evaluates matches. The counter and the start value are fields of the shared rule
 * instance, so they persist between runs unless reset through the four-argument applyRule or the
 * setters.
 */
package up.xlim.joptopt.gen.Dijkstra_aux;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleOperation;
import up.jerboa.core.JerboaRuleResult;
import up.jerboa.core.rule.JerboaInputHooksGeneric;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleExpression;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.core.util.JerboaRuleGenerated;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.ebd.DijkstraNode;
import up.xlim.joptopt.gen.Joptopt;

/**
 * Initialize the Dijkstra Nodes with increasing ids and distance to intMax
 * 
 */
public class DijkstraInit extends JerboaRuleGenerated {
    
    private transient JerboaRowPattern curleftPattern;
    /**
     * Next id to hand out; it starts at 0 and grows by one for each record built.
     */
    protected Integer dijkstraNodeId;
    /**
     * Distance given to every new record, Integer.MAX_VALUE unless changed.
     */
    protected Integer intMax;
    
    
    public DijkstraInit(Joptopt modeler)
            throws JerboaException {
        super(modeler, "DijkstraInit", "Dijkstra_aux");

        // ######### RULE BEGIN #########
        JerboaRuleNode n0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0, 1, 2, 3), 3);
        left.add(n0);
        hooks.add(n0);
        
        JerboaRuleNode n0x = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0, 1, 2, 3), 3, new DijkstraInitExprRn0dijkstraNode());
        right.add(n0x);
        
        this.computeEfficientTopoStructure();
        this.computeSpreadOperation(); 
        
        // ######### RULE END #########
        dijkstraNodeId = 0;
        intMax = Integer.MAX_VALUE;
    }
    
    
    @Override
    public int reverseAssoc(int i) {
        switch(i){
            case 0:
                return 0;
            default:
                return -1;
        }
    }
    
    
    @Override
    public int attachedNode(int i) {
        switch(i){
            case 0:
                return 0;
            default:
                return -1;
        }
    }
    
    
    /**
     * Sets both fields before running, so this entry restarts the numbering at _dijkstraNodeId.
     */
    public JerboaRuleResult applyRule(JerboaGMap map, JerboaDart _n0,Integer _dijkstraNodeId,Integer _intMax)
            throws JerboaException {
        JerboaInputHooksGeneric hooks = new JerboaInputHooksGeneric();
        hooks.addCol(_n0);
        setDijkstraNodeId(_dijkstraNodeId);    
        setIntMax(_intMax);
        return this.applyRule(map, hooks);
    }
    
    
    
    
    private class DijkstraInitExprRn0dijkstraNode implements JerboaRuleExpression {
        @Override
        public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode)
                throws JerboaException {
            DijkstraInit.this.curleftPattern = leftPattern;
            // Example: three matches with the counter at 0 get ids 0, 1 and 2, all with distance
            // intMax, and leave the counter at 3.
            DijkstraNode dNode = new DijkstraNode(DijkstraInit.this.curleftPattern.getNode(0), dijkstraNodeId, intMax, false);
            dijkstraNodeId++;
            return dNode;
        }
                
        
        @Override
        public String getName() {
            return "dijkstraNode";
        }
        
        
        @Override
        public int getEmbedding() {
            // Records are stored in the modeler's dijkstraNode embedding, looked up by its ID.
            return ((Joptopt) modeler).getDijkstraNode().getID();
        }
    }
    
    private JerboaDart n0() {
        return this.curleftPattern.getNode(0);
    }

    
    public Integer getDijkstraNodeId() {
        return dijkstraNodeId;
    }

    
    /**
     * Changing this before a run sets the first id handed out.
     */
    public void setDijkstraNodeId(Integer _dijkstraNodeId) {
        dijkstraNodeId = _dijkstraNodeId;
    }

    
    public Integer getIntMax() {
        return intMax;
    }

    
    public void setIntMax(Integer _intMax) {
        intMax = _intMax;
    }
}
