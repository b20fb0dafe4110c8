package up.xlim.joptopt.bridge;

import fr.up.xlim.sic.ig.jerboa.viewer.GMapViewerConsole;
import up.xlim.ig.jerboa.converter.JMVConverter;
import up.xlim.ig.jerboa.transmitter.JMVTransmitter;
import up.xlim.ig.jerboa.transmitter.JMVTransmitterServer;
import up.xlim.joptopt.gen.Joptopt;

/**
 * Starts the modeler: the Joptopt modeler and its bridge, the WebSocket transmitter (port 4444)
 * and the HTTP server (port 8080) that send it as JSON, and the viewer, which gets the bridge.
 * Both servers stop when the viewer ends.
 */
public class JoptoptLauncher {

	public static void main(String[] args) throws Exception {
		Joptopt modeler = new Joptopt();
		JoptoptBridge bridge = new JoptoptBridge(modeler);
		JMVConverter<Joptopt> converter = new JMVConverter<>(modeler, bridge);
		JMVTransmitter<Joptopt> transmitter = new JMVTransmitter<>(modeler, converter);
		JMVTransmitterServer<Joptopt> server = new JMVTransmitterServer<>(modeler, converter);
		// Both servers start before the viewer, so clients can connect while it runs.
		transmitter.start();
		server.start();
		new GMapViewerConsole(bridge).run(System.in, System.out);
		// Reached once the console's run returns; the servers stop in reverse of their start
		// order.
		server.stop();
		transmitter.stop();
	}
}
