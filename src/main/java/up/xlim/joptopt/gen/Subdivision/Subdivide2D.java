/*
 * Rewrites every dart of the hooked surface into four darts, n0 to n3. n0 is the old dart and
 * keeps its point. n1 gets the mean of its old edge's two points, n3 gets the mean of its old
 * face's corners, and both get a default colour. n2 gets its point from n1, since they meet
 * through alpha1. The right-node orbits rename the old alphas, so each new midpoint vertex links
 * the darts of both faces that share the old edge. The new centre vertex gathers every n3 dart of
 * one old face.
 */
package up.xlim.joptopt.gen.Subdivision;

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
 * Splits every face of the hooked surface into quadrilaterals: n1 puts a new vertex at the middle
 * of each edge, n3 one at the centre of each face, and n2-n3 link them. Old points stay.
 */
public class Subdivide2D extends JerboaRuleGenerated {
	/**
	 * Set by each expression to the row it is computing for, and read by n0().
	 */
	private transient JerboaRowPattern curleftPattern;

	public Subdivide2D(Joptopt modeler) throws JerboaException {
		super(modeler,"Subdivide2D", "Subdivision");
		// The <0,1,2> orbit matches the whole connected surface from the hook, one row per dart.
		JerboaRuleNode ln0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1,2), 3); left.add(ln0); hooks.add(ln0);
		// Every matched dart must be free in alpha3, otherwise the pattern does not match.
		ln0.setAlpha(3, ln0);
		JerboaRuleNode rn0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(-1,1,2), 3); right.add(rn0);
		JerboaRuleNode rn1  = new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(-1,-1,2), 3, new Subdivide2DExprRn1point(), new Subdivide2DExprRn1color()); right.add(rn1);
		// n2 and n3 turn the old alpha0 into alpha2, so each new inner edge is shared by the two
		// quadrilaterals on either side of it.
		JerboaRuleNode rn2  = new JerboaRuleNode("n2", 2, JerboaOrbit.orbit(2,-1,-1), 3); right.add(rn2);
		// n3's alpha1 follows the old alpha1, so the n3 darts around a face's corners meet at the
		// one centre vertex.
		JerboaRuleNode rn3  = new JerboaRuleNode("n3", 3, JerboaOrbit.orbit(2,1,-1), 3, new Subdivide2DExprRn3point(), new Subdivide2DExprRn3color()); right.add(rn3);
		rn0.setAlpha(0, rn1);
		rn1.setAlpha(1, rn2);
		rn2.setAlpha(0, rn3);
		// The new darts stay free in alpha3, as the surface was.
		rn0.setAlpha(3, rn0); rn1.setAlpha(3, rn1); rn2.setAlpha(3, rn2); rn3.setAlpha(3, rn3);
		
		computeEfficientTopoStructure();
		computeSpreadOperation();
	}
	

	/**
	 * Only n0 keeps old darts; n1 to n3 are all new.
	 */
	@Override
	public int reverseAssoc(int i) {
		switch(i){
			case 0: return 0;
		}
		return -1;
	}

	/**
	 * All four right nodes hang off left node 0, so each old dart yields one dart of each.
	 */
	@Override
	public int attachedNode(int i) {
		switch(i){
			case 0: case 1: case 2: case 3: return 0;
		}
		return -1;
	}
	
	
	private class Subdivide2DExprRn1point implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// The points of the old edge's two darts, averaged. For example, ends at (0,0,0) and
			// (2,0,0) give (1,0,0).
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
	
	private class Subdivide2DExprRn1color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// The new edge-middle vertex gets a default colour.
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
	
	/**
	 * The centre is the mean of the face's corners. For example, the square (0,0,0), (2,0,0),
	 * (2,0,2), (0,0,2) gives (1,0,1).
	 */
	private class Subdivide2DExprRn3point implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// Each corner of the face is collected twice over <0,1>, which leaves the mean as it is.
			return Point.middle(gmap.collect(curleftPattern.getNode(0), JerboaOrbit.orbit(0,1), 0));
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
	
	private class Subdivide2DExprRn3color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// The new centre vertex gets a default colour.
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
