/*
 * Runs a WebSocket server that answers client requests about a Jerboa modeler. Each incoming text
 * is parsed by Gson into a receive message and dispatched on its type; modeler and GMap requests
 * are answered by converting the modeler afresh through the converter. Every outgoing message is
 * wrapped with a send type, serialized once and broadcast to all connections in conns, a set that
 * onOpen, onClose and onError keep up to date.
 */
package up.xlim.ig.jerboa.transmitter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaModeler;
import up.xlim.ig.jerboa.converter.JMVConverter;
import up.xlim.ig.jerboa.transmitter.message.JMVConfirmationMsg;
import up.xlim.ig.jerboa.transmitter.message.JMVErrorMsg;
import up.xlim.ig.jerboa.transmitter.message.JMVMessageReceive;
import up.xlim.ig.jerboa.transmitter.message.JMVMessageSend;
import up.xlim.ig.jerboa.transmitter.message.JMVMessageTypeReceive;
import up.xlim.ig.jerboa.transmitter.message.JMVMessageTypeSend;
import up.xlim.ig.jerboa.transmitter.message.JMVObject;
import up.xlim.ig.jerboa.transmitter.object.jerboa.JMVGMap;
import up.xlim.ig.jerboa.transmitter.object.jerboa.JMVModeler;

/**
 * JMVTransmitter Class
 */
public class JMVTransmitter<Modeler extends JerboaModeler> extends WebSocketServer{

    /**
     * Read only by the constructor, so changing it later does not move a server that already
     * exists.
     */
    protected static int TCP_PORT = 4444; // Port number for end_point construction
    protected Set<WebSocket> conns; // WebSockets
    protected final GsonBuilder builder;
    protected final Gson gson;
    /**
     * Holds the most recently serialized outgoing message; each send overwrites it before
     * broadcasting.
     */
    protected String json;
    protected Modeler modeler; //Modeler
    protected JMVConverter<Modeler> converter;
    /**
     * Replaced by a fresh conversion on every REQUESTMODELER or REQUESTGMAP message.
     */
    protected JMVModeler modelerToSend; //JerboModeler Object


