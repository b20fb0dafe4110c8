package up.xlim.ig.jerboa.transmitter.message;

/**
 * The object of an error message: an optional text, written as {"info": ...} (or {} without it).
 *
 */
public class JMVErrorMsg implements JMVObject {

    private String info;

    public JMVErrorMsg() {
        // Nothing here sets info; Gson skips the null field, giving {}.
        this.info = null;
    }

    /**
     * Get the additional information of the message.
     *
     * @return The information text, or null if none was given.
     */
    public String getInfo() {
        return this.info;
    }
}
