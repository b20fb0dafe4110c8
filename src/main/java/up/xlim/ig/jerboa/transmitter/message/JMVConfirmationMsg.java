package up.xlim.ig.jerboa.transmitter.message;

/**
 * The object of a confirmation message: an optional text, written as {"info": ...} (or {} without it).
 *
 */
public class JMVConfirmationMsg implements JMVObject {

    private String info;

    public JMVConfirmationMsg() {
        // Nothing here sets info, and Gson skips null fields by default, giving {}.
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
