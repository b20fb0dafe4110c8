// Stand-in for the viewer's API (a host program with a renderer, not part of this project): the
// colour the viewer draws a dart with, each channel in [0, 1].
package fr.up.xlim.sic.ig.jerboa.viewer.tools;

import java.awt.Color;

public class GMapViewerColor {

	private final float r;
	private final float g;
	private final float b;
	private final float a;

	public GMapViewerColor(Color c) {
		this.r = c.getRed() / 255f;
		this.g = c.getGreen() / 255f;
		this.b = c.getBlue() / 255f;
		this.a = c.getAlpha() / 255f;
	}

	public float getR() {
		return r;
	}

	public float getG() {
		return g;
	}

	public float getB() {
		return b;
	}

	public float getA() {
		return a;
	}

	@Override
	public String toString() {
		return "(" + r + ", " + g + ", " + b + ", " + a + ")";
	}
}
