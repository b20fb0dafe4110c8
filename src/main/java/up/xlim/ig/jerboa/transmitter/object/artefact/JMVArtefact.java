package up.xlim.ig.jerboa.transmitter.object.artefact;

import up.xlim.ig.jerboa.transmitter.utils.Color;
import up.xlim.ig.jerboa.transmitter.utils.Vec3;

/**
 * This class contains all the basic elements needed for an Artefact like name,
 * position and color
 *
 * @see JMVArtefact
 */
public class JMVArtefact {

    /**
     * Field for the Name of the Artefact
     */
    protected String name;
    /**
     * Field for the position of the Artefact
     */
    protected Vec3 position;
    /**
     * Field for the color of the Artefact
     */
    protected Color color;

    /**
     * Main construction
     *
     * @param name Name of this Artefact
     */
    public JMVArtefact(String name) {
        // Position starts as a default Vec3 and color as opaque green, (0, 1, 0, 1) on a 0 to 1
        // scale.
        this.name = name;
        this.position = new Vec3();
        this.color = new Color(0.0, 1.0, 0.0, 1.0);
    }

    /**
     * Stores the given position by reference, so later changes to the caller's Vec3 move this
     * artefact too; a null position is kept.
     */
    public JMVArtefact(String name, Vec3 pos) {
        this.name = name;
        this.position = pos;
        this.color = new Color(0.0, 1.0, 0.0, 1.0);
    }

    /**
     * Method to get the name of the Artefact
     *
     * @return A String representing the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Method to set the name of the Artefact
     *
     * @param name String that will be the new name of the Artefact
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Method to get the position of the Artefact
     *
     * @return A {@link Vec3 Vec3} corresponding to the position of the Artefact
     */
    public Vec3 getPosition() {
        return this.position;
    }

    /**
     * Method to set the position of the Artefact
     *
     * @param pos A {@link Vec3 Vec3} that will correspond to the new position
     * of the Artefact
     */
    public void setPosition(Vec3 pos) {
        this.position = pos;
    }

    
    /**
     * The color is stored by reference and may be null; nothing is checked.
     */
    public void setColor(Color col){
        this.color=col;
    }
    
    /**
     * Method to get the color of the Artefact in the rendered space
     *
     * @return A {@link Color Color} corresponding to the color of the Artefact
     */
    public Color getColor() {
        return this.color;
    }
    
}
