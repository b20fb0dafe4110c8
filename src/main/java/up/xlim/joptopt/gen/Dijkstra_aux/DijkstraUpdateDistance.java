/*
 * Relaxes one edge of a Dijkstra search between the hooked vertex n0 and the vertex n1 across an
 * α0 link. Topology is kept, and only n1's dijkstraNode embedding is recomputed. The new candidate
 * distance is n0's distance plus the edge weight read from n1's edge embedding. When that
 * candidate is strictly shorter, n1's node is updated in place, linked back to n0 and pushed into
 * the queue stored on n0. The queue's maximum weight is also raised if needed.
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
import up.xlim.joptopt.ebd.DijkstraNode;
import up.xlim.joptopt.ebd.DijkstraPriorityQueue;
import up.xlim.joptopt.gen.Joptopt;

public class DijkstraUpdateDistance extends JerboaRuleGenerated {

private transient JerboaRowPattern curleftPattern;

public DijkstraUpdateDistance(Joptopt modeler) throws JerboaException {
	super(modeler, "DijkstraUpdateDistance", "Dijkstra_aux"); 
 	JerboaRuleNode ln0 = new JerboaRuleNode( "n0", 0, JerboaOrbit.orbit(1,2,3), 3); 
 	JerboaRuleNode ln1 = new JerboaRuleNode( "n1", 1, JerboaOrbit.orbit(1,2,3), 3); 
	left.add(ln0);
	left.add(ln1);
	hooks.add(ln0);
	// α0 links the two ends of an edge, so n1 is the vertex on the far side of the hooked one.
	ln0.setAlpha(0, ln1);


 	JerboaRuleNode rn0 = new JerboaRuleNode( "n0", 0, JerboaOrbit.orbit(1,2,3), 3);
 	JerboaRuleNode rn1 = new JerboaRuleNode( "n1", 1, JerboaOrbit.orbit(1,2,3), 3, new DijkstraUpdateDistanceExprRn1dijkstraNode());
	right.add(rn0);
	right.add(rn1);
	rn0.setAlpha(0, rn1);
 	computeEfficientTopoStructure();
 	computeSpreadOperation();
}

@Override public int reverseAssoc(int i){
 	switch(i) {
		case 0: return 0;
		case 1: return 1;
		default: return -1;
	}
}
/**
 * Both right nodes hang off the single hook n0, since n1 is only reached through it.
 */
@Override public int attachedNode(int i){
 	switch(i) {
		case 0: return 0;
		case 1: return 0;
		default: return -1;
	}
}
public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaDart n0) throws JerboaException{
	JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
	____jme_hooks.addCol(n0);
return applyRule(gmap, ____jme_hooks);
}

private class DijkstraUpdateDistanceExprRn1dijkstraNode implements JerboaRuleExpression {
	@Override public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
		    curleftPattern = leftPattern;
			// Example: n0 at distance 5 with edge weight 3 gives 8. If n1 holds 10, it becomes 8
			// with n0 as previous. If n1 holds 7 or 8, nothing changes.
			int newDistance = ((DijkstraNode)curleftPattern.getNode(0).ebd(1)).getDistance() + ((DijkstraEdge)curleftPattern.getNode(1).ebd(2)).getWeight();
// The comparison is strict, so an equal-length path keeps the existing previous node and is not
// queued again.
if(newDistance < ((DijkstraNode)curleftPattern.getNode(1).ebd(1)).getDistance()){
((DijkstraNode)curleftPattern.getNode(1).ebd(1)).setDistance(newDistance);
((DijkstraNode)curleftPattern.getNode(1).ebd(1)).setPrevious(((DijkstraNode)curleftPattern.getNode(0).ebd(1)));
((DijkstraPriorityQueue)curleftPattern.getNode(0).ebd(4)).insertNode(((DijkstraNode)curleftPattern.getNode(1).ebd(1)));
// Tracks the largest distance ever inserted into the queue. Example: inserting 8 while the maximum
// is 6 sets it to 8.
if(newDistance > ((DijkstraPriorityQueue)curleftPattern.getNode(0).ebd(4)).getMaxWeight()) { 
((DijkstraPriorityQueue)curleftPattern.getNode(0).ebd(4)).setMaxWeight(newDistance);
	
}
	
}return curleftPattern.getNode(1).ebd(1);
	}
	/**
	 * Returns n1's node object whether or not it changed, so the embedding stays the same
	 * instance.
	 */
	@Override public String getName() { return "dijkstraNode"; }
	@Override public int getEmbedding() { return ((Joptopt)modeler).getDijkstraNode().getID(); }
}

private JerboaDart n0() {	return curleftPattern.getNode(0); }
private JerboaDart n1() {	return curleftPattern.getNode(1); }
}
