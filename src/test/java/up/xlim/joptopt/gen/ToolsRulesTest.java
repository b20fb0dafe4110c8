/*
 * Tests the edit rules of a Joptopt modeler by name. Each test builds a fresh modeler and an
 * object with CreateObjectTest's helpers, applies rules to a dart, then checks the dart counts,
 * vertex positions and face sizes. Rules that ask for a vector read it from Dialogs.answer, which
 * stays open around the apply calls that ask. faces gives the face-size counts that the checks
 * compare against. The last test checks that a rule applied to a dart outside its pattern throws
 * and leaves the map as it was.
 */
package up.xlim.joptopt.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static up.xlim.joptopt.gen.CreateObjectTest.apply;
import static up.xlim.joptopt.gen.CreateObjectTest.assertMap;
import static up.xlim.joptopt.gen.CreateObjectTest.create;
import static up.xlim.joptopt.gen.CreateObjectTest.points;
import static up.xlim.joptopt.gen.CreateObjectTest.vertices;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.Dialogs;

/** The edit tools, through the rules as Joptopt registers them, vectors answered in the dialogs. */
class ToolsRulesTest {

	/** Number of faces of d's component by their number of darts. */
	static Map<Integer, Integer> faces(JerboaGMap gmap, JerboaDart d) throws Exception {
		Map<Integer, Integer> res = new HashMap<>();
		// The outer collect keeps one dart per face of the whole connected component. Each face is
		// then sized by its own <0,1> orbit, so a quadrilateral counts 8 darts and a triangle 6,
		// and the map holds how many faces have each size.
		for (JerboaDart f : gmap.collect(d, JerboaOrbit.orbit(0, 1, 2, 3), JerboaOrbit.orbit(0, 1)))
			res.merge(gmap.collect(f, JerboaOrbit.orbit(0, 1), JerboaOrbit.orbit()).size(), 1, Integer::sum);
		return res;
	}

	@Test
	void extrudeDartThenEdge() throws Exception {
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = create(modeler, "CreateDart");
		// The answers are used in call order: (0,2,0) for ExtrudeDart and (0,0,3) for ExtrudeEdge,
		// so both calls must stay inside this block.
		try (Dialogs d = Dialogs.answer("0,2,0", "0,0,3")) {
			apply(modeler, "ExtrudeDart", gmap.node(0));
			assertMap(gmap, 2);
			apply(modeler, "ExtrudeEdge", gmap.node(0));
		}
		// One dart became an edge of 2 darts, then that edge became a quadrilateral of 8 darts
		// whose corners are the start point moved by each vector and by both.
		assertMap(gmap, 8);
		assertEquals(points(new double[][] { { 0, 0, 0 }, { 0, 2, 0 }, { 0, 2, 3 }, { 0, 0, 3 } }),
				vertices(gmap, gmap.node(0)).keySet());
		assertEquals(Map.of(8, 1), faces(gmap, gmap.node(0)));
	}

	@Test
	void translateAndDeleteVolume() throws Exception {
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = create(modeler, "CreateCube");
		create(modeler, "CreateCube");
		// Node 48 is just past the first cube's 48 darts, and the test takes it as a dart of the
		// second cube.
		JerboaDart second = gmap.node(48);
		try (Dialogs d = Dialogs.answer("1,2,3")) {
			apply(modeler, "TranslateVolume", second);
		}
		assertMap(gmap, 96);
		// The maximum is taken over the vertex strings; the test expects the unit cube's corner
		// (1,1,1) moved by (1,2,3), while dart 0 of the first cube stays at the origin.
		assertEquals(CreateObjectTest.p(2, 3, 4), vertices(gmap, second).keySet().stream().max(String::compareTo).get());
		assertEquals(CreateObjectTest.p(0, 0, 0), gmap.node(0).ebd(0).toString());
		apply(modeler, "DeleteVolume", gmap.node(0));
		// Deleting the first cube takes 96 darts back to 48 and leaves the second cube's dart at
		// its moved origin.
		assertMap(gmap, 48);
		assertEquals(CreateObjectTest.p(1, 2, 3), second.ebd(0).toString());
	}

