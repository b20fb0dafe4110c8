package up.xlim.joptopt.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleResult;
import up.jerboa.core.rule.JerboaInputHooksGeneric;
import up.xlim.joptopt.ebd.Point;

/** The creating jobs, through the rules as Joptopt registers them. */
class CreateObjectTest {

	/** Applies a creating rule (no hook) on the modeler's map and gives the map. */
	static JerboaGMap create(Joptopt modeler, String rule) throws Exception {
		// Creating rules take an empty hook list.
		modeler.getRule(rule).applyRule(modeler.getGMap(), new JerboaInputHooksGeneric());
		return modeler.getGMap();
	}

	static JerboaRuleResult apply(Joptopt modeler, String rule, JerboaDart hook) throws Exception {
		JerboaInputHooksGeneric hooks = new JerboaInputHooksGeneric();
		hooks.addCol(hook);
		return modeler.getRule(rule).applyRule(modeler.getGMap(), hooks);
	}

	static String p(double x, double y, double z) {
		return new Point(x, y, z).toString();
	}

	/** One dart per vertex of d's component, by the text of its point. */
	static Map<String, JerboaDart> vertices(JerboaGMap gmap, JerboaDart d) throws Exception {
		// Keyed by the point's text, so darts of vertices with equal coordinates fall on one key.
		Map<String, JerboaDart> res = new TreeMap<>();
		// Orbit <0,1,2,3> collected by <1,2,3> gives one dart per vertex of the component.
		for (JerboaDart v : gmap.collect(d, JerboaOrbit.orbit(0, 1, 2, 3), JerboaOrbit.orbit(1, 2, 3)))
			res.put(v.ebd(0).toString(), v);
		return res;
	}

	/** A valid 3-G-map of n darts where every dart has a point and a colour. */
	static void assertMap(JerboaGMap gmap, int n) throws Exception {
		assertEquals(n, gmap.size());
		assertTrue(gmap.check(false));
		gmap.deepCheck(true);
		for (JerboaDart d : gmap) {
			assertNotNull(d.ebd(0));
			assertNotNull(d.ebd(3));
		}
	}

	static Set<String> points(double[][] coords) {
		Set<String> res = new TreeSet<>();
		for (double[] c : coords)
			res.add(p(c[0], c[1], c[2]));
		return res;
	}

	@Test
	void dartAndEdge() throws Exception {
		JerboaGMap gmap = create(new Joptopt(), "CreateDart");
		assertMap(gmap, 1);
		assertEquals(p(0, 0, 0), gmap.node(0).ebd(0).toString());
		gmap = create(new Joptopt(), "CreateEdge");
		assertMap(gmap, 2);
		JerboaDart d = gmap.iterator().next();
		assertEquals(points(new double[][] { { 0, 0, 0 }, { 1, 0, 0 } }), vertices(gmap, d).keySet());
	}

	@Test
	void squareIsTheUnitSquareOfXZ() throws Exception {
		JerboaGMap gmap = create(new Joptopt(), "CreateSquare");
		assertMap(gmap, 8);
		assertEquals(points(new double[][] { { 0, 0, 0 }, { 1, 0, 0 }, { 1, 0, 1 }, { 0, 0, 1 } }),
				vertices(gmap, gmap.node(0)).keySet());
		// One face, free in alpha2 and alpha3.
		assertEquals(8, gmap.collect(gmap.node(0), JerboaOrbit.orbit(0, 1), JerboaOrbit.orbit()).size());
		assertTrue(gmap.node(0).alpha(2) == gmap.node(0) && gmap.node(0).alpha(3) == gmap.node(0));
	}

	@Test
	void cubeIsTheUnitCube() throws Exception {
		JerboaGMap gmap = create(new Joptopt(), "CreateCube");
		assertMap(gmap, 48);
		Set<String> corners = new TreeSet<>();
		for (int k = 0; k < 8; k++)
			corners.add(p(k & 1, k >> 1 & 1, k >> 2 & 1));
		assertEquals(corners, vertices(gmap, gmap.node(0)).keySet());
		// A closed volume: 6 faces, every dart sewn in alpha2.
		assertEquals(6, gmap.collect(gmap.node(0), JerboaOrbit.orbit(0, 1, 2), JerboaOrbit.orbit(0, 1)).size());
		for (JerboaDart d : gmap)
			assertTrue(d.alpha(2) != d && d.alpha(3) == d);
	}

	@Test
	void rhombicuboctahedron() throws Exception {
		JerboaGMap gmap = create(new Joptopt(), "CreateRhombicuboctahedron");
		// 24 vertices, 48 edges, 26 faces, each vertex of a cube's face moved to 3/4 of the way
		// from the face's centre.
		assertMap(gmap, 192);
		Map<String, JerboaDart> vertices = vertices(gmap, gmap.node(0));
		assertEquals(24, vertices.size());
		// Face y = 0 has centre (0.5, 0, 0.5); its corner (0, 0, 0) moved to 3/4 gives 0.5 - 0.375
		// = 0.125.
		assertTrue(vertices.containsKey(p(0.125, 0, 0.125)) && vertices.containsKey(p(1, 0.875, 0.125)));
		assertEquals(26, gmap.collect(gmap.node(0), JerboaOrbit.orbit(0, 1, 2), JerboaOrbit.orbit(0, 1)).size());
	}
}
