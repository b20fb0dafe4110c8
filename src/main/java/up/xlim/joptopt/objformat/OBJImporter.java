package up.xlim.joptopt.objformat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;

/**
 * Builds the faces of an OBJ file in the modeler's map. Each "f" line gives one face, two faces
 * sharing an edge are sewn along alpha2 and alpha3 stays free. All darts of one OBJ vertex share
 * its Point and one random color.
 */
public class OBJImporter {

	private Joptopt modeler;
	private List<Point> points = new ArrayList<>();

	public OBJImporter(Joptopt modeler) {
		this.modeler = modeler;
	}

	/**
	 * Reads "v x y z" and "f" lines; a face token "i", "i/t", "i//n" or "i/t/n" names vertex i.
	 * Other lines are ignored. A face naming a vertex the file does not have throws
	 * IllegalArgumentException before anything is added to the map.
	 */
	public void parse(InputStream in) {
		List<int[]> faces = new ArrayList<>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimming first keeps leading blanks from making an empty first token. An empty
				// line gives one empty token and matches neither branch.
				String[] tokens = line.trim().split("\\s+");
				if (tokens[0].equals("v")) {
					// A "v" line with fewer than three numbers throws. Any values after the third
					// are ignored.
					points.add(new Point(Double.parseDouble(tokens[1]), Double.parseDouble(tokens[2]), Double.parseDouble(tokens[3])));
				} else if (tokens[0].equals("f")) {
					int[] face = new int[tokens.length - 1];
					for (int k = 0; k < face.length; k++)
						face[k] = Integer.parseInt(tokens[k + 1].split("/")[0]);
					faces.add(face);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// The check runs before any dart is created, so a bad file leaves the map unchanged.
		for (int[] face : faces) {
			for (int v : face) {
				if (v < 1 || v > points.size())
					throw new IllegalArgumentException("A face names vertex " + v + " but the file has " + points.size() + " vertices");
			}
		}
		JColor[] colors = new JColor[points.size()];
		for (int i = 0; i < colors.length; i++)
			colors[i] = new JColor();
		JerboaGMap gmap = modeler.getGMap();
		int pointID = modeler.getPoint().getID();
		int colorID = modeler.getColor().getID();
		// Edges met once, by their unordered pair of vertices, waiting for the face on their other side.
		Map<Long, Edge> open = new HashMap<>();
		for (int[] face : faces) {
			int n = face.length;
			// Dart 2k lies at vertex k, dart 2k+1 at vertex k+1, both on the edge between them.
			JerboaDart[] darts = gmap.addNodes(2 * n);
			for (int k = 0; k < n; k++) {
				int start = face[k];
				int end = face[(k + 1) % n];
				darts[2 * k].setAlpha(0, darts[2 * k + 1]);
				// The odd dart ends its edge and is linked by alpha1 to the first dart of the next
				// edge. For n = 3, dart 5 goes back to dart 0.
				darts[2 * k + 1].setAlpha(1, darts[(2 * k + 2) % (2 * n)]);
				for (int j = 0; j < 2; j++) {
					int v = j == 0 ? start : end;
					darts[2 * k + j].setEmbedding(pointID, points.get(v - 1));
					darts[2 * k + j].setEmbedding(colorID, colors[v - 1]);
				}
				// The key does not depend on order: both 3-7 and 7-3 give (3 << 32) | 7.
				long key = ((long) Math.min(start, end) << 32) | Math.max(start, end);
				// An edge met a third time finds no open entry, so it waits unsewn.
				Edge other = open.remove(key);
				if (other == null)
					open.put(key, new Edge(start, end, darts[2 * k]));
				else
					sew(other, new Edge(start, end, darts[2 * k]));
			}
		}
	}

	/**
	 * Sews along alpha2 the darts of the two edges that lie at the same vertex, so alpha0 alpha2
	 * stays an involution.
	 */
	private static void sew(Edge e1, Edge e2) {
		// Equal starts mean the two faces run the same way along the edge.
		if (e1.start == e2.start) {
			e1.dart.setAlpha(2, e2.dart);
			e1.dart.alpha(0).setAlpha(2, e2.dart.alpha(0));
		} else {
			e1.dart.setAlpha(2, e2.dart.alpha(0));
			e1.dart.alpha(0).setAlpha(2, e2.dart);
		}
	}

	/**
	 * The point of the OBJ vertex at this 0-based index.
	 */
	public Point getPoint(int index) {
		return points.get(index);
	}
}
