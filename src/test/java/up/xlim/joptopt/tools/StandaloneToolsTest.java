/*
 * Exercises tools that run outside the modeler's rules: the image-to-text matrix writers, fast
 * marching of distances over a voxel grid, decimal rounding and the Newton front matching. The
 * image test writes a PNG into a temporary folder and passes its paths through Dialogs. march runs
 * FMM's two steps on a grid, and the distance tests read the voxels back by point. Results are
 * checked against the exact values of the first-order and high-accuracy updates, with tolerances
 * for the floating-point roots.
 */
package up.xlim.joptopt.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import up.xlim.joptopt.Dialogs;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.tools.img.ImgTools;
import up.xlim.joptopt.tools.oldFMM.FMM;
import up.xlim.joptopt.tools.oldFMM.FMMVoxelGrid;

/**
 * The standalone tools: the image matrices, the fast marching on a voxel grid and the Newton
 * front matching.
 */
class StandaloneToolsTest {

	@Test
	void imageMatrices(@TempDir Path dir) throws Exception {
		// A 2 x 1 image: pixel (0,0) is opaque white, pixel (1,0) an opaque colour.
		BufferedImage img = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, 0xFFFFFFFF);
		img.setRGB(1, 0, 0xFFC8641E);
		File png = dir.resolve("in.png").toFile();
		ImageIO.write(img, "png", png);
		Path rgb = dir.resolve("rgb.txt");
		Path gray = dir.resolve("gray.txt");
		// The answers go in call order: the input and output paths for RGBMatrix, then the same
		// for grayShadingMatrix.
		try (Dialogs d = Dialogs.answer(png.getPath(), rgb.toString(), png.getPath(), gray.toString())) {
			ImgTools.RGBMatrix();
			ImgTools.grayShadingMatrix();
		}
		// Each line holds x;y;value; the RGB value is getRGB's signed int, so opaque white prints
		// as -1.
		assertEquals("0;0;-1;\n1;0;" + 0xFFC8641E + ";\n", Files.readString(rgb));
		// (200 + 100 + 30) / 3 = 110
		assertEquals("0;0;255;\n1;0;110;\n", Files.readString(gray));
	}

	/** Marches the grid from its seeds, first order or high accuracy. */
	private static FMMVoxelGrid march(FMMVoxelGrid grid, boolean highAccuracy) {
		FMM fmm = new FMM(grid);
		// Both steps are called in this order with the same flag.
		fmm.initialization(highAccuracy);
		fmm.loop(highAccuracy);
		return grid;
	}

	/**
	 * Distances from the seed at the grid's corner; the far corner, at sqrt(48) = 6.93, is the
	 * farthest and the high-accuracy scheme gets it closer.
	 */
	private static double farCorner(boolean highAccuracy) {
		// The sizes are the largest indices, as (4,4,4) is read back as a voxel, so the grid is 5
		// x 5 x 5.
		FMMVoxelGrid grid = march(new FMMVoxelGrid(4, 4, 4, List.of(new Point(0, 0, 0))), highAccuracy);
		assertEquals(0.0, grid.getVoxelByKey(new Point(0, 0, 0)).getDistance());
		assertEquals(1.0, grid.getVoxelByKey(new Point(1, 0, 0)).getDistance(), 1e-9);
		assertEquals(1.0, grid.getVoxelByKey(new Point(0, 0, 1)).getDistance(), 1e-9);
		assertEquals(2.0, grid.getVoxelByKey(new Point(2, 0, 0)).getDistance(), 1e-9);
		// The first-order update with two neighbours at 1 solves 2(d - 1)^2 = 1, giving d = 1 +
		// sqrt(0.5) = 1.707, above the straight-line sqrt(2) = 1.414.
		assertEquals(1 + Math.sqrt(0.5), grid.getVoxelByKey(new Point(1, 1, 0)).getDistance(), 1e-6);
		return grid.getVoxelByKey(new Point(4, 4, 4)).getDistance();
	}

	@Test
	void fastMarchingOnAGrid() {
		double firstOrder = farCorner(false);
		double highAccuracy = farCorner(true);
		assertTrue(Math.sqrt(48) < highAccuracy && highAccuracy < firstOrder, highAccuracy + " " + firstOrder);
	}

	@Test
	void adjacentSeedsKeepTheirDistance() {
		FMMVoxelGrid grid = march(new FMMVoxelGrid(2, 0, 0, List.of(new Point(0, 0, 0), new Point(1, 0, 0))), false);
		assertEquals(0.0, grid.getVoxelByKey(new Point(0, 0, 0)).getDistance());
		assertEquals(0.0, grid.getVoxelByKey(new Point(1, 0, 0)).getDistance());
		// Both seeds stay at 0, and the third voxel is 1 from the seed beside it.
		assertEquals(1.0, grid.getVoxelByKey(new Point(2, 0, 0)).getDistance(), 1e-9);
	}

	@Test
	void highAccuracyTakesTheSecondNeighbourOnTheSideOfTheFirst() {
		// Seeds at (0,0) and (0,3): along y, (0,1) is reached from (0,0) and not from (0,2), (0,3).
		FMMVoxelGrid grid = march(new FMMVoxelGrid(2, 3, 0, List.of(new Point(0, 0, 0), new Point(0, 3, 0))), true);
		assertEquals(1.0, grid.getVoxelByKey(new Point(0, 1, 0)).getDistance(), 1e-9);
	}

	@Test
	void highAccuracyWhereTwoFrontsMeetTakesTheFirstOrderTerms() {
		// Seeds a knight's move apart: at (0,2) the second-order quadratic has no real root.
		FMMVoxelGrid grid = march(new FMMVoxelGrid(2, 2, 0, List.of(new Point(0, 0, 0), new Point(1, 2, 0))), true);
		// (0,2) lies next to the seed at (1,2), so the first-order value is 1.
		assertEquals(1.0, grid.getVoxelByKey(new Point(0, 2, 0)).getDistance(), 1e-9);
	}

	@Test
	void roundingToOnePlaceRoundsOnce() {
		// Rounding straight to one place gives -0.1; rounding first to two places would give -0.15
		// and then -0.2.
		assertEquals(-0.1, Tools.round(-0.149, 1));
		// The string form must round the same way.
		assertEquals(-0.1, Tools.round("-0.149", 1));
	}

	@Test
	void newtonFrontMatching() {
		List<Double> equal = NewtonFrontMatching.runNewton(3, 3, 1, 1, 1, 1, 1);
		// 3 + sqrt(0.5) solves 2(t - 3)^2 = 1, the same two-neighbour update as at (1,1,0) above,
		// with both values at 3.
		assertEquals(3 + Math.sqrt(0.5), equal.get(0), 1e-6);
		assertEquals(1.0, equal.get(1), 1e-9);
		List<Double> earlier = NewtonFrontMatching.runNewton(2, 4, 1, 1, 1, 1, 1);
		// With 2 and 4 the result is 2 + 1 = 3, which matches a one-sided update from 2, as 4 is
		// not below 3.
		assertEquals(3.0, earlier.get(0), 1e-6);
		assertEquals(1.0, earlier.get(1), 1e-9);
	}
}
