/*
 * Replaces the dijkstraEdge value across the connected component of the hooked dart with new
 * DijkstraEdge objects built from the bounds 1 and 10. The single node n0 keeps orbit <0,1,2,3> on
 * both sides, so only that embedding changes. DijkstraMain runs this rule when the user declines
 * unit weights.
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
import up.xlim.joptopt.ebd.DijkstraEdge;
import up.xlim.joptopt.gen.Joptopt;

/**
 * setup all weight to be random
 * 
 */
public class DijkstraSetAllWeightRandom extends JerboaRuleGenerated {
    
    private transient JerboaRowPattern curleftPattern;
    
    
    public DijkstraSetAllWeightRandom(Joptopt modeler)
            throws JerboaException {
        super(modeler, "DijkstraSetAllWeightRandom", "Dijkstra_aux");

        // ######### RULE BEGIN #########
        JerboaRuleNode n0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0, 1, 2, 3), 3);
        left.add(n0);
        hooks.add(n0);
        
        // The right node carries the edge expression; no darts are added or removed.
        JerboaRuleNode n0x = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0, 1, 2, 3), 3, new DijkstraSetAllWeightRandomExprRn0dijkstraEdge());
        right.add(n0x);
        
        this.computeEfficientTopoStructure();
        this.computeSpreadOperation(); 
        
        // ######### RULE END #########
    }
    
    
    @Override
    public int reverseAssoc(int i) {
        // Right node 0 maps back to left node 0; other indices return -1.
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
     * Hooks one dart, and its whole connected component is affected.
     */
    public JerboaRuleResult applyRule(JerboaGMap map, JerboaDart _n0)
            throws JerboaException {
        JerboaInputHooksGeneric hooks = new JerboaInputHooksGeneric();
        hooks.addCol(_n0);
        return this.applyRule(map, hooks);
    }
    
    
    
    
    private class DijkstraSetAllWeightRandomExprRn0dijkstraEdge implements JerboaRuleExpression {
        @Override
        public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode)
                throws JerboaException {
            // The match is stored even though the value built does not depend on it.
            DijkstraSetAllWeightRandom.this.curleftPattern = leftPattern;
            // A new DijkstraEdge is created on each evaluation, so no two matches share one
            // instance.
            return new DijkstraEdge(Integer.valueOf(1), Integer.valueOf(10));
        }
                
        
        @Override
        public String getName() {
            return "dijkstraEdge";
        }
        
        
        @Override
        public int getEmbedding() {
            // The value goes to the modeler's dijkstraEdge embedding, looked up by its ID.
            return ((Joptopt) modeler).getDijkstraEdge().getID();
        }
    }
    
    private JerboaDart n0() {
        return this.curleftPattern.getNode(0);
    }
}
