/*
 * Rule that triples the darts of the hooked connected component: each dart n0 gives its alpha1 to
 * a new dart n1, which links by alpha0 to a new dart n2, and the n2 links turn every face side
 * into a fan of triangles around a centre. For a cube, 48 darts become 144, and each face side of
 * 8 darts becomes 4 triangles of 6 darts. Only the n2 expressions compute values; n1 lies in n0's
 * vertex through alpha1 and shares its point.
 */
package up.xlim.joptopt.gen.Triangulation;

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
 * Splits every face of the hooked connected component into triangles around its middle, as
 * TriangulationFace does for one face. Faces that are already triangles are split too.
 */
public class TriangulationAllFaces extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;

	public TriangulationAllFaces(Joptopt modeler) throws JerboaException {
		super(modeler,"TriangulationAllFaces", "Triangulation");
		JerboaRuleNode ln0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1,2,3), 3); left.add(ln0); hooks.add(ln0);
		JerboaRuleNode rn0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,-1,2,3), 3); right.add(rn0);
		// As in TriangulationFace, with the old alpha2 dropped from the spokes: the centre of each
		// face stays its own vertex.
		JerboaRuleNode rn1  = new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(-1,2,-1,3), 3); right.add(rn1);
		// n2's alpha1 comes from the old alpha0 and its alpha2 from the old alpha1, so the n2
		// darts of one face side circle its centre, and alpha3 carries that centre over to the
		// other side of the face.
		JerboaRuleNode rn2  = new JerboaRuleNode("n2", 2, JerboaOrbit.orbit(1,2,-1,3), 3, new TriangulationAllFacesExprRn2point(), new TriangulationAllFacesExprRn2color()); right.add(rn2);
		rn0.setAlpha(1, rn1);
		rn1.setAlpha(0, rn2);
		
		computeEfficientTopoStructure();
		computeSpreadOperation();
	}
	

	@Override
	public int reverseAssoc(int i) {
		switch(i){
			case 0: return 0;
		}
		return -1;
	}

	@Override
	public int attachedNode(int i) {
		switch(i){
			// n1 and n2 are built from the same matched dart as n0, so all three attach to left
			// node 0.
			case 0: case 1: case 2: return 0;
		}
		return -1;
	}
	
	
	private class TriangulationAllFacesExprRn2point implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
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
	
	private class TriangulationAllFacesExprRn2color implements JerboaRuleExpression {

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
