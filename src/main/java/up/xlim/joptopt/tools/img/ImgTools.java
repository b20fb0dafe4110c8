/*
 * Turns a user-chosen image into text lines of the form "x;y;value;", one per pixel, and offers
 * them to a save dialog. grayShadingMatrix stores the mean of red, green and blue, while RGBMatrix
 * stores the packed colour integer. Both loops run x outer and y inner, so lines come column by
 * column. A cancelled pick throws IllegalArgumentException, which is not caught here. An
 * unreadable file becomes an IOException, which is printed.
 */
package up.xlim.joptopt.tools.img;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Optional;

import javax.imageio.ImageIO;

import up.jerboa.core.util.Pair;

public class ImgTools {


    /**
     * Only the packed-colour export runs from here.
     */
    public static void main(String[] args) {
        RGBMatrix();
    }
    public static void grayShadingMatrix() {
        FilePicker fp = new FilePicker();

        ArrayList<Pair<Pair<Integer, Integer>, Integer>> intensityMatrix = new ArrayList<>();
        Optional<File> originalImage = fp.choseFile();
        StringBuilder stringToSave = new StringBuilder();

        BufferedImage img = null;
        try {
            // ImageIO.read returns null when no reader accepts the file. That null is turned into
            // an IOException so the catch below handles it.
            img = Optional.ofNullable(ImageIO.read(originalImage.orElseThrow(IllegalArgumentException::new))).orElseThrow(() -> new IOException("Not a readable image"));


            BufferedImage grayscaleImage = new BufferedImage(img.getWidth(), img.getHeight(),
                    BufferedImage.TYPE_INT_ARGB);

            for (int x = 0; x < img.getWidth(); x++) {
                for (int y = 0; y < img.getHeight(); y++) {

                    Color color = new Color(img.getRGB(x, y));
                    int r = color.getRed();
                    int g = color.getGreen();
                    int b = color.getBlue();
                    int a = color.getAlpha();

                    // Integer division truncates. For example, r=10, g=20, b=31 gives 61/3 = 20,
                    // which always stays within 0..255.
                    int gray = (r + g + b) / 3;
                    Color gColor = new Color(gray, gray, gray, a);
                    grayscaleImage.setRGB(x, y, gColor.getRGB());

                    // The list ends with width*height entries, each holding the pixel's (x, y)
                    // pair and its gray level.
                    intensityMatrix.add(new Pair<>(new Pair<>(x, y), gray));
                }
            }


            Iterator<Pair<Pair<Integer, Integer>, Integer>> iterator = intensityMatrix.iterator();
            while (iterator.hasNext()) {
                Pair<Pair<Integer, Integer>, Integer> entry = iterator.next();
                // For example, pixel (3,5) with gray 20 becomes the line "3;5;20;".
                stringToSave.append(entry.l().l()).append(";").append(entry.l().r()).append(";").append(entry.r()).append(";\n");
            }
            FileSaver fs = new FileSaver();
            fs.saveInFile(stringToSave.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void RGBMatrix() {
        FilePicker fp = new FilePicker();

        ArrayList<Pair<Pair<Integer, Integer>, Integer>> intensityMatrix = new ArrayList<>();
        Optional<File> originalImage = fp.choseFile();
        StringBuilder stringToSave = new StringBuilder();

        BufferedImage img = null;
        try {
            img = Optional.ofNullable(ImageIO.read(originalImage.orElseThrow(IllegalArgumentException::new))).orElseThrow(() -> new IOException("Not a readable image"));


            for (int x = 0; x < img.getWidth(); x++) {
                for (int y = 0; y < img.getHeight(); y++) {

                    // Color(int) keeps only the red, green and blue bits and sets alpha to 255.
                    // The stored getRGB value therefore has its top byte all ones and prints as a
                    // negative number; pure red gives 0xFFFF0000 = -65536.
                    Color color = new Color(img.getRGB(x, y));
                    intensityMatrix.add(new Pair<>(new Pair<>(x, y), color.getRGB()));
                }
            }


            for (Pair<Pair<Integer, Integer>, Integer> entry : intensityMatrix) {
                stringToSave.append(entry.l().l()).append(";").append(entry.l().r()).append(";").append(entry.r()).append(";\n");
            }
            FileSaver fs = new FileSaver();
            fs.saveInFile(stringToSave.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
