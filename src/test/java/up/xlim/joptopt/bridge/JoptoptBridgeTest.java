/*
 * Exercises JoptoptBridge over a fresh Joptopt modeler per test. It covers saving and loading
 * through a file chooser that Dialogs answers with a path in the temporary directory, importing
 * OBJ text through the loadobj console command, reading coordinates and colours for the viewer,
 * and duplicating a map. The helpers count darts sewn in alpha2 and check that each vertex orbit
 * shares one Point (embedding 0) and one JColor (embedding 3). Failing loads must surface as a
 * RuntimeException caused by JerboaSerializeException and leave the map empty.
 */
package up.xlim.joptopt.bridge;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.up.xlim.sic.ig.jerboa.viewer.tools.GMapViewerColor;
import fr.up.xlim.sic.ig.jerboa.viewer.tools.GMapViewerPoint;
import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.util.serialization.JerboaSerializeException;
import up.xlim.joptopt.Dialogs;
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.gen.CreateObject.CreateCube;

class JoptoptBridgeTest {

	/**
	 * Four vertices and two triangles, 1-2-3 and 2-4-3, share the edge 2-3, and the face entries
	 * mix the v, v/vt, v//vn and v/vt/vn forms. Each triangle gives 6 darts, 12 in all, and the
	 * shared edge sews 2 darts on each side, so 4 darts are sewn in alpha2.
	 */
	private static final String TWO_TRIANGLES = "# two triangles\nv 0 0 0\nv 1 0 0\nv 0 1 0\nv 1 1 0\nvt 0 0\nf 1 2/1 3//1\nf 2/1/1 4 3\n";

	/**
	 * JUnit gives each test a new empty directory, so names such as m.obj can be reused from test
	 * to test.
	 */
	@TempDir
	Path dir;
	Joptopt modeler;
	JoptoptBridge bridge;

	@BeforeEach
	void setUp() throws Exception {
		// A new modeler and bridge per test keeps darts from one test out of the counts of the
		// next.
		modeler = new Joptopt();
		bridge = new JoptoptBridge(modeler);
	}

	private Path write(String name, String text) throws IOException {
		return Files.writeString(dir.resolve(name), text);
	}

	/**
	 * The bridge's load opens a file chooser, which the Dialogs watcher answers with the path;
	 * closing the Dialogs fails the test if the chooser never opened.
	 */
	private void load(JoptoptBridge b, Path file) {
		try (Dialogs d = Dialogs.answer(file.toString())) {
			b.load(null, null);
		}
	}

	private void loadobj(String text) throws IOException {
		// The file path follows the command word, and the test requires parseCommandLine to report
		// the line as handled.
		assertTrue(bridge.parseCommandLine(new PrintStream(System.out), "loadobj " + write("m.obj", text)));
	}

	private static int count(Iterable<JerboaDart> gmap, boolean sewn) {
		int n = 0;
		// With sewn true a dart counts when alpha2 leads to another dart; with sewn false it
		// counts when alpha2 is the dart itself.
		for (JerboaDart d : gmap)
			n += (d.alpha(2) == d) != sewn ? 1 : 0;
		return n;
	}

	/** Every vertex orbit shares one Point and one color; gives the number of distinct Points. */
	private static int sharedPoints(JerboaGMap gmap) throws Exception {
		// An identity set counts distinct Point objects, not equal coordinates, so two vertices at
		// one place with separate Points count twice.
		Set<Object> points = Collections.newSetFromMap(new IdentityHashMap<>());
		for (JerboaDart d : gmap) {
			// The orbit <1,2,3> gathers the darts of d's vertex, and each must hold the very same
			// Point and colour as d.
			for (JerboaDart o : gmap.collect(d, JerboaOrbit.orbit(1, 2, 3), JerboaOrbit.orbit())) {
				assertSame(d.ebd(0), o.ebd(0));
				assertSame(d.ebd(3), o.ebd(3));
			}
			assertInstanceOf(JColor.class, d.ebd(3));
			points.add(d.ebd(0));
		}
		return points.size();
	}

