package up.xlim.ig.jerboa.transmitter.message;

/**
 * Enumeration of all sent messages types.
 *
 */
public enum JMVMessageTypeSend {

    /**
     * Only these types are sent; request and apply types exist only on the receive side.
     */
    ERROR,
    DISCONNECT,
    CONFIRMATION,
    MODELER,
    GMAP,
    PERSPECTIVE,
    ORTHOGRAPHIC,
    OMNIDIRECTIONAL,
    DIRECTIONAL,
    LINE,
    PLANE,
    SPHERE,
    CUBE
}
