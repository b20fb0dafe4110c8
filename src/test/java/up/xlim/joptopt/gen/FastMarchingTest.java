/*
 * Checks the fast-marching rules on maps built with CreateObjectTest's helpers. FMMMain runs on
 * the cube's 8 corners and on a 5 x 5 subdivided square, the mesh variants run on triangulated
 * maps, and the colouring, level-set and max-value tools run on a marched cube. Dialogs answers
 * each rule's questions in the order they are asked. Results are read from embedding 5 (FMMVoxel:
 * distance, frozen flag, second-order values) and from the FMMPriorityQueue in embedding 6, and
 * colours in embedding 3 are compared with JColor.toGradientColor. Values passed straight to a
 * rule's applyRule take the place of its questions.
 */
package up.xlim.joptopt.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static up.xlim.joptopt.gen.CreateObjectTest.apply;
import static up.xlim.joptopt.gen.CreateObjectTest.assertMap;
import static up.xlim.joptopt.gen.CreateObjectTest.create;
import static up.xlim.joptopt.gen.CreateObjectTest.vertices;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.rule.JerboaInputHooksGeneric;
import up.xlim.joptopt.Dialogs;
import up.xlim.joptopt.ebd.FMMPriorityQueue;
import up.xlim.joptopt.ebd.FMMVoxel;
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.FastMarching.FMMMain;
import up.xlim.joptopt.gen.FastMarchingTools.FMMColorVertexDyn;
import up.xlim.joptopt.gen.FastMarchingTools.FMMColorVertexWithMaxValue;
import up.xlim.joptopt.gen.FastMarchingTools.FMMSetVertexColor;

/** Fast marching on the cube's grid of vertices and on a triangulated cube, and its tools. */
class FastMarchingTest {

	/**
	 * First-order values with unit spacing. A face-diagonal corner with two neighbours at 1 solves
	 * 2(u − 1)² = 1, so u = 1 + √0.5 ≈ 1.707. The far corner, with three neighbours at DIAGONAL,
	 * solves 3(u − DIAGONAL)² = 1, which adds √(1/3) for about 2.285.
	 */
	static final double DIAGONAL = 1 + Math.sqrt(0.5), CORNER = DIAGONAL + Math.sqrt(1 / 3.0);

	static double distance(JerboaDart d) {
		// Embedding 5 holds the marching state of the dart's vertex.
		return ((FMMVoxel) d.ebd(5)).getDistance();
	}

	/** A unit cube marched by FMMMain from (0,0,0), first order, every vertex reached. */
	static Joptopt marchedCube() throws Exception {
		Joptopt modeler = new Joptopt();
		create(modeler, "CreateCube");
		// "n" turns high accuracy off, and the empty target list lets the march reach every
		// vertex.
		try (Dialogs d = Dialogs.answer("n", "")) {
			apply(modeler, "FMMMain", modeler.getGMap().node(0));
		}
		return modeler;
	}

	/** The unit square subdivided twice: a 5 x 5 grid of vertices 0.25 apart. */
	static JerboaGMap subdividedSquare(Joptopt modeler) throws Exception {
		JerboaGMap gmap = create(modeler, "CreateSquare");
		apply(modeler, "Subdivide2D", gmap.node(0));
		apply(modeler, "Subdivide2D", gmap.node(0));
		return gmap;
	}

	/** The distance expected on the marched cube at a corner: seed 0, axis neighbours 1. */
	static double expected(JerboaDart d) {
		Point p = (Point) d.ebd(0);
		// On a unit-cube corner the coordinate sum, 0 to 3, counts the axis steps from (0,0,0);
		// for example (1,1,0) picks DIAGONAL.
		return new double[] { 0, 1, DIAGONAL, CORNER }[(int) (p.getX() + p.getY() + p.getZ())];
	}

	@Test
	void fmmMainOnTheCubeGrid() throws Exception {
		JerboaGMap gmap = marchedCube().getGMap();
		for (JerboaDart v : vertices(gmap, gmap.node(0)).values()) {
			assertEquals(expected(v), distance(v), 1e-6, v.ebd(0).toString());
			assertTrue(((FMMVoxel) v.ebd(5)).isFrozen());
			// Colours are the distance over the largest distance, CORNER, so the seed gets 0 and
			// (1,1,1) gets 1.
			assertEquals(JColor.toGradientColor(distance(v) / CORNER), v.ebd(3));
		}
		// The priority queue in embedding 6 keeps the largest distance reached.
		assertEquals(CORNER, ((FMMPriorityQueue) gmap.node(0).ebd(6)).getMax(), 1e-6);
	}

