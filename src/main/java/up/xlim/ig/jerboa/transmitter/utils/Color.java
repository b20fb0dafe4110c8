package up.xlim.ig.jerboa.transmitter.utils;

/**
 * A colour written by Gson as {"r", "g", "b", "a"}. The channels are stored as given, with no
 * rescaling: darts use 0 to 255 for r, g, b and 0 to 1 for a, artefacts 0 to 1 for all four.
 * It is not a java.awt.Color, which Gson cannot write on Java 17.
 *
 */
public class Color {

    private double r;
    private double g;
    private double b;
    private double a;

    /**
     * Dart channels come from JMVConverter already scaled by 255 and rounded, so 0.5 arrives as
     * 128; alpha arrives as given.
     */
    public Color(double r, double g, double b, double a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    @Override
    public String toString() {
        return "(" + r + ", " + g + ", " + b + ", " + a + ")";
    }
}
