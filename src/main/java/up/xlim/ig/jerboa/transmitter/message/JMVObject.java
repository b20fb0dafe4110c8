package up.xlim.ig.jerboa.transmitter.message;

/**
 * This interface is used when you make a message. You can make objects and
 * associate them with a message if they implement this interface, for the
 * serialisation process.
 */
public interface JMVObject {
}
