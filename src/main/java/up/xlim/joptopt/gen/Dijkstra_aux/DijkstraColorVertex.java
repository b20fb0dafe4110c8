/*
 * Recolors the connected component of the hooked dart by Dijkstra distance. One node n0 with orbit
 * <0,1,2,3> appears on both sides, and only an expression for the color embedding is added. That
 * expression reads the DijkstraNode in embedding 1 and the priority queue in embedding 4 of the
 * matched dart. DijkstraMain calls this rule after its update loop has emptied the queue.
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
import up.xlim.joptopt.ebd.DijkstraPriorityQueue;
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.gen.Joptopt;

/**
 * set all the vertex color to values depending on their distance from the start Node
 * 
 */
public class DijkstraColorVertex extends JerboaRuleGenerated {
    
    private transient JerboaRowPattern curleftPattern;
    
    
    public DijkstraColorVertex(Joptopt modeler)
            throws JerboaException {
        super(modeler, "DijkstraColorVertex", "Dijkstra_aux");

        // ######### RULE BEGIN #########
        JerboaRuleNode n0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0, 1, 2, 3), 3);
        left.add(n0);
        hooks.add(n0);
        
        // The right node keeps the left node's orbit and only adds the color expression, so the
        // topology is left as it is and only color values are rewritten.
        JerboaRuleNode n0x = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0, 1, 2, 3), 3, new DijkstraColorVertexExprRn0color());
        right.add(n0x);
        
        this.computeEfficientTopoStructure();
        this.computeSpreadOperation(); 
        
        // ######### RULE END #########
    }
    
    
    @Override
    public int reverseAssoc(int i) {
        // Right node 0 comes from left node 0; any other index has no match.
        switch(i){
            case 0:
                return 0;
            default:
                return -1;
        }
    }
    
    
    @Override
    public int attachedNode(int i) {
        // The same one-to-one link is used when attaching.
        switch(i){
            case 0:
                return 0;
            default:
                return -1;
        }
    }
    
    
    /**
     * Hooks a single dart, the one whose component is recolored.
     */
    public JerboaRuleResult applyRule(JerboaGMap map, JerboaDart _n0)
            throws JerboaException {
        JerboaInputHooksGeneric hooks = new JerboaInputHooksGeneric();
        hooks.addCol(_n0);
        return this.applyRule(map, hooks);
    }
    
    
    
    
    private class DijkstraColorVertexExprRn0color implements JerboaRuleExpression {
        @Override
        public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode)
                throws JerboaException {
            // Stores the match so that n0() and the reads below use the current row.
            DijkstraColorVertex.this.curleftPattern = leftPattern;
            // Gets the color for the node depending on its distance from the start node
            int distance = ((DijkstraNode) DijkstraColorVertex.this.curleftPattern.getNode(0).ebd(1)).getDistance().intValue();
            float maxWeight = ((DijkstraPriorityQueue) DijkstraColorVertex.this.curleftPattern.getNode(0).ebd(4)).getMaxWeight().floatValue();
            // Dividing the int distance by a float gives a float. Distance 6 with maxWeight 12
            // gives 0.5, then 0.45 after the shift below. A maxWeight of 0 gives infinity, or NaN
            // when the distance is also 0.
            float ratio = distance/maxWeight;
            // Every ratio is lowered by 0.05 before the gradient lookup, so distance 0 yields
            // -0.05.
            ratio -= 0.05f;
            return JColor.toGradientColor(ratio);
        }
        
        @Override
        public String getName() {
            return "color";
        }
        
        @Override
        public int getEmbedding() {
            // The computed color is written to the modeler's color embedding, looked up by its ID.
            return ((Joptopt) modeler).getColor().getID();
        }
    }
    
    private JerboaDart n0() {
        return this.curleftPattern.getNode(0);
    }
}
