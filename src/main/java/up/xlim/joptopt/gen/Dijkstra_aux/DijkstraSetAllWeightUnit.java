/*
 * Replaces the dijkstraEdge value across the connected component of the hooked dart with new
 * DijkstraEdge objects built from 1, giving unit weights. It has the same structure as the random
 * variant: one node n0 with orbit <0,1,2,3> on both sides and only an embedding expression, so the
 * topology stays as it is. DijkstraMain picks this rule when the user asks for unit weights.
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
 * setup all weight to be unit (1)
 * 
 */
public class DijkstraSetAllWeightUnit extends JerboaRuleGenerated {
    
    private transient JerboaRowPattern curleftPattern;
    
    
    public DijkstraSetAllWeightUnit(Joptopt modeler)
            throws JerboaException {
        super(modeler, "DijkstraSetAllWeightUnit", "Dijkstra_aux");

        // ######### RULE BEGIN #########
        JerboaRuleNode n0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0, 1, 2, 3), 3);
        left.add(n0);
        hooks.add(n0);
        
        // The right node keeps the left orbit and adds only the edge expression.
        JerboaRuleNode n0x = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0, 1, 2, 3), 3, new DijkstraSetAllWeightUnitExprRn0dijkstraEdge());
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
     * Hooks one dart, and all darts in its connected component get a unit edge value.
     */
    public JerboaRuleResult applyRule(JerboaGMap map, JerboaDart _n0)
            throws JerboaException {
        JerboaInputHooksGeneric hooks = new JerboaInputHooksGeneric();
        hooks.addCol(_n0);
        return this.applyRule(map, hooks);
    }
    
    
    
    
    private class DijkstraSetAllWeightUnitExprRn0dijkstraEdge implements JerboaRuleExpression {
        @Override
        public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode)
                throws JerboaException {
            // The match is stored even though the value does not depend on it.
            DijkstraSetAllWeightUnit.this.curleftPattern = leftPattern;
            // A separate DijkstraEdge built from 1 is created on every evaluation rather than one
            // shared object.
            return new DijkstraEdge(Integer.valueOf(1));
        }
                
        
        @Override
        public String getName() {
            return "dijkstraEdge";
        }
        
        
        @Override
        public int getEmbedding() {
            // The value goes to the modeler's dijkstraEdge embedding, the same one the random
            // variant writes.
            return ((Joptopt) modeler).getDijkstraEdge().getID();
        }
    }
    
    private JerboaDart n0() {
        return this.curleftPattern.getNode(0);
    }
}
