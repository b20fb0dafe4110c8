/*
 * Holds one node of a shortest-path search: an integer label, an optional name and dart, the
 * distance found so far, and a link to the previous node. A path can be read back by following the
 * previous links from any reached node. Nodes order by distance, so they can sit in a priority
 * queue.
 */
package up.xlim.joptopt.ebd;

import java.util.Objects;

import up.jerboa.core.JerboaDart;

public class DijkstraNode implements Comparable<DijkstraNode>{
	
	/// label of node
	private Integer number;
	
	// distance to the root
	private Integer distance = Integer.MAX_VALUE;
	
	// flag to know if it is the first node
	private boolean isStart = false;
	
	// name of node
	private String name;
	
	// dijkstra previous node
	private DijkstraNode previous;
	
	// dart of node
	private JerboaDart dart;
	
	/**
	 * Creates a node with no dart; name and previous stay null until set.
	 */
	public DijkstraNode(Integer number, Integer distance, boolean isStart) {
		super();
		this.number = number;
		this.distance = distance;
		this.isStart = isStart;
	}
	
	public DijkstraNode(JerboaDart dart, Integer number, Integer distance, boolean isStart) {
		super();
		this.dart = dart;
		this.number = number;
		this.distance = distance;
		this.isStart = isStart;
	}

	@Override
	public String toString() {
		return "DijkstraNode{" + "\n" +
                "name='" + name + '\'' + "\n" +
                ", number=" + number + "\n" +
                ", isStart=" + isStart + "\n" +
                ", distance=" + (distance == Integer.MAX_VALUE ? "infinite" : distance) + "\n" +
                ", previous=" + (Objects.isNull(previous) ? "null" : previous.getNumber()) +
                '}' + "\n";
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public JerboaDart getDart() {
		return dart;
	}

	public void setDart(JerboaDart dart) {
		this.dart = dart;
	}

	public DijkstraNode getPrevious() {
		return previous;
	}

	public void setPrevious(DijkstraNode previous) {
		this.previous = previous;
	}

	@Override
	public int compareTo(DijkstraNode o) {
		if(this.distance.equals(o.distance))
			return 0;
		return this.distance < o.distance ? -1 : 1;
	}
	
	
}
