/*
 * Holds fast-marching voxels in a java.util.PriorityQueue ordered by distance, so getNextVoxel
 * returns the voxel of least distance. The queue does not reorder entries whose distance changes
 * in place, so distance updates go through updateDistanceVoxel, which removes and re-adds the
 * voxel. It also carries two running maxima, for distance and control distance, that callers read
 * and set.
 */
package up.xlim.joptopt.ebd;

import java.util.List;
import java.util.Optional;
import java.util.PriorityQueue;

public class FMMPriorityQueue {
	
	/// PriorityQueue of fmm voxel not already add to the fmm path (like open)
	private PriorityQueue<FMMVoxel> fmmQueue;

	private double max;
	
	private double maxControlDistance;

	public FMMPriorityQueue() {
		this.fmmQueue = new PriorityQueue<>();
		// Double.MIN_VALUE is the smallest positive double, not the most negative one, so both
		// maxima start just above zero.
		this.max = Double.MIN_VALUE;
		this.maxControlDistance = Double.MIN_VALUE;
	}
	
	public FMMPriorityQueue(FMMVoxel startVoxel) {
		this.fmmQueue = new PriorityQueue<>();
		this.max = Double.MIN_VALUE;
		this.maxControlDistance = Double.MIN_VALUE;
		this.fmmQueue.add(startVoxel);
	}
	
	public FMMPriorityQueue(List<FMMVoxel> startVoxels) {
		this.fmmQueue = new PriorityQueue<>();
		this.max = Double.MIN_VALUE;
		this.maxControlDistance = Double.MIN_VALUE;
		this.fmmQueue.addAll(startVoxels);
	}

	public boolean updateDistanceVoxel(FMMVoxel voxel, Double newDistance) {
		// re-insert so the queue order reflects the new distance
		this.fmmQueue.remove(voxel);
		voxel.setDistance(newDistance);
		this.fmmQueue.add(voxel);
		return true;
	}
	
	/**
	 * For a voxel whose distance the caller has already changed. The removal is a linear scan
	 * using equals, which FMMVoxel leaves as identity, so it still finds the voxel.
	 */
	public boolean updateDistanceVoxel(FMMVoxel voxelUpdated) {
		this.fmmQueue.remove(voxelUpdated);
		this.fmmQueue.add(voxelUpdated);
		return true;
	}
	
	public FMMVoxel getNextVoxel() {
		return Optional.ofNullable(this.fmmQueue.poll())
				.orElseThrow(() -> new RuntimeException("Priority queue is empty"));
	}
	
	public boolean isEmpty() {
		return this.fmmQueue.isEmpty();
	}
	
	public void insertVoxel(FMMVoxel nodeToAdd) {
		this.fmmQueue.add(nodeToAdd);
	}

	public PriorityQueue<FMMVoxel> getFmmQueue() {
		return fmmQueue;
	}

	public void setFmmQueue(PriorityQueue<FMMVoxel> fmmQueue) {
		this.fmmQueue = fmmQueue;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getMaxControlDistance() {
		return maxControlDistance;
	}

	public void setMaxControlDistance(double maxControlDistance) {
		this.maxControlDistance = maxControlDistance;
	}

	@Override
	public String toString() {
		return "FMMPriorityQueue{" +
				"fmmQueue=" + fmmQueue +
				", max=" + max +
				", maxControl=" + maxControlDistance +
				'}';
	}
}
