/*
 * A java.awt.Color subclass with a random-color constructor and an HSB gradient helper.
 */
package up.xlim.joptopt.ebd;

import java.awt.Color;

import up.xlim.joptopt.tools.Tools;

public class JColor extends Color {

    public JColor() {
        super(Tools.randomInteger(0,255), Tools.randomInteger(0,255), Tools.randomInteger(0,255));
    }

    public JColor(Integer rgb) {
        super(rgb);
    }

    public JColor(Color c) {
        super(c.getRGB());
    }

    /**
     * Full saturation and brightness; only the fractional part of hue counts, so 0 and 1 both give
     * red and 1/3 gives green.
     */
    public static JColor toGradientColor(double hue) {
        return new JColor(Color.getHSBColor((float) hue, 1f, 1f));
    }
}
