package up.xlim.joptopt.gen.Tools;

import java.util.ArrayList;
import java.util.List;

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
 * Extrudes a face n0 whose alpha2 is free into a closed volume: a side face n1-n2-n3-n4 along
 * each edge and a top copy n5 moved by the face's normal scaled to its mean edge length, so a unit
 * square gives a unit cube.
 */
public class ExtrudeFace extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;
	/** Computed once in midprocess from the hooked face; the top points are its points plus this. */
	protected Point offset;

	public ExtrudeFace(Joptopt modeler) throws JerboaException {
		super(modeler,"ExtrudeFace", "Tools");
		JerboaRuleNode ln0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1), 3); left.add(ln0); hooks.add(ln0);
		// The face must be free in alpha2 and alpha3. The new side faces are sewn on in alpha2.
		ln0.setAlpha(2, ln0); ln0.setAlpha(3, ln0);
		// n0 stays the bottom face; n1 and n4 run along the old edges (bottom and top of a side
		// face), n2 and n3 along the new vertical edges, n5 is the top face.
		JerboaRuleNode rn0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1), 3); right.add(rn0);
		JerboaRuleNode rn1  = new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(0,-1), 3); right.add(rn1);
		JerboaRuleNode rn2  = new JerboaRuleNode("n2", 2, JerboaOrbit.orbit(-1,2), 3); right.add(rn2);
		JerboaRuleNode rn3  = new JerboaRuleNode("n3", 3, JerboaOrbit.orbit(-1,2), 3); right.add(rn3);
		JerboaRuleNode rn4  = new JerboaRuleNode("n4", 4, JerboaOrbit.orbit(0,-1), 3); right.add(rn4);
		// Only n5 computes a point. n1 and n2 share a vertex with n0 through alpha2 and alpha1,
		// and n3 and n4 share one with n5 through alpha1 and alpha2.
		JerboaRuleNode rn5  = new JerboaRuleNode("n5", 5, JerboaOrbit.orbit(0,1), 3, new ExtrudeFaceExprRn5point(), new ExtrudeFaceExprRn5color()); right.add(rn5);
		rn0.setAlpha(2, rn1);
		rn1.setAlpha(1, rn2);
		rn2.setAlpha(0, rn3);
		rn3.setAlpha(1, rn4);
		rn4.setAlpha(2, rn5);
		rn0.setAlpha(3, rn0); rn1.setAlpha(3, rn1); rn2.setAlpha(3, rn2);
		rn3.setAlpha(3, rn3); rn4.setAlpha(3, rn4); rn5.setAlpha(3, rn5);
		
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
			case 0: case 1: case 2: case 3: case 4: case 5: return 0;
		}
		return -1;
	}
	
	
	private class ExtrudeFaceExprRn5point implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// Every top dart gets its bottom point plus the same offset.
			return Point.pointPlusVector((Point)curleftPattern.getNode(0).ebd(0), offset);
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
	
	private class ExtrudeFaceExprRn5color implements JerboaRuleExpression {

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
	
	@Override
	public boolean hasMidprocess() {
		return true;
	}
	
	@Override
	public boolean midprocess(JerboaGMap gmap,List<JerboaRowPattern> leftPattern)throws JerboaException{
		// The corners are read from the hooked dart through alpha1 then alpha0, so for the squares
		// of DartToSquare and ExtrudeEdge (x then z from the hooked dart) the normal is +y.
		List<Point> corners = new ArrayList<>();
		JerboaDart d = leftPattern.get(0).getNode(0);
		// Each alpha1-then-alpha0 step moves to the next corner, so a square gives four points.
		// The loop stops when it is back at the hooked dart.
		do {
			corners.add((Point)d.ebd(0));
			d = d.alpha(1).alpha(0);
		} while (d != leftPattern.get(0).getNode(0));
		// Newell's normal and the perimeter of the face.
		double nx = 0, ny = 0, nz = 0, perimeter = 0;
		for (int i = 0; i < corners.size(); i++) {
			Point a = corners.get(i), b = corners.get((i + 1) % corners.size());
			nx += (a.getY() - b.getY()) * (a.getZ() + b.getZ());
			ny += (a.getZ() - b.getZ()) * (a.getX() + b.getX());
			nz += (a.getX() - b.getX()) * (a.getY() + b.getY());
			perimeter += a.distance(b);
		}
		// Newell's vector is twice the face's area long, and this scale divides that out. Example:
		// the DartToSquare square from the origin gives the corners (0,0,0), (0,0,1), (1,0,1),
		// (1,0,0). That is a normal of (0,2,0) and a perimeter of 4, so the scale is 4 / 4 / 2 =
		// 0.5 and the offset is (0,1,0).
		double scale = perimeter / corners.size() / Math.sqrt(nx * nx + ny * ny + nz * nz);
		offset = new Point(nx * scale, ny * scale, nz * scale);
		return true;
	}
	
}
