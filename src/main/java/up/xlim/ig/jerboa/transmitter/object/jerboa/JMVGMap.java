package up.xlim.ig.jerboa.transmitter.object.jerboa;

import java.util.ArrayList;
import java.util.List;

import up.xlim.ig.jerboa.transmitter.message.JMVObject;

/**
 * This class does the link between JMV and Jerboa GMap.
 *
 */
public class JMVGMap implements JMVObject {

    /**
     * Darts keep the order they were added in; duplicates are not rejected.
     */
    private List<JMVDart> dartArray;

    public JMVGMap() {
        this.dartArray = new ArrayList<>();
    }

    /**
     * Retrieves the list of darts in the GMap.
     *
     * @return List of darts.
     */
    public List<JMVDart> getDartArray() {
        return this.dartArray;
    }

    /**
     * Changes the list of darts in the GMap.
     *
     * @param dartArray The new list of darts.
     */
    public void setDartArray(List<JMVDart> dartArray) {
        // The given list is used directly, and a null list makes addDart fail.
        this.dartArray = dartArray;
    }

    /**
     * Add a dart to the GMap.
     *
     * @param dart Dart to add.
     */
    public void addDart(JMVDart dart) {
        this.dartArray.add(dart);
    }
}
