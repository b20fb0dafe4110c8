package up.xlim.ig.jerboa.transmitter.object.artefact;

import up.xlim.ig.jerboa.transmitter.utils.Vec3;

/**
 * This class is to represent a camera in the rendered space
 *
 * @see JMVArtefact
 */
public class JMVCamera extends JMVArtefact {

    /**
     * Default clip distances: near 1 and far 1000.
     */
    protected float near = 1.0f;
    protected float far = 1000.0f;
    protected Vec3 look;

    /**
     * Only this constructor sets look, so it is never left null here.
     */
    public JMVCamera(String name) {
        super(name);
        this.look = new Vec3();
    }

    /**
     * This constructor leaves look null; code reading look must allow for that.
     */
    public JMVCamera(String name, Vec3 pos) {
        super(name, pos);
    }
}
