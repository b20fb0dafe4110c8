/*
 * Marks the vertex orbit of the hooked dart as the start of a shortest-path search, without
 * changing topology. The left and right patterns each hold a single node n0 over the same orbit,
 * so only two embeddings are recomputed. The dijkstraNode expression edits the existing node
 * object in place (distance zero, start flag) and returns it. The dijkstraPriorityQueue expression
 * builds a new queue around that same node.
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
import up.xlim.joptopt.gen.Joptopt;

// Set the start for Dijkstra algorithm
public class DijkstraSetStart extends JerboaRuleGenerated {

/**
 * Last matched left pattern. Each expression stores it before reading it, so n0() gives a
 * meaningful dart only once an expression has run.
 */
private transient JerboaRowPattern curleftPattern;

public DijkstraSetStart(Joptopt modeler) throws JerboaException {
	super(modeler, "DijkstraSetStart", "Dijkstra_aux"); 
 	// Orbit ⟨1,2,3⟩ in a 3-dimensional generalized map is the vertex orbit, so the whole vertex is
 	// matched from one dart.
 	JerboaRuleNode ln0 = new JerboaRuleNode( "n0", 0, JerboaOrbit.orbit(1,2,3), 3); 
	left.add(ln0);
	hooks.add(ln0);


 	JerboaRuleNode rn0 = new JerboaRuleNode( "n0", 0, JerboaOrbit.orbit(1,2,3), 3, new DijkstraSetStartExprRn0dijkstraNode(),new DijkstraSetStartExprRn0dijkstraPriorityQueue());
	right.add(rn0);
 	computeEfficientTopoStructure();
 	computeSpreadOperation();
}

/**
 * Right node 0 comes from left node 0. Any other index has no counterpart and yields -1.
 */
@Override public int reverseAssoc(int i){
 	switch(i) {
		case 0: return 0;
		default: return -1;
	}
}
@Override public int attachedNode(int i){
 	switch(i) {
		case 0: return 0;
		default: return -1;
	}
}
/**
 * Wraps one dart as the single hook column, so callers need not build hooks themselves.
 */
public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaDart n0) throws JerboaException{
	JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
	____jme_hooks.addCol(n0);
return applyRule(gmap, ____jme_hooks);
}

private class DijkstraSetStartExprRn0dijkstraNode implements JerboaRuleExpression {
	@Override public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
		    // The node object is mutated in place rather than copied, so the value returned below
		    // is the same object that is now marked as start.
		    curleftPattern = leftPattern;
			((DijkstraNode)curleftPattern.getNode(0).ebd(1)).setDistance(0);((DijkstraNode)curleftPattern.getNode(0).ebd(1)).setStart(true);	
		return curleftPattern.getNode(0).ebd(1);
	}
	@Override public String getName() { return "dijkstraNode"; }
	@Override public int getEmbedding() { return ((Joptopt)modeler).getDijkstraNode().getID(); }
}
private class DijkstraSetStartExprRn0dijkstraPriorityQueue implements JerboaRuleExpression {
	@Override public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
		    curleftPattern = leftPattern;
			// The queue is built from the start node just updated by the other expression, linking
			// the search state to this vertex.
			return new DijkstraPriorityQueue((DijkstraNode)curleftPattern.getNode(0).ebd(1));	
	}
	@Override public String getName() { return "dijkstraPriorityQueue"; }
	@Override public int getEmbedding() { return ((Joptopt)modeler).getDijkstraPriorityQueue().getID(); }
}

private JerboaDart n0() {	return curleftPattern.getNode(0); }
}
