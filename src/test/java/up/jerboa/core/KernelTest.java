/*
 * Each test starts from a new Joptopt built in setUp, builds a small map with the modeler's rules
 * fetched by name, and checks dart counts, links, embeddings and gmap.check. The cube built by
 * CreateCube is the base of most tests: 48 darts, 8 vertices, 6 faces.
 */
package up.jerboa.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import up.jerboa.core.util.JerboaGMapDuplicateFactory;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.ebd.DijkstraNode;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.gen.CreateObject.CreateCube;
import up.xlim.joptopt.gen.CreateObject.CreateDart;
import up.xlim.joptopt.gen.CreateObject.CreateEdge;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraInit;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraSetAllWeightUnit;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraSetStart;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraUpdateDistance;
import up.xlim.joptopt.gen.Subdivision.Subdivide1D;
import up.xlim.joptopt.gen.Tools.ChamferEdges;
import up.xlim.joptopt.gen.Tools.ExtrudeDart;
import up.xlim.joptopt.tools.Vector;

/**
 * The kernel through the modeler's own rules: the map stays a valid 3-G-map, patterns match as
 * the rules expect, and the map's traversals, marks, deletion and copy work.
 */
class KernelTest {

	private Joptopt modeler;
	private JerboaGMap gmap;

	@BeforeEach
	void setUp() throws JerboaException {
		modeler = new Joptopt();
		gmap = modeler.getGMap();
	}

	/**
	 * Assumes an empty map so that dart 0 belongs to the cube; rulesKeepAValidMap clears the map
	 * before calling it.
	 */
	private JerboaDart cube() throws JerboaException {
		((CreateCube) modeler.getRule("CreateCube")).applyRule(gmap);
		return gmap.getNode(0);
	}

	/**
	 * Embedding 0 is compared through its text form, as in (2.0, 0.0, 0.0).
	 */
	private static String point(JerboaDart d) {
		return d.ebd(0).toString();
	}

	@Test
	void rulesKeepAValidMap() throws JerboaException {
		JerboaDart d = ((CreateDart) modeler.getRule("CreateDart")).applyRule(gmap).get(0).get(0);
		assertEquals(1, gmap.size());
		// A lone dart has no neighbour, so it is its own alpha0.
		assertSame(d, d.alpha(0));
		((CreateEdge) modeler.getRule("CreateEdge")).applyRule(gmap);
		// CreateEdge adds a separate edge of two darts: 1 + 2 = 3.
		assertEquals(3, gmap.size());
		assertTrue(gmap.check(false));

		// askUser false keeps the rule from prompting, so the given vector (2, 0, 0) is used.
		JerboaRuleResult res = ((ExtrudeDart) modeler.getRule("ExtrudeDart")).applyRule(gmap, d, new Vector(2, 0, 0), false);
		assertSame(d, res.get(0).get(0));
		assertSame(res.get(1).get(0), d.alpha(0));
		assertEquals("(2.0, 0.0, 0.0)", point(d.alpha(0)));
		assertTrue(gmap.check(false));

		((Subdivide1D) modeler.getRule("Subdivide1D")).applyRule(gmap, d);
		// The new vertex sits at (1,0,0), half way, and the old far end stays at (2,0,0) one edge
		// further.
		assertEquals(6, gmap.size());
		assertEquals("(1.0, 0.0, 0.0)", point(d.alpha(0)));
		// Both darts at the new vertex share one Point object.
		assertSame(d.alpha(0).ebd(0), d.alpha(0).alpha(1).ebd(0));
		assertEquals("(2.0, 0.0, 0.0)", point(d.alpha(0).alpha(1).alpha(0)));
		assertTrue(gmap.check(false));

		gmap.clear();
		JerboaDart c = cube();
		((ChamferEdges) modeler.getRule("ChamferEdges")).applyRule(gmap, c);
		// Each of the cube's 48 darts turns into four.
		assertEquals(4 * 48, gmap.size());
		assertTrue(gmap.check(false));
		// The corner (0,0,0) of the face y = 0 moves to 3/4 of the way from the face's centre.
		assertEquals("(0.125, 0.0, 0.125)", point(c));
		gmap.deepCheck(true);
	}

	@Test
	void twoNodeRuleMatchesAtAMeshVertex() throws JerboaException {
		JerboaDart start = cube();
		((DijkstraInit) modeler.getRule("DijkstraInit")).applyRule(gmap, start, 0, Integer.MAX_VALUE);
		((DijkstraSetStart) modeler.getRule("DijkstraSetStart")).applyRule(gmap, start);
		((DijkstraSetAllWeightUnit) modeler.getRule("DijkstraSetAllWeightUnit")).applyRule(gmap, start);
		((DijkstraUpdateDistance) modeler.getRule("DijkstraUpdateDistance")).applyRule(gmap, start);
		// Embedding-only rules leave every link as it was.
		assertTrue(gmap.check(false));

		List<Integer> distances = gmap.collect(start, JerboaOrbit.orbit(0, 1, 2, 3), JerboaOrbit.orbit(1, 2, 3)).stream()
				.map(v -> ((DijkstraNode) v.ebd(1)).getDistance()).sorted().collect(Collectors.toList());
		int far = Integer.MAX_VALUE;
		// After one update only the three neighbours of the start vertex are at distance 1; the
		// four other vertices keep Integer.MAX_VALUE.
		assertEquals(List.of(0, 1, 1, 1, far, far, far, far), distances);
		// The queue set from the start vertex reaches the whole component.
		assertSame(start.ebd(4), gmap.getNode(47).ebd(4));
	}

