package up.xlim.joptopt.ebd;

import java.util.List;

import up.xlim.joptopt.tools.Vector;

/**
 * A position in space. Its text holds the coordinates only, the same for equal coordinates however
 * the point was built, so it can serve as a key.
 */
public class Point {

	private double x;
	private double y;
	private double z;

	public Point() {
		this(0, 0, 0);
	}

	public Point(double x, double y, double z) {
		// Adding 0.0 turns -0.0 into 0.0, so equal points print alike.
		this.x = x + 0.0;
		this.y = y + 0.0;
		this.z = z + 0.0;
	}

	public Point(double[] coords) {
		// Needs at least three entries; any after the third are ignored.
		this(coords[0], coords[1], coords[2]);
	}

	public Point(List<Float> coords) {
		// Floats widen to double exactly, so 0.1f becomes 0.10000000149011612.
		this(coords.get(0), coords.get(1), coords.get(2));
	}

	/**
	 * The point moved by the vector.
	 */
	public Point(Point p, Vector v) {
		this(p.x + v.getX(), p.y + v.getY(), p.z + v.getZ());
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public double distance(Point other) {
		return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
	}

	public double[] toArray() {
		return new double[] { x, y, z };
	}

	/**
	 * The mean of the points.
	 */
	public static Point middle(List<Point> points) {
		double sx = 0, sy = 0, sz = 0;
		for (Point p : points) {
			sx += p.x;
			sy += p.y;
			sz += p.z;
		}
		// An empty list divides 0 by 0 and gives NaN coordinates.
		return new Point(sx / points.size(), sy / points.size(), sz / points.size());
	}

	public static Point pointPlusVector(Point p, Point v) {
		return new Point(p.x + v.x, p.y + v.y, p.z + v.z);
	}

	/**
	 * Puts this point between the middle c of the corners and p, at c + ratio * (p - c).
	 */
	public void distFromCorner(List<Point> corners, Point p, double ratio) {
		Point c = middle(corners);
		// Ratio 0 gives c, 1 gives p, 0.5 the midpoint; + 0.0 again turns -0.0 into 0.0.
		x = c.x + ratio * (p.x - c.x) + 0.0;
		y = c.y + ratio * (p.y - c.y) + 0.0;
		z = c.z + ratio * (p.z - c.z) + 0.0;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
