package up.xlim.ig.jerboa.transmitter.object.artefact;

import up.xlim.ig.jerboa.transmitter.utils.Vec3;

/**
 * This class is to represent a geometric shape in the rendered space
 *
 * @see JMVArtefact
 */
public class JMVShape extends JMVArtefact {

    /**
     * Main construction
     *
     * @param name Name of this shape
     */
    public JMVShape(String name){
        // Inherits the default position and the opaque green color.
        super(name);
    }
    
    public JMVShape(String name, Vec3 pos){
        super(name, pos);
    }
}
