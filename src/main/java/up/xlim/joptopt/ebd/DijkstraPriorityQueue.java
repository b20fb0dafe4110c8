/*
 * Wraps a java.util.PriorityQueue of Dijkstra nodes, seeded with the start node, that hands out
 * the node of least distance next. Set a node's distance before inserting it, since the queue does
 * not reorder when a distance changes afterward.
 */
package up.xlim.joptopt.ebd;

import java.util.Optional;
import java.util.PriorityQueue;

public class DijkstraPriorityQueue {
	
	/// PriorityQueue of nodes not already add to the dijkstra path (like open)
	private PriorityQueue<DijkstraNode> nodesQueue;
	
	private Integer maxWeight;

	public DijkstraPriorityQueue(DijkstraNode startNode) {
		super();
		this.nodesQueue = new PriorityQueue<>();
		this.maxWeight = 1;
		this.nodesQueue.add(startNode);
	}
	
	/**
	 * Throws a RuntimeException when empty, so callers test isEmpty() first.
	 */
	public DijkstraNode getNextNode() {
		return Optional.ofNullable(this.nodesQueue.poll())
				.orElseThrow(() -> new RuntimeException("Priority queue is empty"));
	}
	
	public boolean isEmpty() {
		return this.nodesQueue.isEmpty();
	}
	
	public void insertNode(DijkstraNode nodeToAdd) {
		this.nodesQueue.add(nodeToAdd);
	}

	public PriorityQueue<DijkstraNode> getNodesQueue() {
		return nodesQueue;
	}

	public void setNodesQueue(PriorityQueue<DijkstraNode> nodesQueue) {
		this.nodesQueue = nodesQueue;
	}

	public Integer getMaxWeight() {
		return maxWeight;
	}

	public void setMaxWeight(Integer maxWeight) {
		this.maxWeight = maxWeight;
	}
	
	
	
}
