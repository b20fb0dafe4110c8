package up.xlim.joptopt.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static up.xlim.joptopt.gen.CreateObjectTest.apply;
import static up.xlim.joptopt.gen.CreateObjectTest.create;
import static up.xlim.joptopt.gen.CreateObjectTest.vertices;

import org.junit.jupiter.api.Test;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.xlim.joptopt.Dialogs;
import up.xlim.joptopt.ebd.DijkstraEdge;
import up.xlim.joptopt.ebd.DijkstraNode;
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.ebd.Point;

class DijkstraTest {

	@Test
	void dijkstraMainOnACubeCountsEdgeHops() throws Exception {
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = create(modeler, "CreateCube");
		// DijkstraMain opens one dialog, answered "y".
		try (Dialogs d = Dialogs.answer("y")) {
			apply(modeler, "DijkstraMain", gmap.node(0));
		}
		// From (0,0,0) with unit weights, a corner is as many hops away as it has coordinates 1;
		// colours run over distance / 3 - 0.05.
		for (JerboaDart v : vertices(gmap, gmap.node(0)).values()) {
			Point p = (Point) v.ebd(0);
			// For example, (1, 1, 0) is 2 hops.
			int hops = (int) (p.getX() + p.getY() + p.getZ());
			assertEquals(hops, ((DijkstraNode) v.ebd(1)).getDistance(), p.toString());
			// For 2 hops the colour is toGradientColor(2/3 - 0.05), about 0.617.
			assertEquals(JColor.toGradientColor(hops / 3f - 0.05f), v.ebd(3), p.toString());
		}
	}

	@Test
	void setWeightAsksEachTime() throws Exception {
		Joptopt modeler = new Joptopt();
		JerboaGMap gmap = create(modeler, "CreateCube");
		// Unit weights first, so the untouched edge reads 1 afterwards.
		apply(modeler, "DijkstraSetAllWeightUnit", gmap.node(0));
		JerboaDart other = gmap.node(0).alpha(1);
		// The answers are used in order: the first application gets 7, the second 5.
		try (Dialogs d = Dialogs.answer("7", "5")) {
			apply(modeler, "DijkstraSetWeight", gmap.node(0));
			apply(modeler, "DijkstraSetWeight", other);
		}
		// The hooked edge holds its weight on both ends and both faces; the third edge of the
		// corner is untouched.
		for (JerboaDart d : new JerboaDart[] { gmap.node(0), gmap.node(0).alpha(0), gmap.node(0).alpha(2) })
			assertEquals(7, ((DijkstraEdge) d.ebd(2)).getWeight());
		assertEquals(5, ((DijkstraEdge) other.ebd(2)).getWeight());
		assertEquals(1, ((DijkstraEdge) other.alpha(2).alpha(1).ebd(2)).getWeight());
	}
}
