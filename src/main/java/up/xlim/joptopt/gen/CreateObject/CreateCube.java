/*
 * Builds a cube-like object by running four rules from the modeler one after another, looking each
 * one up by its registered name. CreateDart runs first and makes a dart. The first node of its
 * first result row is then passed as the single input column to DartToSquare, then to ExtrudeFace,
 * then to RandomColor, so each later rule starts from that same dart. The steps must keep this
 * order, and the results of the later steps are never read.
 */
package up.xlim.joptopt.gen.CreateObject;

import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaInputHooks;
import up.jerboa.core.JerboaRuleResult;
import up.jerboa.core.JerboaRuleScript;
import up.jerboa.core.rule.JerboaInputHooksGeneric;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.gen.Tools.DartToSquare;
import up.xlim.joptopt.gen.Tools.ExtrudeFace;
import up.xlim.joptopt.gen.Tools.RandomColor;

public class CreateCube extends JerboaRuleScript {

private transient JerboaRowPattern curleftPattern;
public CreateCube(Joptopt modeler) throws JerboaException {
super(modeler, "CreateCube", "CreateObject");
}

//! The reverse association vector of the rule.
public int reverseAssoc(int i) {
	// Every index falls through to -1, so the script reports no association for any node.
	switch(i) {
		default: 
			return -1;
	}
}
//! The attached node association vector of the rule.			
public int attachedNode(int i) {
	switch(i) {
		default: 
			return -1;
	}
}

/**
 * Starts the script with empty hooks because it takes no input darts.
 */
public JerboaRuleResult applyRule(JerboaGMap gmap) throws JerboaException {
	JerboaInputHooksGeneric hooks = new JerboaInputHooksGeneric();
	return applyRule(gmap, hooks);
}

@Override
public JerboaRuleResult apply(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException {

JerboaRuleResult tmpResult;

JerboaInputHooksGeneric tmp;

//CreateDart
tmp = new JerboaInputHooksGeneric();
// CreateDart has no left-hand nodes, so empty hooks are enough to apply it.
tmpResult = ((CreateDart)modeler.getRule("CreateDart")).applyRule(gmap, tmp);
JerboaRuleResult  dart = tmpResult;
//DartToSquare
tmp = new JerboaInputHooksGeneric();
// Row 0, column 0 is the single dart that CreateDart creates; the next two steps pass the same
// node again.
tmp.addCol(dart.get(0).get(0));
tmpResult = ((DartToSquare)modeler.getRule("DartToSquare")).applyRule(gmap, tmp);
//ExtrudeFace
tmp = new JerboaInputHooksGeneric();
tmp.addCol(dart.get(0).get(0));
tmpResult = ((ExtrudeFace)modeler.getRule("ExtrudeFace")).applyRule(gmap, tmp);
//RandomColor
tmp = new JerboaInputHooksGeneric();
tmp.addCol(dart.get(0).get(0));
tmpResult = ((RandomColor)modeler.getRule("RandomColor")).applyRule(gmap, tmp);

	// The sub-rule results are dropped here, and callers of apply receive null.
	return null;
}

}