	@Test
	void collectForms() throws JerboaException {
		JerboaDart d = cube();
		// Over the whole cube, one dart per <1,2,3> orbit gives 8, per <0,1> orbit 6, and per dart
		// 48.
		assertEquals(8, gmap.collect(d, JerboaOrbit.orbit(0, 1, 2, 3), JerboaOrbit.orbit(1, 2, 3)).size());
		assertEquals(6, gmap.collect(d, JerboaOrbit.orbit(0, 1, 2, 3), JerboaOrbit.orbit(0, 1)).size());
		assertEquals(48, gmap.collect(d, JerboaOrbit.orbit(0, 1, 2, 3), JerboaOrbit.orbit()).size());
		// The order in which alphas are listed does not change an orbit's darts.
		assertEquals(new HashSet<>(gmap.orbit(d, JerboaOrbit.orbit(1, 2, 3))), new HashSet<>(gmap.orbit(d, JerboaOrbit.orbit(2, 1, 3))));
		List<Point> ends = gmap.collect(d, JerboaOrbit.orbit(0), 0);
		assertEquals(List.of(d.ebd(0), d.alpha(0).ebd(0)), ends);
		assertEquals(8, gmap.<Point>collect(d, JerboaOrbit.orbit(0, 1, 2, 3), JerboaOrbit.orbit(1, 2, 3), "point").stream()
				.map(Point::toString).distinct().count());
		// An embedding name the modeler lacks, or an unknown rule name, throws JerboaException.
		assertThrows(JerboaException.class, () -> gmap.collect(d, JerboaOrbit.orbit(0), "weight"));
		assertThrows(JerboaException.class, () -> modeler.getRule("Weight"));
	}

	@Test
	void marks() throws JerboaException {
		JerboaDart d = cube();
		JerboaMark mark = gmap.creatFreeMarker();
		// A cube vertex has 6 darts, all marked here.
		assertEquals(6, gmap.markOrbit(d, JerboaOrbit.orbit(1, 2, 3), mark).size());
		// d.alpha(1) is already marked as part of d's vertex, and marking from it returns an empty
		// list.
		assertTrue(gmap.markOrbit(d.alpha(1), JerboaOrbit.orbit(0, 1, 2), mark).isEmpty());
		assertEquals(6, gmap.getMarkedNode(mark).size());
		gmap.unmark(mark, d);
		assertEquals(5, gmap.getMarkedNode(mark).size());
		// Returns the five darts still marked after d was unmarked.
		assertEquals(5, gmap.unmarkOrbit(d.alpha(1), JerboaOrbit.orbit(1, 2, 3), mark).size());
		gmap.freeMarker(mark);
		JerboaMark unbounded = gmap.creatFreeMarker(false);
		gmap.mark(unbounded, d);
		assertEquals(List.of(d), gmap.getMarkedNode(unbounded));
	}

	@Test
	void delNodeUnlinksItsNeighbours() throws JerboaException {
		JerboaDart a = ((CreateEdge) modeler.getRule("CreateEdge")).applyRule(gmap).get(0).get(0);
		JerboaDart b = a.alpha(0);
		gmap.delNode(a);
		// Deleting a makes b free on alpha0, and a's id no longer maps to a dart.
		assertSame(b, b.alpha(0));
		assertEquals(1, gmap.size());
		assertNull(gmap.getNode(a.getID()));
		assertTrue(gmap.check(false));
	}

	@Test
	void duplicateInGMapCopiesDartsLinksAndEmbeddings() throws JerboaException {
		JerboaDart d = cube();
		JerboaGMap copy = new JerboaGMapArray(modeler);
		gmap.duplicateInGMap(copy, new JerboaGMapDuplicateFactory() {
			public JerboaEmbeddingInfo convert(JerboaEmbeddingInfo info) {
				return info;
			}

			// Points are copied and every other value is passed on as it is.
			public Object duplicate(JerboaEmbeddingInfo info, Object value) {
				return value instanceof Point ? new Point(((Point) value).toArray()) : value;
			}

			public boolean manageEmbedding(JerboaEmbeddingInfo info) {
				return false;
			}
		});
		assertEquals(48, copy.size());
		assertTrue(copy.check(false));
		// The copy keeps dart ids, so the same id finds the matching dart and its neighbours.
		JerboaDart c = copy.getNode(d.getID());
		for (int i = 0; i <= 3; i++)
			assertEquals(d.alpha(i).getID(), c.alpha(i).getID());
		assertNotSame(d.ebd(0), c.ebd(0));
		assertEquals(point(d), point(c));
		// Sharing survives the copy: both darts of a copied vertex still point to one Point.
		assertSame(c.ebd(0), c.alpha(1).ebd(0));
		// Embedding 3 is not a Point, so the factory hands over the same object.
		assertSame(d.ebd(3), c.ebd(3));
	}
}
