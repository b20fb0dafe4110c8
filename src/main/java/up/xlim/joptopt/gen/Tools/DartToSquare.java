/*
 * Matches one dart that is free in every alpha and builds a ring of eight darts around it. The
 * alpha0 links pair n0-n1, n2-n3, n4-n5 and n6-n7 as the four edges, and the alpha1 links pair
 * n1-n2, n3-n4, n5-n6 and n7-n0 as the four corners. Only n1, n3 and n5 compute a point and
 * colour, each as an offset from n0's point. n2, n4 and n6 share those through alpha1, and n7
 * shares n0's own. All eight darts stay free in alpha2 and alpha3, so the result is one square
 * face standing alone.
 */
package up.xlim.joptopt.gen.Tools;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleOperation;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleExpression;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.core.util.JerboaRuleGenerated;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;

/**
 * Turns a free dart n0 into a unit square face of eight darts with n0's point as a corner, built
 * along x then z: n1 and n2 at +x, n3 and n4 at +x+z, n5 and n6 at +z, n7 back at n0's point.
 */
public class DartToSquare extends JerboaRuleGenerated {
	/**
	 * Set by each expression to the matched row; all three point expressions read n0's point from
	 * it.
	 */
	private transient JerboaRowPattern curleftPattern;

	public DartToSquare(Joptopt modeler) throws JerboaException {
		super(modeler,"DartToSquare", "Tools");
		// The empty orbit makes the pattern a single dart, the hook itself.
		JerboaRuleNode ln0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(), 3); left.add(ln0); hooks.add(ln0);
		// A dart already sewn in any dimension does not match.
		ln0.setAlpha(0, ln0); ln0.setAlpha(1, ln0); ln0.setAlpha(2, ln0); ln0.setAlpha(3, ln0);
		// Same name as the left node, so n0 is kept with its point and colour.
		JerboaRuleNode rn0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(), 3); right.add(rn0);
		// n1 is n0's alpha0 partner, so it is the far end of the first edge.
		JerboaRuleNode rn1  = new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(), 3, new DartToSquareExprRn1point(), new DartToSquareExprRn1color()); right.add(rn1);
		// n2 has no expression and takes n1's point through their alpha1 link.
		JerboaRuleNode rn2  = new JerboaRuleNode("n2", 2, JerboaOrbit.orbit(), 3); right.add(rn2);
		JerboaRuleNode rn3  = new JerboaRuleNode("n3", 3, JerboaOrbit.orbit(), 3, new DartToSquareExprRn3point(), new DartToSquareExprRn3color()); right.add(rn3);
		JerboaRuleNode rn4  = new JerboaRuleNode("n4", 4, JerboaOrbit.orbit(), 3); right.add(rn4);
		JerboaRuleNode rn5  = new JerboaRuleNode("n5", 5, JerboaOrbit.orbit(), 3, new DartToSquareExprRn5point(), new DartToSquareExprRn5color()); right.add(rn5);
		JerboaRuleNode rn6  = new JerboaRuleNode("n6", 6, JerboaOrbit.orbit(), 3); right.add(rn6);
		JerboaRuleNode rn7  = new JerboaRuleNode("n7", 7, JerboaOrbit.orbit(), 3); right.add(rn7);
		// The first half of the ring. Alternating alpha0 and alpha1 like this closes a face of
		// four edges once the second half is added.
		rn0.setAlpha(0, rn1); rn1.setAlpha(1, rn2); rn2.setAlpha(0, rn3); rn3.setAlpha(1, rn4);
		// rn7.setAlpha(1, rn0) closes the ring, so n7 ends at n0's corner.
		rn4.setAlpha(0, rn5); rn5.setAlpha(1, rn6); rn6.setAlpha(0, rn7); rn7.setAlpha(1, rn0);
		// Loops in alpha2 and alpha3 on every dart keep the new face unsewn to anything else.
		rn0.setAlpha(2, rn0); rn0.setAlpha(3, rn0);
		rn1.setAlpha(2, rn1); rn1.setAlpha(3, rn1);
		rn2.setAlpha(2, rn2); rn2.setAlpha(3, rn2);
		rn3.setAlpha(2, rn3); rn3.setAlpha(3, rn3);
		rn4.setAlpha(2, rn4); rn4.setAlpha(3, rn4);
		rn5.setAlpha(2, rn5); rn5.setAlpha(3, rn5);
		rn6.setAlpha(2, rn6); rn6.setAlpha(3, rn6);
		rn7.setAlpha(2, rn7); rn7.setAlpha(3, rn7);
		
		computeEfficientTopoStructure();
		computeSpreadOperation();
	}
	

	/**
	 * Only n0 survives from the left side; n1 to n7 are created.
	 */
	@Override
	public int reverseAssoc(int i) {
		switch(i){
			case 0: return 0;
		}
		return -1;
	}

	/**
	 * Every right node is attached to the single left node.
	 */
	@Override
	public int attachedNode(int i) {
		switch(i){
			case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: return 0;
		}
		return -1;
	}
	
	private class DartToSquareExprRn1point implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// ebd(0) is the point embedding read from the hooked dart.
			Point p = (Point)curleftPattern.getNode(0).ebd(0);
			// One step along x. For example, n0 at (2,0,3) gives (3,0,3).
			return new Point(p.getX() + 1, p.getY(), p.getZ());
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
	
	private class DartToSquareExprRn1color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// The new +x corner gets a default colour.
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
	
	private class DartToSquareExprRn3point implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			Point p = (Point)curleftPattern.getNode(0).ebd(0);
			// One step along x and z. For example, n0 at (2,0,3) gives (3,0,4).
			return new Point(p.getX() + 1, p.getY(), p.getZ() + 1);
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
	
	private class DartToSquareExprRn3color implements JerboaRuleExpression {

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
	
	private class DartToSquareExprRn5point implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			Point p = (Point)curleftPattern.getNode(0).ebd(0);
			// One step along z. For example, n0 at (2,0,3) gives (2,0,4).
			return new Point(p.getX(), p.getY(), p.getZ() + 1);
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
	
	private class DartToSquareExprRn5color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// The +z corner gets a default colour, as the other new corners do.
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
