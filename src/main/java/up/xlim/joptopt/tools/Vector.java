/*
 * Immutable displacement with three float components; askForVector passes the prompt on to Tools.
 */
package up.xlim.joptopt.tools;

import java.util.List;

/**
 * A displacement in space.
 */
public class Vector {

	private final float x;
	private final float y;
	private final float z;

	public Vector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Reads the first three entries and ignores the rest; fewer than three makes get throw.
	 */
	public Vector(List<Float> coords) {
		this(coords.get(0), coords.get(1), coords.get(2));
	}

	/**
	 * Asks the user for three comma-separated values.
	 */
	public static Vector askForVector() {
		return Tools.askForVector();
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}
}
