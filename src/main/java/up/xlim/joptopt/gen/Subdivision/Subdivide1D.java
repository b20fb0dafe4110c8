/*
 * Splits every edge of a free face in two by inserting a new vertex in its middle. The left node
 * matches the face orbit <0,1> of the hooked dart, and its α2 and α3 loops require the face to be
 * sewn to no other face or volume. On the right, each original dart n0 loses its α0 link and is
 * joined instead to a new dart n1. Where the originals were tied by α0, the n1 darts are tied by
 * α1, which makes one new vertex per edge: a triangle of 6 darts gains 6 darts and ends with 6
 * edges.
 */
package up.xlim.joptopt.gen.Subdivision;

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
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;

public class Subdivide1D extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;

	public Subdivide1D(Joptopt modeler) throws JerboaException {
		super(modeler,"Subdivide1D", "Subdivision");
		JerboaRuleNode ln0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1), 3); left.add(ln0); hooks.add(ln0);
		ln0.setAlpha(2, ln0); ln0.setAlpha(3, ln0);
		JerboaRuleNode rn0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(-1,1), 3); right.add(rn0);
		// In n1's orbit, label 1 in the first slot means the left α0 becomes α1 between n1 darts,
		// pairing the two new darts of one edge into the new vertex; -1 drops the left α1.
		JerboaRuleNode rn1  = new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(1,-1), 3, new Subdivide1DExprRn1point(), new Subdivide1DExprRn1color()); right.add(rn1);
		rn0.setAlpha(0, rn1);
		rn1.setAlpha(2, rn1); rn1.setAlpha(3, rn1);
		rn0.setAlpha(2, rn0); rn0.setAlpha(3, rn0);
		
		computeEfficientTopoStructure();
		computeSpreadOperation();
	}
	

	@Override
	public int reverseAssoc(int i) {
		switch(i){
			case 0: return 0;
			case 1: return -1;
		}
		return -1;
	}

	@Override
	public int attachedNode(int i) {
		switch(i){
			case 0: return 0;
			case 1: return 0;
		}
		return -1;
	}
	
    public JerboaRuleResult applyRule(JerboaGMap gmap, 
		JerboaDart n0) throws JerboaException {
		JerboaInputHooksGeneric ____jme_hooks= new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		return applyRule(gmap, ____jme_hooks);
	}
	
	
	private class Subdivide1DExprRn1point implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// Collecting the point embedding over the <0> orbit of the matched dart gives both
			// ends of the edge being split, and Point.middle of them is the new vertex position.
			return Point.middle(gmap.collect(curleftPattern.getNode(0), JerboaOrbit.orbit(0), 0));
		}

		@Override
		public String getName() {
			return "point";
		}

		@Override
		public int getEmbedding() {
			return ((Joptopt)modeler).getPoint().getID();
		}

	}
	
	private class Subdivide1DExprRn1color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			return new JColor();
		}

		@Override
		public String getName() {
			return "color";
		}

		@Override
		public int getEmbedding() {
			return ((Joptopt)modeler).getColor().getID();
		}

	}
	
	
	private JerboaDart n0(){
		return curleftPattern.getNode(0);
	}
	
}
