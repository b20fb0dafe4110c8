/*
 * Wraps a PriorityQueue that orders voxels by current distance, smallest first, so FMM can poll
 * the closest narrow-band voxel. The queue does not reorder an element whose distance changes in
 * place. For that reason, updateDistanceVoxel removes the voxel, sets the new distance and re-adds
 * it.
 */
package up.xlim.joptopt.tools.oldFMM;

import java.util.Arrays;
import java.util.PriorityQueue;

import up.xlim.joptopt.ebd.FMMVoxel;

public class FMMMinHeap {
    private PriorityQueue<FMMVoxel> heap;

    public FMMMinHeap() {
        this.heap = new PriorityQueue<>((o1, o2) -> Double.compare(o1.getDistance(), o2.getDistance()));
    }

    public FMMMinHeap(PriorityQueue<FMMVoxel> heap) {
        this.heap = heap;
    }

    public FMMMinHeap(FMMMinHeap heap) {
        // Copying a PriorityQueue keeps its comparator, so the copy has the same distance order.
        this.heap = new PriorityQueue<>(heap.getHeap());
    }

    /**
     * Does a linear scan with exact comparison of coordinate arrays, and throws when no queued
     * voxel matches.
     */
    public FMMVoxel getVoxelByCoords(double[] coords) {
        return heap.stream()
                .filter(voxel -> Arrays.equals(voxel.getCoord().toArray(), coords)).findFirst().orElseThrow(() -> new RuntimeException("No voxel found for coords=" + Arrays.toString(coords)));
    }

    /**
     * remove finds the voxel by equals in linear time; the method returns true in every case.
     */
    public boolean updateDistanceVoxel(FMMVoxel voxel, Double newDistance) {
        heap.remove(voxel);
        voxel.setDistance(newDistance);
        heap.add(voxel);
        return true;
    }

    public void printAllInOrder() {
        // Polls a copy so that this heap keeps its contents.
        FMMMinHeap tmpHeap = new FMMMinHeap(this);
        while (!tmpHeap.getHeap().isEmpty()) {
            System.out.println(tmpHeap.getHeap().poll());
        }
    }

    public PriorityQueue<FMMVoxel> getHeap() {
        return heap;
    }

    public void setHeap(PriorityQueue<FMMVoxel> heap) {
        this.heap = heap;
    }
}
