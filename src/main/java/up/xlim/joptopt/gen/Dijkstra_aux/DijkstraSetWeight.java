/*
 * Replaces the dijkstraEdge embedding on the hooked dart's <0,2,3> orbit with a new DijkstraEdge
 * built from the weight field, and keeps the darts themselves. A run follows a set order. The
 * typed applyRule may store a weight first, midprocess asks the user only when weight is still
 * null, and the expression reads weight once per row. Afterwards postprocess clears weight, so a
 * weight lasts for one application only.
 */
package up.xlim.joptopt.gen.Dijkstra_aux;

import java.util.List;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaInputHooks;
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
import up.xlim.joptopt.tools.Tools;

/**
 * Sets the weight of the hooked edge. The weight comes from the typed applyRule or, when none was
 * set, from the user.
 */
public class DijkstraSetWeight extends JerboaRuleGenerated {
    
    /**
     * Set by the expression to the row being rewritten, and read back by n0().
     */
    private transient JerboaRowPattern curleftPattern;
    /**
     * Null means the weight is asked from the user in midprocess; postprocess puts it back to null.
     */
    protected Integer weight;
    
    
    public DijkstraSetWeight(Joptopt modeler)
            throws JerboaException {
        super(modeler, "DijkstraSetWeight", "Dijkstra_aux");

        // The orbit <0,2,3> is the one of the dijkstraEdge embedding, so only the hooked edge
        // changes.
        JerboaRuleNode n0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0, 2, 3), 3);
        // The single left node is also the hook, so each application needs exactly one dart.
        left.add(n0);
        hooks.add(n0);
        
        // Same name and orbit as the left node, so the matched darts are kept and only the
        // dijkstraEdge expression is applied to them.
        JerboaRuleNode n0x = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0, 2, 3), 3, new DijkstraSetWeightExprRn0dijkstraEdge());
        right.add(n0x);
        
        // Called once, after both sides of the rule are in place.
        this.computeEfficientTopoStructure();
        this.computeSpreadOperation(); 
        
        // Starts empty, so the first untyped application opens the dialog.
        weight = null;
    }
    
    
    /**
     * Only right node 0 comes from a left node (node 0); any other index has none and gives -1.
     */
    @Override
    public int reverseAssoc(int i) {
        switch(i){
            case 0:
                return 0;
            default:
                return -1;
        }
    }
    
    
    /**
     * Right node 0 is attached to left node 0; any other index gives -1.
     */
    @Override
    public int attachedNode(int i) {
        switch(i){
            case 0:
                return 0;
            default:
                return -1;
        }
    }
    
    @Override
    public JerboaRuleResult applyRule(JerboaGMap map, JerboaInputHooks hooks) throws JerboaException {
        JerboaRuleResult res = super.applyRule(map, hooks);
        // Clears weight right after the rewrite, so the next untyped call asks the user again.
        postprocess(map, res);
        return res;
    }
    
    /**
     * Hooks the dart as the only column and stores the weight before applying. For example,
     * applyRule(map, d, 5) writes weight 5 with no dialog, and applyRule(map, d, null) falls back
     * to the dialog with default "1".
     */
    public JerboaRuleResult applyRule(JerboaGMap map, JerboaDart _n0, Integer weight)
            throws JerboaException {
        JerboaInputHooksGeneric hooks = new JerboaInputHooksGeneric();
        hooks.addCol(_n0);
        setWeight(weight);
        return this.applyRule(map, hooks);
    }
    
    
    private class DijkstraSetWeightExprRn0dijkstraEdge implements JerboaRuleExpression {
        @Override
        public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode)
                throws JerboaException {
            DijkstraSetWeight.this.curleftPattern = leftPattern;
            // By now weight has been filled by the caller or by midprocess, and every row of the
            // orbit gets an edge with that same weight.
            return new DijkstraEdge(weight);
        }
                
        
        @Override
        public String getName() {
            return "dijkstraEdge";
        }
        
        
        @Override
        public int getEmbedding() {
            // Tells the engine which embedding slot the computed value goes into.
            return ((Joptopt) modeler).getDijkstraEdge().getID();
        }
    }
    
    @Override
    public boolean hasMidprocess() {
        return true;
    }
    
    @Override
    public boolean midprocess(JerboaGMap gmap, List<JerboaRowPattern> leftPattern) throws JerboaException {
        // A weight already set by the caller is never overwritten here.
        if (weight == null) {
            weight = Tools.askUserInt("Weight ?", "1");
        }
        // Always returns true, so the rule goes on to the rewrite.
        return true;
    }
    
    @Override
    public boolean hasPostprocess() {
        return true;
    }
    
    @Override
    public void postprocess(JerboaGMap gmap, JerboaRuleResult res) throws JerboaException {
        // This reset is what limits a weight to a single application.
        weight = null;
    }
    
    public Integer getWeight() {
        return weight;
    }
    
    public void setWeight(Integer weight) {
        this.weight = weight;
    }
    
    private JerboaDart n0() {
        return this.curleftPattern.getNode(0);
    }
}
