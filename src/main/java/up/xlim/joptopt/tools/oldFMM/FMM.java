package up.xlim.joptopt.tools.oldFMM;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import up.xlim.joptopt.ebd.FMMVoxel;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.tools.Tools;
import up.xlim.joptopt.tools.enums.FMMState;
import up.xlim.joptopt.tools.enums.Operations;

/**
 * Fast marching over a voxel grid: seeds are frozen first, then the smallest tentative distance is
 * frozen repeatedly until the heap empties.
 */
public class FMM {
    private FMMVoxelGrid voxelsGrid;
    private FMMMinHeap heap;

    public FMM(FMMVoxelGrid voxels) {
        this.heap = new FMMMinHeap();
        this.voxelsGrid = voxels;
    }

    public FMM(int nbx, int nby, int nbz, List<Point> initList) {
        this.heap = new FMMMinHeap();
        this.voxelsGrid = new FMMVoxelGrid(nbx, nby, nbz, initList);
    }

    private Double value(FMMVoxel voxel) {
        return voxel.getDistance();
    }

    private Double computeDistance(FMMVoxel voxelToCompute) {
        return this.computeDistance(voxelToCompute, false);
    }

    /**
     * Solves the upwind quadratic a*d^2 + b*d + c = 0 with coeff = {c, b, a}. The -1 start encodes
     * unit speed and unit spacing. With fmmha, the second-order scheme is used on axes where two
     * frozen voxels line up, unless it leaves the quadratic with no real root.
     */
    private Double computeDistance(FMMVoxel voxelToCompute, boolean fmmha) {
        double[] voxelToComputeCoords = voxelToCompute.getCoord().toArray();
        Double[] coeff = {-1.0, 0.0, 0.0};

        for (int j = 0; j < 3; j++) {
            // DISTANCE_MAX_VALUE marks "no frozen neighbour on this axis"; the checks below rely
            // on it being compared exactly.
            Double val1 = FMMConstants.DISTANCE_MAX_VALUE;
            Double val2 = FMMConstants.DISTANCE_MAX_VALUE;

            for (int i = 0; i < 2; i++) {
                FMMVoxel currentNeighbour = voxelsGrid.getVoxelByKey( new Point( Tools.operation(voxelToComputeCoords, FMMConstants.STEPS[2 * j + i], Operations.ADDITION) ) );
                if (Objects.nonNull(currentNeighbour) &&  FMMState.FROZEN.equals(currentNeighbour.getState())) {
                    Double tmpVal1 = value(currentNeighbour);

                    if (tmpVal1 < val1) {
                        val1 = tmpVal1;
                        // A second-order value from the other side no longer applies.
                        val2 = FMMConstants.DISTANCE_MAX_VALUE;

                        if (fmmha) {
                            FMMVoxel currentNeighbour2ndOrder = voxelsGrid.getVoxelByKey(new Point(Tools.operation(voxelToComputeCoords, Tools.operation(2f, FMMConstants.STEPS[2 * j + i], Operations.MULTIPLICATION), Operations.ADDITION)));
                            if (Objects.nonNull(currentNeighbour2ndOrder) && FMMState.FROZEN.equals(currentNeighbour2ndOrder.getState())) {

                                Double tmpVal2 = value(currentNeighbour2ndOrder);
                                // The second-order neighbour is kept only if it is not farther
                                // than the first, so the one-sided difference stays monotone.
                                val2 = (tmpVal2 <= tmpVal1) ? tmpVal2 : FMMConstants.DISTANCE_MAX_VALUE;
                            }
                        }
                    }
                }
            }


            // Second-order terms when two frozen neighbours line up, first-order otherwise
            if (fmmha && (val2 !=FMMConstants.DISTANCE_MAX_VALUE) ) {
                // Second-order term, e.g. val1 = 1 and val2 = 0 give tp = (4 - 0) / 3 = 4/3,
                // weighted by 9/4.
                double tp = (1 / 3d) * (4 * val1 - val2);
                double a = 9 / 4d;
                coeff[2] += a;
                coeff[1] -= 2 * a * tp;
                coeff[0] += a * tp * tp;
            } else if (val1 != FMMConstants.DISTANCE_MAX_VALUE) {
                coeff[2] += 1;
                coeff[1] -= 2 * val1;
                coeff[0] += val1 * val1;
            }
        }

        // Where the fronts of two seeds meet, the second-order terms can have no real root; the
        // first-order ones are taken then.
        if (fmmha && coeff[1] * coeff[1] - 4 * coeff[2] * coeff[0] < 0) {
            return computeDistance(voxelToCompute, false);
        }

        List<Double> sol = Tools.quadraticEquation(coeff[2], coeff[1], coeff[0]);

        // If no axis contributed, coeff[2] stays 0, and the result depends on how
        // Tools.quadraticEquation handles that case.
        return sol.size() == 1 ? sol.get(0) : Math.max(sol.get(0), sol.get(1));
    }

    /**
     * Null voxels are ignored. A voxel already in the band is re-keyed in the heap; any other
     * voxel joins the band with its first estimate.
     */
    private void computeDistanceAndUpdateHeap(FMMVoxel voxel, boolean fmmha) {
        if (!Objects.isNull(voxel)) {
            Double distance = computeDistance(voxel, fmmha);

            if (FMMState.NARROW_BAND.equals(voxel.getState())) {
                heap.updateDistanceVoxel(voxel, distance);
            } else {
                voxel.setDistance(distance);
                voxel.narrowBanded();
                heap.getHeap().add(voxel);
            }
        }
    }

    /**
     * Every seed is frozen before its neighbours are estimated. A neighbour that is itself a seed
     * keeps its distance and stays out of the heap.
     */
    public void initialization(boolean fmmha) {
        voxelsGrid.getInitVoxels()
                .forEach(
                        voxel -> {
                            voxel.freeze();
                            voxelsGrid.getNeighbours(voxel).stream().filter(n -> !n.isInit()).forEach(n -> computeDistanceAndUpdateHeap(n, fmmha));
                        }
                );
    }


    public void loop(boolean fmmha) {
        this.loop(Integer.MAX_VALUE, fmmha);
    }

    public void loop(int nbIterMax, boolean fmmha) {
        int iter = 0;
        while (!heap.getHeap().isEmpty() && iter < nbIterMax) {
            // The orElseThrow cannot fire while the loop guard holds, since poll only returns null
            // on an empty queue.
            FMMVoxel voxel = Optional.ofNullable(heap.getHeap().poll()).orElseThrow(() -> new RuntimeException("No voxel found in heap"));
            voxel.freeze();

            voxelsGrid.getNeighbours(voxel).forEach(n -> {
                // Frozen voxels keep their final distance; recomputing them would put them back
                // into the heap.
                if (!FMMState.FROZEN.equals(n.getState())) {
                    computeDistanceAndUpdateHeap(n, fmmha);
                }
            });

            iter++;
        }
    }


    /**
     * Prints the distances, then writes a Scilab script to a fixed absolute path.
     */
    public void run(boolean fmmha) {
        initialization(fmmha);
        loop(fmmha);
        voxelsGrid.printCSVWithDistance();
        voxelsGrid.printForScilab("/home/jdoe/Documents/FastMarching/homemade_scilab_script/fmm.sce", false);
    }


}
