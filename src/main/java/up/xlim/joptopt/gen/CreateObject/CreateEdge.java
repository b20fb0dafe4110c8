/*
 * Defines a rule with no left-hand pattern that creates one edge made of two new darts, n0 and n1.
 * The two darts are joined by alpha 0. Each dart is its own alpha 1, alpha 2 and alpha 3
 * neighbour, so the edge is not joined to anything else. n0 is placed at the origin and n1 at (1,
 * 0, 0), which gives a unit-length edge along the x axis, and each dart gets a new JColor. In
 * Joptopt the point and color embeddings both span the orbit made of dimensions 1, 2 and 3, which
 * here holds a single dart, so each end keeps its own point and color.
 */
package up.xlim.joptopt.gen.CreateObject;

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
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;

public class CreateEdge extends JerboaRuleGenerated {

private transient JerboaRowPattern curleftPattern;
public CreateEdge(Joptopt modeler) throws JerboaException {

super(modeler, "CreateEdge", "CreateObject");

// Both nodes use an empty orbit and take their point expression first, then their color
// expression.
JerboaRuleNode rn0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(), 3, new CreateEdgeExprRn0point(),new CreateEdgeExprRn0color());
JerboaRuleNode rn1 = new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(), 3, new CreateEdgeExprRn1point(),new CreateEdgeExprRn1color());
right.add(rn0);
right.add(rn1);
// The alpha 0 link is declared only once, from rn0 to rn1; rn1 declares only its alpha 1 to alpha
// 3 loops below.
rn0.setAlpha(0, rn1);
rn0.setAlpha(1, rn0);
rn0.setAlpha(2, rn0);
rn0.setAlpha(3, rn0);
// These loops on rn1 match those on rn0, so neither end of the edge is joined in dimensions 1 to
// 3.
rn1.setAlpha(1, rn1);
rn1.setAlpha(2, rn1);
rn1.setAlpha(3, rn1);

// These two calls must run after all nodes and links are declared, because they read the finished
// right-hand side.
computeEfficientTopoStructure();
computeSpreadOperation();
}

//! The reverse association vector of the rule.
public int reverseAssoc(int i) {
	// Neither node 0 nor node 1, nor any other index, has a reverse association; every case
	// returns -1.
	switch(i) {
		case 0: return -1;
		case 1: return -1;
		default: return -1;
	}
}
//! The attached node association vector of the rule.			
public int attachedNode(int i) {
	switch(i) {
		case 0: return -1;
		case 1: return -1;
		default: return -1;
	}
}

public JerboaRuleResult applyRule(JerboaGMap gmap) throws JerboaException {
	JerboaInputHooksGeneric hooks = new JerboaInputHooksGeneric();
	return applyRule(gmap, hooks);
}


/**
 * Computes the point of n0, which is the origin and one end of the edge.
 */
private class CreateEdgeExprRn0point implements JerboaRuleExpression {

@Override
public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
curleftPattern = leftPattern;

return new Point(0.0  , 0.0  , 0.0);
}

@Override
public String getName() {
 return "point";
}
@Override
public int getEmbedding() {
	return ((Joptopt)CreateEdge.this.modeler).getPoint().getID();
}
}
private class CreateEdgeExprRn0color implements JerboaRuleExpression {

@Override
public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
curleftPattern = leftPattern;

return new JColor();
}

@Override
public String getName() {
 return "color";
}
@Override
public int getEmbedding() {
	return ((Joptopt)CreateEdge.this.modeler).getColor().getID();
}
}
/**
 * Computes the point of n1; with n0 at the origin, the edge length is 1.0 along x.
 */
private class CreateEdgeExprRn1point implements JerboaRuleExpression {

@Override
public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
curleftPattern = leftPattern;

// Only the x coordinate differs from n0, so the two ends of the edge are different vertices.
return new Point(1.0  , 0.0  , 0.0);
}

@Override
public String getName() {
 return "point";
}
@Override
public int getEmbedding() {
	return ((Joptopt)CreateEdge.this.modeler).getPoint().getID();
}
}
/**
 * Computes the color of n1 independently of n0, as a separate JColor instance.
 */
private class CreateEdgeExprRn1color implements JerboaRuleExpression {

@Override
public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
curleftPattern = leftPattern;

return new JColor();
}

@Override
public String getName() {
 return "color";
}
@Override
public int getEmbedding() {
	return ((Joptopt)CreateEdge.this.modeler).getColor().getID();
}
}
}