	@Test
	void highAccuracyUsesTheSecondNeighbour() throws Exception {
		// A 5 x 5 grid of vertices 0.25 apart: along an axis the second-order stencil
		// (4 * 0.25 - 0) / 3 with weight 9/4 gives exact distances, and every vertex is reached.
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = subdividedSquare(modeler);
		try (Dialogs d = Dialogs.answer("y", "")) {
			// "y" turns the second-order stencil on, and "" sets no targets.
			apply(modeler, "FMMMain", gmap.node(0));
		}
		Map<String, JerboaDart> vertices = vertices(gmap, gmap.node(0));
		// With h = 0.25 at (0.5,0,0), (3/(2h))²(u − 1/3)² = 1 gives u − 1/3 = 2h/3 = 1/6, so u =
		// 0.5 exactly.
		assertEquals(0.5, distance(vertices.get(CreateObjectTest.p(0.5, 0, 0))), 1e-6);
		JerboaDart far = vertices.get(CreateObjectTest.p(1, 0, 0));
		assertEquals(1, distance(far), 1e-6);
		// The second-order value kept for (1,0,0) is the distance two steps back, at (0.5,0,0).
		assertEquals(0.5, ((FMMVoxel) far.ebd(5)).getMinsHA().get(0), 1e-6);
		double corner = distance(vertices.get(CreateObjectTest.p(1, 0, 1)));
		// Off the axes, the result lies above the straight-line √2 and below the first-order
		// DIAGONAL.
		assertTrue(corner > Math.sqrt(2) && corner < 1 + Math.sqrt(0.5), "" + corner);
	}

	@Test
	void highAccuracyWhereTwoFrontsMeetTakesTheFirstOrderTerms() throws Exception {
		// Starts a knight's move apart: at (0,0,0.5) the second-order quadratic has no real root.
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = subdividedSquare(modeler);
		Map<String, JerboaDart> vertices = vertices(gmap, gmap.node(0));
		JerboaInputHooksGeneric hooks = new JerboaInputHooksGeneric();
		hooks.addCol(vertices.get(CreateObjectTest.p(0, 0, 0)));
		hooks.addCol(vertices.get(CreateObjectTest.p(0.25, 0, 0.5)));
		try (Dialogs d = Dialogs.answer("y", "")) {
			modeler.getRule("FMMMain").applyRule(gmap, hooks);
		}
		// The second seed is one step of 0.25 from (0,0,0.5), so that is the expected distance.
		assertEquals(0.25, distance(vertices.get(CreateObjectTest.p(0, 0, 0.5))), 1e-6);
	}

