// Stand-in for the viewer's API (a host program with a renderer, not part of this project): three
// floats, such as a normal.
package fr.up.xlim.sic.ig.jerboa.viewer.tools;

public class GMapViewerTuple {

	private final float x;
	private final float y;
	private final float z;

	public GMapViewerTuple(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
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

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
