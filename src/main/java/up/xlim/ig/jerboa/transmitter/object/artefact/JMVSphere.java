package up.xlim.ig.jerboa.transmitter.object.artefact;

import up.xlim.ig.jerboa.transmitter.utils.Color;
import up.xlim.ig.jerboa.transmitter.utils.Vec3;

/**
 * This class is to represent a sphere in the rendered space
 *
 * @see JMVArtefact
 */
public class JMVSphere extends JMVShape {

    /**
     * Fields for the radius of the sphere
     */
    private float radius;
    /**
     * Fields for the number of width segments of the sphere
     */
    private int wSegments;
    /**
     * Fields for the number of height segments of the sphere
     */
    private int hSegments;

    /**
     * Main construction
     *
     * @param name Name of this sphere
     */
    public JMVSphere(String name) {
        // Default sphere: radius 1 and 20 by 20 segments.
        super(name);
        this.radius = 1.0f;
        this.wSegments = 20;
        this.hSegments = 20;
    }

    /**
     * The given color replaces the green default set by the parent; a null color is stored as
     * null.
     */
    public JMVSphere(String name, float radius, int wSegments, int hSegments, Vec3 pos,Color col) {
        // Position is kept by reference, not copied.
        super(name, pos);
        this.radius = radius;
        this.wSegments = wSegments;
        this.hSegments = hSegments;
        this.color=col;
    }

    /**
     * Method to get radius of the rendered sphere
     *
     * @return A float corresponding to the radius of the sphere
     */
    public float getRadius() {
        return this.radius;
    }

    /**
     * Method to set radius of the rendered sphere
     *
     * @param radius A float corresponding to the new radius of the sphere
     */
    public void setRadius(float radius) {
        // No range check; zero or negative radii are stored unchanged.
        this.radius = radius;
    }

    /**
     * Method to get the number of width segments of the rendered sphere
     *
     * @return An int corresponding to the number of width segments of the
     * sphere
     */
    public int getWSegments() {
        return this.wSegments;
    }

    /**
     * Method to set the number of width segments of the rendered sphere
     *
     * @param wSegments An int corresponding to the new number of width
     * segments of the sphere
     */
    public void setWSegments(int wSegments) {
        // Segment counts are stored without bounds; zero or negative values pass through.
        this.wSegments = wSegments;
    }

    /**
     * Method to get the number of height segments of the rendered sphere
     *
     * @return An int corresponding to the number of height segments of the
     * sphere
     */
    public int getHSegments() {
        return this.hSegments;
    }

    /**
     * Method to set the number of height segments of the rendered sphere
     *
     * @param hSegments An int corresponding to the new number of height
     * segments of the sphere
     */
    public void setHSegments(int hSegments) {
        this.hSegments = hSegments;
    }

}
