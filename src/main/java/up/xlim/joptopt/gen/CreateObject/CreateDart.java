/*
 * Defines a rule with no left-hand pattern and one right-hand node, so applying it adds one new
 * dart to the G-map. Each of the four alpha links of that node points back to the node itself,
 * which leaves the dart free in every dimension. The node's point is set to the origin and its
 * color to a new JColor. The constructor first declares the node and its links, then builds the
 * structures the rule needs to run. Joptopt registers the rule under "CreateDart", which is the
 * name CreateCube uses to look it up.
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

public class CreateDart extends JerboaRuleGenerated {

private transient JerboaRowPattern curleftPattern;
public CreateDart(Joptopt modeler) throws JerboaException {

super(modeler, "CreateDart", "CreateObject");

// The expressions are given in this order: point first, then color. The empty orbit means the node
// matches no orbit from a left pattern.
JerboaRuleNode rn0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(), 3, new CreateDartExprRn0point(),new CreateDartExprRn0color());
right.add(rn0);
// Making alpha 0 to alpha 3 fixed points is what isolates the new dart.
rn0.setAlpha(0, rn0);
rn0.setAlpha(1, rn0);
rn0.setAlpha(2, rn0);
rn0.setAlpha(3, rn0);

// These two calls read the finished node and link set, so they must run after every setAlpha call.
computeEfficientTopoStructure();
computeSpreadOperation();
}

//! The reverse association vector of the rule.
public int reverseAssoc(int i) {
	switch(i) {
		case 0: return -1;
		default: return -1;
	}
}
//! The attached node association vector of the rule.			
public int attachedNode(int i) {
	switch(i) {
		case 0: return -1;
		default: return -1;
	}
}

public JerboaRuleResult applyRule(JerboaGMap gmap) throws JerboaException {
	JerboaInputHooksGeneric hooks = new JerboaInputHooksGeneric();
	return applyRule(gmap, hooks);
}


/**
 * Every created dart gets the origin; the stored leftPattern comes from a rule that has no left
 * nodes.
 */
private class CreateDartExprRn0point implements JerboaRuleExpression {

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
	// Returns the ID of the modeler's point embedding, so the value computed above is stored as a
	// point.
	return ((Joptopt)CreateDart.this.modeler).getPoint().getID();
}
}
private class CreateDartExprRn0color implements JerboaRuleExpression {

@Override
public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
curleftPattern = leftPattern;

// Gives the dart a JColor built with its no-argument constructor.
return new JColor();
}

@Override
public String getName() {
 return "color";
}
@Override
public int getEmbedding() {
	return ((Joptopt)CreateDart.this.modeler).getColor().getID();
}
}
}