    /**
     * InetSocketAddress built from a port alone binds every local interface; nothing listens until
     * start is called.
     */
    public JMVTransmitter(Modeler modeler, JMVConverter<Modeler> converter) {
        super( new InetSocketAddress( TCP_PORT ) );
        this.modeler = modeler;
        // A concurrent set, as the socket callbacks add and remove entries while send iterates
        // over it from another thread.
        this.conns = ConcurrentHashMap.newKeySet( );
        this.converter = converter;
        this.builder = new GsonBuilder();
        // _messageObject is declared as the interface JMVObject, which Gson cannot build: it is
        // read as the class its _messageType names ({} when absent) and dropped for other types.
        Gson plain = builder.create();
        // plain is created before this registration, so parsing with it inside the adapter follows
        // default rules and never re-enters this adapter.
        builder.registerTypeAdapter(JMVMessageReceive.class, (JsonDeserializer<JMVMessageReceive>) (element, type, context) -> {
            // Detaching the object first keeps the default parse from trying to instantiate the
            // interface type.
            JsonElement obj = element.getAsJsonObject().remove("_messageObject");
            JMVMessageReceive msg = plain.fromJson(element, JMVMessageReceive.class);
            Class<? extends JMVObject> objClass = msg.getMessageType() == JMVMessageTypeReceive.ERROR ? JMVErrorMsg.class
                    : msg.getMessageType() == JMVMessageTypeReceive.CONFIRMATION ? JMVConfirmationMsg.class : null;
            if (objClass != null)
                msg.setMessageObject(plain.fromJson(obj == null || obj.isJsonNull() ? new JsonObject() : obj, objClass));
            return msg;
        });
        // Only this instance carries the adapter; plain does not.
        this.gson = builder.create();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // Registering here is what makes the connection a target of every later broadcast.
        conns.add( conn );
        System.out.println( "New connection from " + conn.getRemoteSocketAddress().getAddress().getHostAddress() );
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote)
    {
        conns.remove( conn );
        System.out.println( "Closed connection to " + conn.getRemoteSocketAddress().getAddress().getHostAddress()  );
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        System.out.println( "Message from client: " + message );
        JMVMessageReceive msg =gson.fromJson(message,JMVMessageReceive.class);
        // Only messages without content are dispatched by type; any other message just has its
        // content printed.
        if(msg.getContent()==null){
            switch (msg.getMessageType()) {
                case ERROR:     System.out.println("error received");
                                // The cast holds because the adapter always sets a JMVErrorMsg for
                                // ERROR, built from an empty object when none was sent, so getInfo
                                // may be null.
                                JMVErrorMsg errorReceived = (JMVErrorMsg) msg.getMessageObject();
                                String errInfo = errorReceived.getInfo();
                                if(errInfo!=null) {
                                    System.out.println("Additionnal info :");
                                    System.out.println(errInfo);
                                }
                    break;
                case DISCONNECT:System.out.println("disconnection request received");

                                // The confirmation goes to every connection through send, before
                                // the requester is closed; closing it then triggers onClose, which
                                // drops it from conns.
                                sendMessage(JMVMessageTypeSend.CONFIRMATION,new JMVConfirmationMsg());
                                // Closes only the connection that sent the request.
                                conn.close();
                    break;
                case CONFIRMATION : System.out.println("confirmation received");
                                    JMVConfirmationMsg confReceived = (JMVConfirmationMsg) msg.getMessageObject();
                                    String addInfo = confReceived.getInfo();
                                    if(addInfo!=null) {
                                        System.out.println("Additionnal info :");
                                        System.out.println(addInfo);
                                    }
                    break;
                case REQUESTMODELER:System.out.println("request for modeler data received");
                                    // Converting on each request makes the reply match the
                                    // modeler's current state; the modeler and then its first GMap
                                    // are sent as two separate broadcast messages.
                                    modelerToSend = converter.convertModeler();
                                    sendMessage(JMVMessageTypeSend.MODELER, modelerToSend);
                                    sendMessage(JMVMessageTypeSend.GMAP, modelerToSend.getGmap(0));
                    break;
                case REQUESTGMAP:System.out.println("request for GMap data received");
                                    modelerToSend = converter.convertModeler();
                                    // Only the GMap at index 0 of the converted modeler is sent.
                                    sendMessage(JMVMessageTypeSend.GMAP, modelerToSend.getGmap(0));
                    break;
                // Rule requests are logged but trigger no action.
                case APPLYRULE:System.out.println("rule tobe applied received");
                    break;
                default:
                    System.out.println("Error: not a message");

            }
        }
        else System.out.println(msg.getContent());

    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        // Dropping the failed connection keeps later broadcasts from writing to it; a null conn
        // means the error is tied to no client.
        if( conn != null ) {
                conns.remove( conn );
                System.out.println( "ERROR from " + conn.getRemoteSocketAddress().getAddress().getHostAddress() );
            }
        else System.out.println( "ERROR: " + ex );
    }


    @Override
    public void onStart() {
        System.out.println("Started");
    }

    /**
     *
     * @param obj the object to be serialized to JSON and sent
     */
    private void send(Object obj)
    {
        // With no open connection the message is still serialized, then sent to nobody.
        json = gson.toJson(obj); //Serialize the message
        for( WebSocket sock : conns ) {
            sock.send(json); //Send it !
            }
        }

    /**
     *
     * @param msgType Define the JSON message type
     * @param obj Define the JSON message content
     */
    public void sendMessage(JMVMessageTypeSend msgType, JMVObject obj)
    {
        JMVMessageSend message = new JMVMessageSend(msgType,obj); //build the message
        send(message); //Send the message
    }

    /**
     * convert and send the client a JMVModeler object
     */
    public void sendModeler()
    {
        // Unlike the request handlers, this conversion is not kept in modelerToSend.
        JMVModeler m = converter.convertModeler(); //convert the modeler
        sendMessage(JMVMessageTypeSend.MODELER,m); //send the JMVModeler Object
    }

    public void sendGMap(JerboaGMap gmap)
    {
        // Converts the map passed in rather than one taken from the modeler.
        JMVGMap g = converter.convertGmap(gmap);
        sendMessage(JMVMessageTypeSend.GMAP,g);
    }

    /**
     * WebSocketServer.start runs the server on its own thread, whereas run blocks the calling
     * thread.
     */
    public void start()
    {
        super.start();
    }

    public void run()
    {
        super.run();
    }
}
