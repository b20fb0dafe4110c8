package up.xlim.joptopt.ebd;

import up.xlim.joptopt.tools.Tools;

/**
 * The weight of an edge for a Dijkstra search.
 */
public class DijkstraEdge {

	private Integer weight;

	public DijkstraEdge(Integer weight) {
		this.weight = weight;
	}

	/**
	 * A weight drawn in [min, max], both included.
	 */
	public DijkstraEdge(Integer min, Integer max) {
		// Passes max + 1 as an exclusive upper bound: min 1, max 3 draws 1, 2 or 3.
		this(Tools.randomInteger(min, max + 1));
	}

	public Integer getWeight() {
		return weight;
	}
}
