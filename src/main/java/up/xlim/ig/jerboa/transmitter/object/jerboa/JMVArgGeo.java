package up.xlim.ig.jerboa.transmitter.object.jerboa;

/**
 * Another embedding of a dart (besides position, color, normal and orientation): the name of the
 * embedding and its value as text.
 *
 */
public class JMVArgGeo {

    private String name;
    private String value;

    /**
     * No getters; Gson reads the private fields by reflection.
     */
    public JMVArgGeo(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
