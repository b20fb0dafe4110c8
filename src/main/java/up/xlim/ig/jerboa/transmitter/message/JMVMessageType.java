/*
 * Lists every message kind, joining the send-only and receive-only enums, which share ERROR,
 * DISCONNECT and CONFIRMATION.
 */
package up.xlim.ig.jerboa.transmitter.message;

/**
 * Enumeration of all messages types.
 *
 */
public enum JMVMessageType {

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
    CUBE,
    /**
     * Ordinals differ from JMVMessageTypeReceive: REQUESTMODELER is 13 here but 3 there.
     */
    REQUESTMODELER,
    REQUESTGMAP,
    APPLYRULE
}
