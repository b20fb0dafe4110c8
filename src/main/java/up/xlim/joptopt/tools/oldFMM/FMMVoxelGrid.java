/*
 * Holds the voxel lattice for the fast marching solver, keyed by the string form of each voxel's
 * Point. The constructor builds every integer point from 0 to nb inclusive on each axis and marks
 * the seed points. FMM then reads seeds, neighbour lists and lookups from this grid. A point
 * outside the lattice has no key, so getVoxelByKey returns null, and callers treat that as the
 * border. The print methods export coordinates and distances as text or as a Scilab script.
 */
package up.xlim.joptopt.tools.oldFMM;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import up.xlim.joptopt.ebd.FMMVoxel;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.tools.Tools;
import up.xlim.joptopt.tools.enums.FMMState;
import up.xlim.joptopt.tools.enums.Operations;

public class FMMVoxelGrid {

    /**
     * A lookup finds a voxel only when the query Point's toString matches the one built here.
     */
    private Map<String, FMMVoxel> voxels;


    public FMMVoxelGrid(int nbx, int nby, int nbz, List<Point> initList) {
        HashMap<String, FMMVoxel> tmpVoxels = new HashMap<>();
        // The <= bound makes nb+1 points per axis, so nbx=nby=nbz=20 gives 21^3 = 9261 voxels.
        for (int xi = 0; xi <= nbx; xi++) {
            for (int yi = 0; yi <= nby; yi++) {
                for (int zi = 0; zi <= nbz; zi++) {
                    FMMVoxel newVoxel = new FMMVoxel(new Point(xi, yi, zi));
                    tmpVoxels.put(newVoxel.getCoord().toString(), newVoxel);
                }
            }
        }
        this.voxels = tmpVoxels;
        initList.forEach(
                initPoint -> {
                    // A seed outside the lattice aborts construction with a RuntimeException. A
                    // duplicate seed marks the same voxel again.
                    Optional.ofNullable(getVoxelByKey(initPoint)).orElseThrow(() -> new RuntimeException("Bad initialisation in voxel grid, unable to find point=" + initPoint)).setAsInit();
                });
    }


    public List<FMMVoxel> getNeighbours(FMMVoxel voxelStart) {
        ArrayList<FMMVoxel> neighbours = new ArrayList<>();
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 2; i++) {
                // Applies the six entries of STEPS, two per axis. Keys that do not exist are
                // skipped, so the list holds at most six voxels, and fewer at the border.
                Optional.ofNullable(getVoxelByKey(new Point(Tools.operation(voxelStart.getCoord().toArray(), FMMConstants.STEPS[2 * j + i], Operations.ADDITION)))).ifPresent(neighbours::add);
            }
        }
        return neighbours;
    }

    public List<FMMVoxel> getInitVoxels() {
        // Scans the whole map on every call.
        return voxels.values().stream().filter(FMMVoxel::isInit).collect(Collectors.toList());
    }

    public List<FMMVoxel> getFrozenVoxels() {
        return voxels.values().stream().filter(fmmVoxel -> FMMState.FROZEN.equals(fmmVoxel.getState())).collect(Collectors.toList());
    }

    public FMMVoxel getVoxelByKey(Point key) {
        return voxels.get(key.toString());
    }

    @Override
    public String toString() {
        return "FMMVoxelGrid{" +
                "voxels=" + voxels +
                '}';
    }

    public void printCSV() {
        // Caps stored distances at 20 in place, which changes the voxels themselves, and then
        // prints only their coordinates.
        voxels.values().forEach(fmmVoxel -> fmmVoxel.setDistance(fmmVoxel.getDistance() > 20 ? 20 : fmmVoxel.getDistance()));
        voxels.values().stream().forEach(fmmVoxel -> {
            Point coords = fmmVoxel.getCoord();
            System.out.println(coords.getX() + "," + coords.getY() + "," + coords.getZ() + ";");
        });

    }

    public void printCSVWithDistance() {
        voxels.values().forEach(fmmVoxel -> {
            Point coords = fmmVoxel.getCoord();
            Double distance = fmmVoxel.getDistance();
            // Infinite distances are written as 0.
            distance = Double.isInfinite(distance) ? 0 : distance;
            String output = coords.getX() + " ; " + coords.getY() + " ; " + coords.getZ() + " ; " + distance + " ;";
            System.out.println(output);
        });
    }

    /**
     * Builds a Scilab script with four column vectors and a scatter3d call, then writes it to
     * pathSceFile. An IOException is only printed.
     */
    public void printForScilab(String pathSceFile, boolean logScale) {
        Iterator<FMMVoxel> it = voxels.values().iterator();
        Double distance = 0d;
        StringBuilder script = new StringBuilder();
        StringBuilder xs = new StringBuilder("X=[");
        StringBuilder ys = new StringBuilder("Y=[");
        StringBuilder zs = new StringBuilder("Z=[");
        StringBuilder ds = new StringBuilder("D=[");

        // HashMap order is unsorted. X, Y, Z and D are filled in the same pass, so their entries
        // still line up by index.
        while (it.hasNext()) {
            FMMVoxel currentVoxel = it.next();
            Point coords = currentVoxel.getCoord();
            distance = currentVoxel.getDistance();

            if (logScale) {
                // log(0) is negative infinity and becomes 0, so a seed at distance 0 and a voxel
                // at distance 1 both plot as 0.
                distance = Math.log(distance);
                distance = Double.isInfinite(distance) ? 0 : distance;
            }

            xs.append(coords.getX()).append("\n");
            ys.append(coords.getY()).append("\n");
            zs.append(coords.getZ()).append("\n");
            ds.append(distance).append("\n");

        }
        xs.append("]; \n");
        ys.append("]; \n");
        zs.append("]; \n");
        ds.append("]; \n");

        // Draws each voxel as a filled marker of size 350, coloured by D with a 32-step rainbow
        // colour map.
        script.append(xs).append(ys).append(zs).append(ds)
                .append("scatter3d(X,Y,Z,350,D,\"fill\");")
                .append("set(gcf(),\"color_map\",rainbowcolormap(32));");


        try {
            Tools.writeInFile(script.toString(), pathSceFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
