package up.xlim.ig.jerboa.transmitter.message;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * This class represent the model used by JMV to receive messages and wrap data
 * that was sent.
 *
 */
public class JMVMessageReceive {

    /**
     * Gson maps each field to the underscored JSON key given here, so renaming a Java field is
     * safe but changing a key breaks parsing of incoming messages.
     */
    @SerializedName("_content")
    private String content = null;
    @SerializedName("_messageType")
    private JMVMessageTypeReceive messageType;
    @SerializedName("_protocolVersion")
    private String protocolVersion;
    @SerializedName("_date")
    private Date date;
    @SerializedName("_messageObject")
    private JMVObject messageObject;

    /**
     * Initialize an empty message of type ERROR.
     *
     */
    public JMVMessageReceive() {
        // A message built with no arguments counts as an error until a real type is set.
        this.messageType = JMVMessageTypeReceive.ERROR;
        // Every new message stamps protocol version "1.1"; only the setter can change it.
        this.protocolVersion = "1.1";
        // The date is the moment of construction, not of sending or receipt.
        this.date = new Date();
        this.messageObject = null;
    }

    /**
     * Create a new message.
     *
     * @param messageType Type of the message.
     * @param messageObject Content of the message.
     */
    public JMVMessageReceive(JMVMessageTypeReceive messageType, JMVObject messageObject) {
        // A null type or object is stored as is; nothing here checks either argument.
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
     * Change the type of the message.
     *
     * @param messageType New type to use.
     */
    public void setMessageType(JMVMessageTypeReceive messageType) {
        this.messageType = messageType;
    }

    /**
     * Get the type of the message.
     *
     * @return Type of the message.
     */
    public JMVMessageTypeReceive getMessageType() {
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
     * Declared to return Object although the field is a JMVObject, so callers must cast to reach
     * the interface type.
     */
    public Object getMessageObject() {
        return this.messageObject;
    }

}