	@Test
	void valuesGivenToApplyRuleAreNotAskedAgain() throws Exception {
		// FMMMain's high-accuracy flag and FMMColorVertexDyn's shift; only the targets are asked.
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = subdividedSquare(modeler);
		// If FMMMain asked for the flag despite the value given, the single "" would answer it and
		// the target dialog would wait unanswered; the preemptive timeout turns that hang into a
		// failure.
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			try (Dialogs d = Dialogs.answer("")) {
				((FMMMain) modeler.getRule("FMMMain")).applyRule(gmap, gmap.node(0), true);
			}
			((FMMColorVertexDyn) modeler.getRule("FMMColorVertexDyn")).applyRule(gmap, gmap.node(0), 0.5);
		});
		JerboaDart far = vertices(gmap, gmap.node(0)).get(CreateObjectTest.p(1, 0, 0));
		// A recorded second-order value shows that the true passed in took effect.
		assertEquals(0.5, ((FMMVoxel) far.ebd(5)).getMinsHA().get(0), 1e-6);
		double max = ((FMMPriorityQueue) gmap.node(0).ebd(6)).getMax();
		// far sits at distance 1, so with shift 0.5 its colour is 1 / (max − 0.5).
		assertEquals(JColor.toGradientColor(1 / (max - 0.5)), far.ebd(3));
		// Applied by its hooks, FMMMain asks the flag again.
		try (Dialogs d = Dialogs.answer("n", "")) {
			// Closing this Dialogs fails unless both "n" and "" were used.
			apply(modeler, "FMMMain", gmap.node(0));
		}
	}

	@Test
	void targetsTypedAsShownStopTheMarch() throws Exception {
		// A 5 x 5 grid; the targets typed with ", " as the placeholder shows them.
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = subdividedSquare(modeler);
		// The first answer turns high accuracy off; the second lists target vertices in the text
		// form the prompt shows.
		try (Dialogs d = Dialogs.answer("n", "02500025, 050005")) {
			apply(modeler, "FMMMain", gmap.node(0));
		}
		Map<String, JerboaDart> v = vertices(gmap, gmap.node(0));
		assertTrue(((FMMVoxel) v.get(CreateObjectTest.p(0.5, 0, 0.5)).ebd(5)).isFrozen());
		assertTrue(((FMMVoxel) v.get(CreateObjectTest.p(0.25, 0, 0.25)).ebd(5)).isFrozen());
		// The far corner stays unfrozen, so the march ended before covering the grid.
		assertFalse(((FMMVoxel) v.get(CreateObjectTest.p(1, 0, 1)).ebd(5)).isFrozen());
	}

	@Test
	void peyreSolverKeepsTheSmallestDistance() throws Exception {
		// A flat square subdivided twice and triangulated: distances from a corner are straight lines.
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = subdividedSquare(modeler);
		apply(modeler, "TriangulationAllFaces", gmap.node(0));
		// In order, the answers give no targets, then turn on frozen vertices only and the G.
		// Peyre solver.
		try (Dialogs d = Dialogs.answer("", "y", "y")) {
			apply(modeler, "FMMMeshMain", gmap.node(0));
		}
		for (JerboaDart v : vertices(gmap, gmap.node(0)).values()) {
			Point p = (Point) v.ebd(0);
			double straight = Math.hypot(p.getX(), p.getZ());
			// The 0.05 tolerance allows for the mesh solver's error against the exact
			// straight-line distance.
			assertEquals(straight, distance(v), 0.05, p.toString());
		}
	}

	@Test
	void meshMarchingOnATriangulatedCube() throws Exception {
		for (String rule : new String[] { "FMMMeshMain", "MESUREFMMMeshGo" }) {
			Joptopt modeler = new Joptopt();
			JerboaGMap gmap = create(modeler, "CreateCube");
			// The triangulated cube has a vertex at (0.5,0,0.5), the centre of the seed's face on
			// y = 0, which the checks below read.
			apply(modeler, "TriangulationAllFacesIfNecessary", gmap.node(0));
			// FMMMeshMain asks the targets, frozen vertices only, and the G. Peyre solver.
			try (Dialogs d = rule.equals("FMMMeshMain") ? Dialogs.answer("", "n", "n") : Dialogs.answer()) {
				apply(modeler, rule, gmap.node(0));
			}
			// Geodesics over the faces next to the seed are exact on triangles.
			Map<String, JerboaDart> v = vertices(gmap, gmap.node(0));
			assertEquals(0, distance(v.get(CreateObjectTest.p(0, 0, 0))), rule);
			assertEquals(Math.sqrt(0.5), distance(v.get(CreateObjectTest.p(0.5, 0, 0.5))), 1e-9, rule);
			assertEquals(1, distance(v.get(CreateObjectTest.p(0, 1, 0))), 1e-9, rule);
			assertEquals(Math.sqrt(2), distance(v.get(CreateObjectTest.p(1, 0, 1))), 1e-9, rule);
			double far = distance(v.get(CreateObjectTest.p(1, 1, 1)));
			// √5 ≈ 2.236 is the shortest path over the surface to the opposite corner, found by
			// unfolding two faces into a 2 by 1 rectangle; the march may overshoot it, up to 2.5.
			assertTrue(far > Math.sqrt(5) - 1e-9 && far < 2.5, rule + " " + far);
		}
	}

	@Test
	void colourByValue() throws Exception {
		Joptopt modeler = marchedCube();
		JerboaGMap gmap = modeler.getGMap();
		Map<String, JerboaDart> v = vertices(gmap, gmap.node(0));
		JerboaDart seed = gmap.node(0), corner = v.get(CreateObjectTest.p(1, 1, 1)), diagonal = v.get(CreateObjectTest.p(1, 1, 0));
		JColor grey = new JColor(Color.GRAY);

		// Dyn: distance / (max - shift).
		try (Dialogs d = Dialogs.answer("0.5")) {
			apply(modeler, "FMMColorVertexDyn", seed);
		}
		// With shift 0.5, (1,1,0) at DIAGONAL ≈ 1.707 gets 1.707 / (2.285 − 0.5) ≈ 0.956.
		assertEquals(JColor.toGradientColor(DIAGONAL / (CORNER - 0.5)), diagonal.ebd(3));

		((FMMColorVertexWithMaxValue) modeler.getRule("FMMColorVertexWithMaxValue")).applyRule(gmap, seed, 2.0);
		// With the limit 2.0 passed in, DIAGONAL maps to about 0.854, and (1,1,1), past 2.0 at
		// about 2.285, turns grey.
		assertEquals(JColor.toGradientColor(DIAGONAL / 2), diagonal.ebd(3));
		assertEquals(grey, corner.ebd(3));

		// With obstacles: the limit is the largest distance below the threshold.
		try (Dialogs d = Dialogs.answer("2")) {
			apply(modeler, "FMMColorWithObstacles", seed);
		}
		// Below the threshold 2 the largest distance is DIAGONAL, so the seed's alpha0 neighbour,
		// at distance 1, gets 1 / DIAGONAL ≈ 0.586.
		assertEquals(JColor.toGradientColor(1 / DIAGONAL), seed.alpha(0).ebd(3));
		assertEquals(grey, corner.ebd(3));

		// With answers 1 and 0.1, the seed's axis neighbour at distance 1 turns red, while the
		// seed at 0 and (1,1,0) at about 1.707 turn grey.
		try (Dialogs d = Dialogs.answer("1", "0.1")) {
			apply(modeler, "FMMColorLevel", seed);
		}
		assertEquals(new JColor(Color.RED), seed.alpha(0).ebd(3));
		assertEquals(grey, seed.ebd(3));
		assertEquals(grey, diagonal.ebd(3));

		((FMMSetVertexColor) modeler.getRule("FMMSetVertexColor")).applyRule(gmap, seed, new JColor(Color.BLUE));
		// seed.alpha(1).alpha(2) stays in the seed's vertex orbit, so it shows the blue spread
		// over that vertex, while (1,1,0) keeps its grey.
		assertEquals(new JColor(Color.BLUE), seed.alpha(1).alpha(2).ebd(3));
		assertEquals(grey, diagonal.ebd(3));
	}

	@Test
	void findPriorityQueueMaxValue() throws Exception {
		JerboaGMap gmap = marchedCube().getGMap();
		FMMPriorityQueue queue = (FMMPriorityQueue) gmap.node(0).ebd(6);
		// Zeroing the stored max shows that the rule recomputes it instead of keeping the old
		// value.
		queue.setMax(0);
		try (Dialogs d = Dialogs.answer("ok")) {
			apply((Joptopt) gmap.getModeler(), "FMMFindPriorityQueueMaxValue", gmap.node(0));
		}
		assertEquals(CORNER, queue.getMax(), 1e-6);
	}

	@Test
	void extractLevelSetKeepsTheVerticesAtTheLevel() throws Exception {
		Joptopt modeler = marchedCube();
		JerboaGMap gmap = modeler.getGMap();
		try (Dialogs d = Dialogs.answer("1", "0.1")) {
			apply(modeler, "FMMExtractLevelSet", gmap.node(0));
		}
		// The three neighbours of the seed stay, each an isolated vertex of 6 darts.
		assertMap(gmap, 18);
		for (JerboaDart d : gmap) {
			assertEquals(1, distance(d), 1e-9);
			// A free alpha0 means no edge remains between the kept vertices.
			assertTrue(d.alpha(0) == d);
		}
	}

	@Test
	void distanceColorVertexReadsControlDistances(@TempDir Path dir) throws Exception {
		Joptopt modeler = marchedCube();
		JerboaGMap gmap = modeler.getGMap();
		JerboaDart first = gmap.node(0), second = gmap.node(0).alpha(0), other = second.alpha(1).alpha(0);
		Path file = dir.resolve("control.txt");
		// Each line holds a dart ID and a control distance, separated by ';'.
		Files.writeString(file, first.getID() + ";2.0\n" + second.getID() + ";1.0\n");
		try (Dialogs d = Dialogs.answer(file.toString())) {
			apply(modeler, "FMMDistanceColorVertex", first);
		}
		// The queue keeps the largest control distance, 2.0.
		assertEquals(2.0, ((FMMPriorityQueue) first.ebd(6)).getMaxControlDistance());
		assertEquals(1.0, ((FMMVoxel) second.alpha(2).ebd(5)).getControlDistance());
		assertEquals(JColor.toGradientColor(1.0), first.ebd(3));
		// Colours are the control distance over that maximum: 2.0 / 2.0 = 1.0 for first and 1.0 /
		// 2.0 = 0.5 for second, read through alpha2, which stays in second's vertex. other, a
		// vertex absent from the file, is grey.
		assertEquals(JColor.toGradientColor(0.5), second.alpha(2).ebd(3));
		assertEquals(new JColor(Color.GRAY), other.ebd(3));
	}
}
