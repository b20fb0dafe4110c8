package up.xlim.ig.jerboa.transmitter.object.jerboa;

/**
 * An embedding of the modeler: its name, the orbit sharing one value (as "<1,2,3>") and the class
 * name of its values.
 *
 */
public class JMVEmbeddingInfo {

    private String name;
    private String orbit;
    private String type;

    public JMVEmbeddingInfo(String name, String orbit, String type) {
        this.name = name;
        // The orbit arrives as text, as JMVConverter builds it from toString.
        this.orbit = orbit;
        this.type = type;
    }

    public String getType() {
        return this.type;
    }
}
