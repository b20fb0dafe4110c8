/*
 * Runs higher-order fast marching on a 21×21×21 lattice, with seeds at the four corners of the z=0
 * face.
 */
package up.xlim.joptopt.tools.oldFMM;

import java.util.List;

import up.xlim.joptopt.ebd.Point;

public class FMMMain {
    public static void main(String[] args) throws Exception {
        FMM fmm = new FMM(20, 20, 20, List.of(
                new Point(0d, 0d, 0d),
                new Point(20d, 0d, 0d),
                new Point(0d, 20d, 0d),
                new Point(20d, 20d, 0d)
        ));
        // true selects the second-order scheme.
        fmm.run(true);
    }

}
