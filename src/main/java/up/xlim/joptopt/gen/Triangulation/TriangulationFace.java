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
 * Splits the hooked face into triangles around a new vertex n2 at the middle of its points: each
 * edge n0 gets a triangle closed by the spokes n1-n2.
 */
public class TriangulationFace extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;

	public TriangulationFace(Joptopt modeler) throws JerboaException {
		super(modeler,"TriangulationFace", "Triangulation");
		// alpha3 is part of the hook so that both sides of a face shared by two volumes are split
		// alike; alpha2 is left as it is.
		JerboaRuleNode ln0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1,3), 3); left.add(ln0); hooks.add(ln0);
		// Only alpha1 is freed, because its new alpha1 neighbour is n1.
		JerboaRuleNode rn0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,-1,3), 3); right.add(rn0);
		// n1 and n2 make the spokes: the old alpha1 becomes alpha2 between neighbouring triangles,
		// and n2's old alpha0 becomes alpha1 around the centre.
		JerboaRuleNode rn1  = new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(-1,2,3), 3); right.add(rn1);
		JerboaRuleNode rn2  = new JerboaRuleNode("n2", 2, JerboaOrbit.orbit(1,2,3), 3, new TriangulationFaceExprRn2point(), new TriangulationFaceExprRn2color()); right.add(rn2);
		// With n0 being d, a triangle is d, d.alpha0, their two n1 darts and the two n2 darts at
		// the centre. For example, a quad side has 8 darts and ends with 24, which makes 4
		// triangles of 6 darts each.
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
			// Every created node is a copy built from left node 0, one per matched dart.
			case 0: case 1: case 2: return 0;
		}
		return -1;
	}
	
	
	private class TriangulationFaceExprRn2point implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// Each corner is collected twice over <0,1>, which leaves the mean as it is.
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
	
	private class TriangulationFaceExprRn2color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// The new centre vertex gets a new colour of its own.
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
