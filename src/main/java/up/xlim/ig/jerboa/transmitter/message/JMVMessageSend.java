package up.xlim.ig.jerboa.transmitter.message;

import java.util.Date;

/**
 * This class represent the model used by JMV to send messages and wrap data
 * that will be sent.
 *
 */
public class JMVMessageSend {

    /**
     * Unlike the receive model, these fields carry no serialized names, so the serializer derives
     * JSON keys from the Java field names.
     */
    private String content = null;
    private JMVMessageTypeSend messageType;
    private String protocolVersion;
    private Date date;
    private JMVObject messageObject;

    /**
     * Initialize an empty message of type ERROR.
     *
     */
    public JMVMessageSend() {
        // Starts as ERROR, so a message sent without choosing a type reports an error.
        this.messageType = JMVMessageTypeSend.ERROR;
        // Kept equal to the version the receive model stamps, so both sides advertise the same
        // protocol.
        this.protocolVersion = "1.1";
        this.date = new Date();
        this.messageObject = null;
    }

    /**
     * Create a new message to be sent.
     *
     * @param messageType Type of the message to send.
     * @param messageObject Content of the message to send.
     */
    public JMVMessageSend(JMVMessageTypeSend messageType, JMVObject messageObject) {
        // Type and object are stored unchecked; either may be null.
        this.messageType = messageType;
        this.protocolVersion = "1.1";
        this.date = new Date();
        this.messageObject = messageObject;
    }

    /**
     * Get the content of the message.
     *
     * @return The content of the message, or null if none was set.
     */
    public String getContent() {
        return this.content;
    }

    /**
     * Set the content of the message.
     *
     * @param content New content of the message.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Change the type of the message to send.
     *
     * @param messageType New type to use.
     */
    public void setMessageType(JMVMessageTypeSend messageType) {
        this.messageType = messageType;
    }

    /**
     * Get the type of the message.
     *
     * @return Type of the message.
     */
    public JMVMessageTypeSend getMessageType() {
        return this.messageType;
    }

    /**
     * Set the version of the protocol used by JMV. This method should not be
     * used.
     *
     * @param protocolVersion New version of the protocol to use.
     */
    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Get the version of the protocol used by JMV.
     *
     * @return the version of the protocol.
     */
    public String getProtocolVersion() {
        return this.protocolVersion;
    }

    /**
     * Update the date of the message.
     *
     * @param date The new date of the message.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Get the date of the message. Could be the date of the creation of the
     * message or the last time the message was modified.
     *
     * @return The date of the last update of the message.
     */
    public Date getDate() {
        return this.date;
    }

    public void setMessageObject(JMVObject messageObject) {
        this.messageObject = messageObject;
    }

    /**
     * Returns the JMVObject type, unlike the receive model, which returns Object.
     */
    public JMVObject getMessageObject() {
        return this.messageObject;
    }

}
