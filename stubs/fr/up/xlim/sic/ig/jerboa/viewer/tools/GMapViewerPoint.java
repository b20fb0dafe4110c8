// Stand-in for the viewer's API (a host program with a renderer, not part of this project): the
// position the viewer draws a dart at.
package fr.up.xlim.sic.ig.jerboa.viewer.tools;

public class GMapViewerPoint extends GMapViewerTuple {

	public GMapViewerPoint(float x, float y, float z) {
		super(x, y, z);
	}
}
