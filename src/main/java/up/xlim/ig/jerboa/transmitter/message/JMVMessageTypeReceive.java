package up.xlim.ig.jerboa.transmitter.message;

/**
 * Enumeration of all received messages types.
 *
 */
public enum JMVMessageTypeReceive {

    /**
     * Only these types can arrive, so sent-only types such as GMAP fail to map here.
     */
    ERROR,
    DISCONNECT,
    CONFIRMATION,
    REQUESTMODELER,
    REQUESTGMAP,
    APPLYRULE
}
