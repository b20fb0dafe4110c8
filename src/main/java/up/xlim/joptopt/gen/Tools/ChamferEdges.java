/*
 * Chamfers a whole connected component hooked by one dart. Each face is unsewn along α2 and shrunk
 * toward its middle, a new face is built along each old edge, and another new face closes the gap
 * at each old vertex. The left node covers the full orbit <0,1,2,3>. For every matched dart the
 * rule adds three new darts n1, n2 and n3, chained to the kept dart n0 by α2, α1 and α2. Only n0
 * has a point expression, while n1 and n3 each get a fresh JColor.
 */
package up.xlim.joptopt.gen.Tools;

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

public class ChamferEdges extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;

	public ChamferEdges(Joptopt modeler) throws JerboaException {
		super(modeler,"ChamferEdges", "Tools");
		JerboaRuleNode ln0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1,2,3), 3); left.add(ln0); hooks.add(ln0);
		// Slot 2 holds -1, so n0 drops its old α2 and is joined to n1 instead; α0, α1 and α3 stay
		// as in the left face.
		JerboaRuleNode rn0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1,-1,3), 3, new ChamferEdgesExprRn0point()); right.add(rn0);
		JerboaRuleNode rn1  = new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(0,-1,-1,3), 3, new ChamferEdgesExprRn1color()); right.add(rn1);
		// n2's α0 follows the left α2. For one sewn edge of four darts, the walk n1 α0 n1 α1 n2 α0
		// n2 α1 and so on closes after eight darts, one pair per corner, so each old edge becomes
		// a quad.
		JerboaRuleNode rn2  = new JerboaRuleNode("n2", 2, JerboaOrbit.orbit(-1,-1,0,3), 3); right.add(rn2);
		// n3's α1 follows the left α1 and its α0 follows the left α2, so the n3 darts circle the
		// old vertex through its faces; where three faces meet, the six darts form a triangle.
		JerboaRuleNode rn3  = new JerboaRuleNode("n3", 3, JerboaOrbit.orbit(-1,1,0,3), 3, new ChamferEdgesExprRn3color()); right.add(rn3);
		rn0.setAlpha(2, rn1);
		rn1.setAlpha(1, rn2);
		rn2.setAlpha(2, rn3);
		
		computeEfficientTopoStructure();
		computeSpreadOperation();
	}
	

	@Override
	public int reverseAssoc(int i) {
		switch(i){
			case 0: return 0;
			case 1: return -1;
			case 2: return -1;
			case 3: return -1;
		}
		return -1;
	}

	@Override
	public int attachedNode(int i) {
		switch(i){
			case 0: return 0;
			case 1: return 0;
			case 2: return 0;
			case 3: return 0;
		}
		return -1;
	}
	
    public JerboaRuleResult applyRule(JerboaGMap gmap, 
		JerboaDart n0) throws JerboaException {
		JerboaInputHooksGeneric ____jme_hooks= new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		return applyRule(gmap, ____jme_hooks);
	}
	
	
	private class ChamferEdgesExprRn0point implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			Point res = new Point();
			// Moves each vertex a quarter of the way toward the middle of its face corners. The
			// arguments are the face points collected over <0,1,3>, the vertex's own point and a
			// ratio of 0.75.
			res.distFromCorner(
					gmap.collect(curleftPattern.getNode(0), JerboaOrbit.orbit(0,1,3), 0),
					(Point)curleftPattern.getNode(0).ebd(0),
					0.75
				);
			return res;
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
	
	private class ChamferEdgesExprRn1color implements JerboaRuleExpression {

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
	
	private class ChamferEdgesExprRn3color implements JerboaRuleExpression {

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