	@Test
	void subdivide1DAnd2D() throws Exception {
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = create(modeler, "CreateEdge");
		apply(modeler, "Subdivide1D", gmap.node(0));
		// The edge's 2 darts become 4, with the new vertex at the midpoint.
		assertMap(gmap, 4);
		assertEquals(points(new double[][] { { 0, 0, 0 }, { 0.5, 0, 0 }, { 1, 0, 0 } }), vertices(gmap, gmap.node(0)).keySet());

		modeler = new Joptopt();
		gmap = create(modeler, "CreateSquare");
		apply(modeler, "Subdivide2D", gmap.node(0));
		// Four quadrilaterals over the 3 x 3 points of the square.
		assertMap(gmap, 32);
		assertEquals(Map.of(8, 4), faces(gmap, gmap.node(0)));
		double[][] grid = new double[9][];
		for (int k = 0; k < 9; k++)
			grid[k] = new double[] { k % 3 * 0.5, 0, k / 3 * 0.5 };
		assertEquals(points(grid), vertices(gmap, gmap.node(0)).keySet());
	}

	@Test
	void chamferEdgesOfASquare() throws Exception {
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = create(modeler, "CreateSquare");
		apply(modeler, "ChamferEdges", gmap.node(0));
		assertMap(gmap, 32);
		// The expected corners sit 0.125 in from each side of the unit square.
		assertEquals(points(new double[][] { { 0.125, 0, 0.125 }, { 0.875, 0, 0.125 }, { 0.875, 0, 0.875 }, { 0.125, 0, 0.875 } }),
				vertices(gmap, gmap.node(0)).keySet());
	}

	@Test
	void randomColorRecoloursEveryVertex() throws Exception {
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = create(modeler, "CreateSquare");
		Map<String, JerboaDart> vertices = vertices(gmap, gmap.node(0));
		Map<String, Object> before = new HashMap<>();
		vertices.forEach((p, v) -> before.put(p, v.ebd(3)));
		apply(modeler, "RandomColor", gmap.node(0));
		assertMap(gmap, 8);
		// assertNotSame checks identity, so a new colour object on each vertex passes even if its
		// value equals the old one.
		vertices.forEach((p, v) -> assertNotSame(before.get(p), v.ebd(3)));
	}

	@Test
	void triangulation() throws Exception {
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = create(modeler, "CreateSquare");
		apply(modeler, "TriangulationFace", gmap.node(0));
		// Four triangles of 6 darts replace the square's 8 darts around one new centre vertex,
		// giving 5 vertices in all.
		assertMap(gmap, 24);
		assertEquals(Map.of(6, 4), faces(gmap, gmap.node(0)));
		assertEquals(5, vertices(gmap, gmap.node(0)).size());
		assertEquals(CreateObjectTest.p(0.5, 0, 0.5), gmap.node(0).alpha(1).alpha(0).ebd(0).toString());

		modeler = new Joptopt();
		gmap = create(modeler, "CreateCube");
		apply(modeler, "TriangulationAllFaces", gmap.node(0));
		// Each of the 6 faces gives 4 triangles: 24 faces of 6 darts make 144 darts, and 8 corners
		// plus 6 centres make 14 vertices.
		assertMap(gmap, 144);
		assertEquals(Map.of(6, 24), faces(gmap, gmap.node(0)));
		assertEquals(14, vertices(gmap, gmap.node(0)).size());
	}

	@Test
	void ifNecessarySplitsOnlyWhatIsNotATriangle() throws Exception {
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = create(modeler, "CreateCube");
		apply(modeler, "TriangulationFace", gmap.node(0));
		// The split face goes from 8 darts to 24, which adds 16.
		assertEquals(48 + 2 * 8, gmap.size());
		// One face already split: only the five others are.
		apply(modeler, "TriangulationAllFacesIfNecessary", gmap.node(0));
		// Only the five squares are split: 64 + 5 x 16 = 144.
		assertMap(gmap, 144);
		// On a map made only of triangles, both rules must change nothing, so the count stays 144.
		apply(modeler, "TriangulationFaceIfNecessary", gmap.node(0));
		apply(modeler, "TriangulationAllFacesIfNecessary", gmap.node(0));
		assertMap(gmap, 144);
		assertEquals(Map.of(6, 24), faces(gmap, gmap.node(0)));
	}

	@Test
	void ruleRefusedOnADartOutsideItsPattern() throws Exception {
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = create(modeler, "CreateCube");
		// The cube's faces are sewn in alpha2, its darts are not free, its volume has no free edge.
		for (String rule : new String[] { "ExtrudeFace", "DartToSquare", "Subdivide1D" })
			assertThrows(JerboaException.class, () -> apply(modeler, rule, gmap.node(0)), rule);
		assertMap(gmap, 48);
	}
}