	@Test
	void saveThenLoadKeepsTheCube() throws Exception {
		((CreateCube) modeler.getRule("CreateCube")).applyRule(modeler.getGMap());
		Path file = dir.resolve("cube.jba");
		try (Dialogs d = Dialogs.answer(file.toString())) {
			bridge.save(null, null);
		}
		Joptopt other = new Joptopt();
		// A second modeler reads the file, so nothing of the first map is reused.
		load(new JoptoptBridge(other), file);
		List<JerboaDart> saved = new ArrayList<>(), loaded = new ArrayList<>();
		modeler.getGMap().forEach(saved::add);
		other.getGMap().forEach(loaded::add);
		assertEquals(48, loaded.size());
		// Darts are matched by their position in iteration order, and alpha links are compared as
		// indices because the two maps hold different dart objects. Points are compared by text,
		// colours by equals.
		for (int k = 0; k < saved.size(); k++) {
			for (int i = 0; i <= 3; i++)
				assertEquals(saved.indexOf(saved.get(k).alpha(i)), loaded.indexOf(loaded.get(k).alpha(i)));
			assertEquals(saved.get(k).ebd(0).toString(), loaded.get(k).ebd(0).toString());
			assertEquals(saved.get(k).ebd(3), loaded.get(k).ebd(3));
		}
		// 8 distinct Points means the 48 loaded darts regained one shared Point per cube corner.
		assertEquals(8, sharedPoints(other.getGMap()));
	}

	@Test
	void loadImportsAnObjFile() throws Exception {
		load(bridge, write("tri.obj", "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1/1/1 2/2/2 3/3/3\n"));
		// One triangle gives 6 darts and 3 vertex Points.
		assertEquals(6, modeler.getGMap().size());
		assertEquals(3, sharedPoints(modeler.getGMap()));
		// The extension is taken after the last dot; a name without one is not loaded.
		load(bridge, write("tri.v2.obj", "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n"));
		// Loading adds to the current map: 6 more darts, 12 in all.
		assertEquals(12, modeler.getGMap().size());
		load(bridge, write("tri", "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n"));
		// Still 12, so the file with no extension added nothing.
		assertEquals(12, modeler.getGMap().size());
	}

	@Test
	void loadobjSewsTwoTrianglesAlongTheirSharedEdge() throws Exception {
		loadobj(TWO_TRIANGLES);
		JerboaGMap gmap = modeler.getGMap();
		assertEquals(12, gmap.size());
		assertEquals(4, count(gmap, true));
		assertTrue(gmap.check(false));
		assertEquals(4, sharedPoints(gmap));
		// The orbit <0,1,2,3> from dart 0 is its whole connected mesh. Grouped by vertex orbits
		// <1,2,3> it has 4 vertices, so the two triangles form one sewn piece.
		assertEquals(4, gmap.collect(gmap.node(0), JerboaOrbit.orbit(0, 1, 2, 3), JerboaOrbit.orbit(1, 2, 3)).size());
		for (JerboaDart d : gmap)
			assertTrue(d.alpha(3) == d);
	}

