package up.xlim.joptopt.objformat;

import up.jerboa.core.JerboaDart;

/**
 * An edge of an OBJ face, from vertex start to vertex end (1-based OBJ indices). The dart lies at
 * start, its alpha0 at end.
 */
public class Edge {

	/**
	 * The start and end keep the order of the face, so the neighbouring face meets the same edge
	 * with them swapped.
	 */
	int start;
	int end;
	JerboaDart dart;

	public Edge(int start, int end, JerboaDart dart) {
		this.start = start;
		this.end = end;
		this.dart = dart;
	}
}
