/*
 * Serves the modeler as JSON over HTTP. Construction binds the socket and registers one handler;
 * start must then be called before requests are served, and stop halts at once. Each request makes
 * the converter produce fresh JSON, so clients always get the modeler's current state.
 */
package up.xlim.ig.jerboa.transmitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import up.jerboa.core.JerboaModeler;
import up.xlim.ig.jerboa.converter.JMVConverter;
import up.xlim.ig.jerboa.transmitter.object.jerboa.JMVModeler;

public class JMVTransmitterServer<Modeler extends JerboaModeler> {

	/**
	 * Used only by the two-argument constructor.
	 */
	protected static int TCP_PORT = 8080; // Port number for end_point
											// construction
	protected Modeler modeler; // Modeler
	protected JMVConverter<Modeler> converter;
	protected JMVModeler modelerToSend; // JerboaModeler Object

	protected HttpServer server;

	public JMVTransmitterServer(Modeler modeler, JMVConverter<Modeler> converter) throws IOException {
		this(modeler, converter, new InetSocketAddress(TCP_PORT));
	}

	public JMVTransmitterServer(Modeler modeler, JMVConverter<Modeler> converter, String address, int port)
			throws IOException {
		this(modeler, converter, new InetSocketAddress(address, port));
	}

	public JMVTransmitterServer(Modeler modeler, JMVConverter<Modeler> converter, InetSocketAddress socket)
			throws IOException {
		this.modeler = modeler;
		this.converter = converter;
		// A backlog of 0 asks for the system default; binding happens here, so a busy port throws
		// IOException at construction.
		server = HttpServer.create(socket, 0);

		JMVTSSendModelerHandler handler = new JMVTSSendModelerHandler();
		// Contexts match by path prefix, so "/" catches every path not under "/modeler"; both
		// reach the same handler.
		server.createContext("/", handler);
		server.createContext("/modeler", handler);

	}

	public void start() {
		server.start();
		System.out.println("JerboaTransmitter HTTP server: " + server.getAddress().getHostString() + " port : "
				+ server.getAddress().getPort());
	}

	public void stop() {
		server.stop(0);
	}

	private class JMVTSSendModelerHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			OutputStream os = exchange.getResponseBody();
			String json = converter.convertModelerToJSON();
			PrintStream ps = new PrintStream(os, false, "UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			// The length is the UTF-8 byte count rather than the character count, so non-ASCII
			// text is not cut short; headers must go out before the body is written.
			exchange.sendResponseHeaders(200, json.getBytes(StandardCharsets.UTF_8).length);
			ps.print(json);
			ps.flush();
			// Closing the response stream completes the exchange.
			ps.close();
		}
	}

}
