package up.xlim.joptopt.tools.oldFMM;

/**
 * Constants of the fast marching code.
 */
public class FMMConstants {

	/**
	 * Constants only; never instantiated.
	 */
	private FMMConstants() {
	}

	/**
	 * The distance of a voxel not reached yet. Lists of minima are filled with this very object
	 * and compared with it by reference.
	 */
	public static final Double DISTANCE_MAX_VALUE = Double.POSITIVE_INFINITY;

	/**
	 * The six unit steps +x, -x, +y, -y, +z, -z: STEPS[2 * axis + side].
	 */
	public static final double[][] STEPS = {
			{ 1, 0, 0 }, { -1, 0, 0 },
			{ 0, 1, 0 }, { 0, -1, 0 },
			{ 0, 0, 1 }, { 0, 0, -1 } };

	/**
	 * The domain of a voxel that belongs to no domain yet.
	 */
	public static final Integer INIT_DOMAIN_VALUE = -1;
}