	@Test
	void loadobjSewsAQuadMesh() throws Exception {
		// 2 x 2 quads over a 3 x 3 grid: 4 inner edges sewn, 8 on the border
		StringBuilder obj = new StringBuilder();
		// Vertex k (counting from 1) sits at x = (k − 1) mod 3, y = (k − 1) / 3, so vertex 5 is
		// the centre (1,1,0).
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 3; x++)
				obj.append("v ").append(x).append(' ').append(y).append(" 0\n");
		// The last face lists its corners in the opposite turning order to the other three, and
		// the counts below still require it sewn to its neighbours.
		obj.append("f 1 2 5 4\nf 2 3 6 5\nf 4 5 8 7\nf 6 5 8 9\n");
		loadobj(obj.toString());
		JerboaGMap gmap = modeler.getGMap();
		assertEquals(32, gmap.size());
		assertEquals(16, count(gmap, true));
		assertTrue(gmap.check(false));
		assertEquals(9, sharedPoints(gmap));
		JerboaDart centre = gmap.node(4);
		assertEquals(new Point(1, 1, 0).toString(), centre.ebd(0).toString());
		// The centre vertex belongs to all four quads with 2 darts in each, so its orbit holds 8
		// darts.
		assertEquals(8, gmap.collect(centre, JerboaOrbit.orbit(1, 2, 3), JerboaOrbit.orbit()).size());
	}

	@Test
	void coordsAndColorsOfADart() throws Exception {
		loadobj("v 1.5 -2 3\nv 0 0 0\nv 0 1 0\nf 1 2 3\n");
		JerboaDart d = modeler.getGMap().node(0);
		GMapViewerPoint p = bridge.coords(d);
		// Dart 0 carries the first vertex written, (1.5, −2, 3).
		assertArrayEquals(new float[] { 1.5f, -2f, 3f }, new float[] { p.getX(), p.getY(), p.getZ() });
		JColor c = (JColor) d.ebd(3);
		GMapViewerColor vc = bridge.colors(d);
		// The viewer colour is each 0–255 channel of the JColor divided by 255, with alpha 1.
		assertArrayEquals(new float[] { c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f, 1f },
				new float[] { vc.getR(), vc.getG(), vc.getB(), vc.getA() });
	}

	@Test
	void duplicateCopiesTheMapWithItsEmbeddings() throws Exception {
		loadobj(TWO_TRIANGLES);
		JerboaGMap gmap = modeler.getGMap();
		JerboaGMap copy = bridge.duplicate(gmap);
		assertNotSame(gmap, copy);
		assertEquals(12, copy.size());
		for (JerboaDart d : gmap) {
			// The copy keeps dart IDs, so each dart is found in it by the ID of its original.
			JerboaDart c = copy.node(d.getID());
			for (int i = 0; i <= 3; i++)
				assertEquals(d.alpha(i).getID(), c.alpha(i).getID());
			// Both maps hold the same embedding objects, not copies.
			assertSame(d.ebd(0), c.ebd(0));
			assertSame(d.ebd(3), c.ebd(3));
		}
	}

	@Test
	void loadSkipsUnknownEmbeddingsAndSharesAValueOverItsOrbit() throws Exception {
		// dart 0 and 1 form one vertex (alpha1); the point is listed on dart 0 only
		load(bridge, write("v.jba", "JBA\ndimension 3\ndarts 2\n0 1 0 0\n1 0 1 1\nembedding weight\norbit 0 2 3\n"
				+ "class java.lang.Integer\nvalues 1\n0 1 = 7\nembedding point\norbit 1 2 3\nclass x\nvalues 1\n0 = 1.0 2.0 3.0\nend\n"));
		JerboaGMap gmap = modeler.getGMap();
		assertEquals(2, gmap.size());
		assertSame(gmap.node(0), gmap.node(1).alpha(1));
		assertEquals("(1.0, 2.0, 3.0)", gmap.node(1).ebd(0).toString());
		// Dart 1, with no value of its own, holds dart 0's Point.
		assertSame(gmap.node(0).ebd(0), gmap.node(1).ebd(0));
	}

	private void assertLoadFails(String name, String text) throws IOException {
		Path file = write(name, text);
		// The file text is passed as the failure message, so a failing case names itself.
		RuntimeException e = assertThrows(RuntimeException.class, () -> load(bridge, file), text);
		assertInstanceOf(JerboaSerializeException.class, e.getCause(), text);
		// A failed load leaves no darts behind.
		assertEquals(0, modeler.getGMap().size(), text);
	}

	@Test
	void loadRejectsAMapWhoseDimensionIsNot3() throws Exception {
		// With dimension 2, each dart line has three alphas.
		assertLoadFails("two.jba", "JBA\ndimension 2\ndarts 1\n0 0 0\nend\n");
	}

	@Test
	void loadRejectsMalformedFiles() throws Exception {
		String head = "JBA\ndimension 3\ndarts 2\n";
		// The cases, in order: no JBA header; the file ends after one dart; dart lines with three
		// alphas; a non-numeric alpha; an alpha to dart 5 of 2; dart 0 sent to dart 1 by alpha0
		// while dart 1 sends itself; no end line; a point with two coordinates.
		List<String> files = List.of("not a map\n", head + "1 0 0 0\n", head + "1 0 0\n0 1 1\nend\n", head + "1 0 0 0\n0 1 1 x\nend\n",
				head + "1 0 0 0\n0 1 1 5\nend\n", head + "1 0 0 0\n1 1 1 1\nend\n", head + "1 0 0 0\n0 1 1 1\n",
				head + "1 0 0 0\n0 1 1 1\nembedding point\norbit 1 2 3\nclass x\nvalues 1\n0 = 1.0 2.0\nend\n");
		for (int k = 0; k < files.size(); k++)
			assertLoadFails("bad" + k + ".jba", files.get(k));
	}

	@Test
	void loadobjRejectsAFaceNamingAMissingVertex() throws Exception {
		// The second face names vertex 4 of 3, and the first face, though valid, is not kept
		// either.
		assertThrows(IllegalArgumentException.class, () -> loadobj("v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\nf 1 3 4\n"));
		assertEquals(0, modeler.getGMap().size());
	}
}
