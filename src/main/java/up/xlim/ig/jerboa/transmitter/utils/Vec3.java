package up.xlim.ig.jerboa.transmitter.utils;

/**
 * A 3D vector or position, written by Gson as {"x", "y", "z"}.
 *
 */
public class Vec3 {

    private double x;
    private double y;
    private double z;

    /**
     * The origin (0, 0, 0).
     */
    public Vec3() {
        this(0.0, 0.0, 0.0);
    }

    /**
     * Stored as given, with no normalising, so a normal need not have length 1.
     */
    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
