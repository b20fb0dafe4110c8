/*
 * Orders edges by the signed gap start minus end, compared as doubles; an edge 3→5 gives -2 and
 * sorts before 4→5 at -1.
 */
package up.xlim.joptopt.objformat;

import java.util.Comparator;

import up.xlim.joptopt.ebd.Point;

public class EdgeComparator implements Comparator<Edge> {
	
	private OBJImporter owner;
	private Point vec;
	
	public EdgeComparator(OBJImporter objImporter, Edge base) {
		this.owner = objImporter;
		// Edge indices are read as 1-based, so an edge start of 1 fetches the importer's point 0.
		Point startPoint = owner.getPoint(base.start-1);
		Point endPoint = owner.getPoint(base.end-1);
		this.vec = Point.pointPlusVector(startPoint,endPoint);
	}
	
	/**
	 * Sorts edges by the difference between their start and end indices.
	 */
	@Override
	public int compare(Edge edge1, Edge edge2) {
		return Double.compare(edge1.start-edge1.end,edge2.start-edge2.end);
	}

}
