/*
 * Tests the websocket transmitter and the HTTP server against one Joptopt holding a cube, built
 * once for the whole class. Before each test a transmitter starts, the test waits for its onStart,
 * and a Client connects; the client queues every message it receives, already parsed, and next
 * takes them in arrival order, checking each one's type. Requests go out as JSON with _messageType
 * and an optional _messageObject, while replies carry messageType and messageObject without the
 * underscore. assertCube checks a GMAP payload dart by dart against the live map.
 */
package up.xlim.ig.jerboa.transmitter;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.up.xlim.sic.ig.jerboa.viewer.tools.GMapViewerTuple;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaRuleOperation;
import up.jerboa.core.rule.JerboaInputHooksGeneric;
import up.xlim.ig.jerboa.converter.JMVConverter;
import up.xlim.joptopt.bridge.JoptoptBridge;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;

/**
 * Both servers on loopback, on ports the system picks, against a Joptopt holding a cube.
 */
class JMVTransmitterTest {

	/**
	 * Shared by all tests; none of them changes the map, so their order does not matter.
	 */
	private static Joptopt modeler;
	private static JMVConverter<Joptopt> converter;
	private JMVTransmitter<Joptopt> transmitter;
	private Client client;

	@BeforeAll
	static void cube() throws Exception {
		modeler = new Joptopt();
		// CreateCube takes no hook, so an empty hook set is enough.
		modeler.getRule("CreateCube").applyRule(modeler.getGMap(), new JerboaInputHooksGeneric());
		converter = new JMVConverter<>(modeler, new JoptoptBridge(modeler));
	}

	@BeforeEach
	void connect() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		// Set before the transmitter is built; getPort then reports the port actually bound.
		JMVTransmitter.TCP_PORT = 0;
		transmitter = new JMVTransmitter<>(modeler, converter) {
			@Override
			public void onStart() {
				// Released once the server has started, so the client does not connect too early.
				started.countDown();
			}
		};
		transmitter.start();
		assertTrue(started.await(10, SECONDS));
		client = new Client(new URI("ws://127.0.0.1:" + transmitter.getPort()));
		assertTrue(client.connectBlocking(10, SECONDS));
	}

	@AfterEach
	void stop() throws Exception {
		client.closeBlocking();
		transmitter.stop(1000);
	}

	@Test
	void requestModelerSendsModelerThenGmap() throws Exception {
		client.send("{\"_messageType\":\"REQUESTMODELER\"}");
		// REQUESTMODELER gets two replies, MODELER first and then GMAP.
		JsonObject m = client.next("MODELER");
		assertEquals("Joptopt", m.get("name").getAsString());
		assertEquals(3, m.get("dimension").getAsInt());
		JsonArray ebds = m.getAsJsonArray("embeddingArray");
		assertEquals(8, ebds.size());
		// The first of the 8 embeddings is the point, on the vertex orbit <1,2,3>.
		assertEquals(JsonParser.parseString("{\"name\":\"point\",\"orbit\":\"<1,2,3>\",\"type\":\"up.xlim.joptopt.ebd.Point\"}"), ebds.get(0));
		List<String> rules = new ArrayList<>();
		for (JsonElement r : m.getAsJsonArray("ruleArray"))
			rules.add(r.getAsJsonObject().get("name").getAsString());
		// Rule names come in the same order as the modeler's own list.
		assertEquals(modeler.getRules().stream().map(JerboaRuleOperation::getName).toList(), rules);
		assertCube(client.next("GMAP"));
	}

	@Test
	void requestGmapSendsGmapOnly() throws Exception {
		client.send("{\"_messageType\":\"REQUESTGMAP\"}");
		assertEquals(48, client.next("GMAP").getAsJsonArray("dartArray").size());
		client.send("{\"_messageType\":\"REQUESTMODELER\"}");
		// If REQUESTGMAP had sent anything after the GMAP, it would come before this MODELER and
		// next would fail on its type.
		client.next("MODELER");
	}

	@Test
	void disconnectConfirmsThenCloses() throws Exception {
		client.send("{\"_messageType\":\"DISCONNECT\"}");
		assertEquals(new JsonObject(), client.next("CONFIRMATION"));
		// The server closes the connection itself after the confirmation.
		assertTrue(client.closed.await(10, SECONDS));
	}

	@Test
	void aSecondClientGetsEachReplyOnceAndStaysWhenTheFirstLeaves() throws Exception {
		Client other = new Client(new URI("ws://127.0.0.1:" + transmitter.getPort()));
		assertTrue(other.connectBlocking(10, SECONDS));
		client.send("{\"_messageType\":\"REQUESTGMAP\"}");
		client.send("{\"_messageType\":\"DISCONNECT\"}");
		// Replies to the first client's requests reach the other client too; reading GMAP then
		// CONFIRMATION with nothing between shows each came once.
		other.next("GMAP");
		other.next("CONFIRMATION");
		assertTrue(client.closed.await(10, SECONDS));
		other.send("{\"_messageType\":\"REQUESTGMAP\"}");
		// The other client is still served after the first one left.
		other.next("GMAP");
		other.closeBlocking();
	}

	@Test
	void infoAndContentArePrinted() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush, so printed lines reach the buffer at once; the old stream comes back in
		// finally even when next fails.
		System.setOut(new PrintStream(buf, true));
		try {
			client.send("{\"_messageType\":\"ERROR\"}");
			client.send("{\"_messageType\":\"ERROR\",\"_messageObject\":{\"info\":\"disk full\"}}");
			client.send("{\"_messageType\":\"CONFIRMATION\",\"_messageObject\":{\"info\":\"all set\"}}");
			// A message with _content and no type is printed as it is.
			client.send("{\"_content\":\"hello server\"}");
			// Answered only if no message before it dropped the client; handled after them.
			client.send("{\"_messageType\":\"REQUESTGMAP\"}");
			client.next("GMAP");
		} finally {
			System.setOut(out);
		}
		List<String> lines = buf.toString().lines().toList();
		// indexOfSubList asks for the header and the info on two lines in a row.
		assertTrue(Collections.indexOfSubList(lines, List.of("Additionnal info :", "disk full")) >= 0, lines::toString);
		assertTrue(Collections.indexOfSubList(lines, List.of("Additionnal info :", "all set")) >= 0, lines::toString);
		assertTrue(lines.contains("hello server"), lines::toString);
	}

	@Test
	void httpGivesModelerJson() throws Exception {
		// Port 0 again; the bound port is read from the server's address.
		JMVTransmitterServer<Joptopt> server = new JMVTransmitterServer<>(modeler, converter, "127.0.0.1", 0);
		server.start();
		try {
			HttpClient http = HttpClient.newHttpClient();
			for (String path : List.of("/", "/modeler")) {
				URI uri = URI.create("http://127.0.0.1:" + server.server.getAddress().getPort() + path);
				HttpResponse<String> r = http.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
				assertEquals(200, r.statusCode());
				assertEquals("application/json", r.headers().firstValue("Content-Type").orElse(null));
				// Both paths give exactly the converter's modeler JSON, whose gmaps array holds
				// the cube.
				assertEquals(converter.convertModelerToJSON(), r.body());
				assertCube(JsonParser.parseString(r.body()).getAsJsonObject().getAsJsonArray("gmaps").get(0).getAsJsonObject());
			}
		} finally {
			server.stop();
		}
	}

	@Test
	void normalAndOrientComeFromTheBridgeWhenItHasThem() {
		// The normal's z is the dart id and orient is true on even ids, so each dart's JSON can be
		// checked against its own id: dart 7 has z 7 and orient false.
		JMVConverter<Joptopt> c = new JMVConverter<>(modeler, new JoptoptBridge(modeler) {
			@Override
			public boolean hasNormal() {
				return true;
			}

			@Override
			public GMapViewerTuple normals(JerboaDart dart) {
				return new GMapViewerTuple(0, 0, dart.getID());
			}

			@Override
			public boolean hasOrient() {
				return true;
			}

			@Override
			public boolean getOrient(JerboaDart dart) {
				return dart.getID() % 2 == 0;
			}
		});
		for (JsonElement e : JsonParser.parseString(new Gson().toJson(c.convertGmap(modeler.getGMap())))
				.getAsJsonObject().getAsJsonArray("dartArray")) {
			JsonObject d = e.getAsJsonObject();
			int id = d.get("id").getAsInt();
			assertEquals(id, d.getAsJsonObject("normal").get("z").getAsInt());
			assertEquals(id % 2 == 0, d.get("orient").getAsBoolean());
		}
	}

	/**
	 * 48 darts, each with the position (as floats) and colour (0-255, alpha 1) of its vertex and
	 * the ids of its alpha 0 to 3 neighbours.
	 */
	private static void assertCube(JsonObject gmap) {
		JsonArray darts = gmap.getAsJsonArray("dartArray");
		assertEquals(48, darts.size());
		for (JsonElement e : darts) {
			JsonObject d = e.getAsJsonObject();
			JerboaDart dart = modeler.getGMap().getNode(d.get("id").getAsInt());
			Point p = (Point) dart.ebd(modeler.getPoint().getID());
			JsonObject pos = d.getAsJsonObject("position");
			// Positions travel as floats, so the expected values go through a float cast: 0.1
			// becomes 0.10000000149011612.
			assertEquals(List.of((double) (float) p.getX(), (double) (float) p.getY(), (double) (float) p.getZ()),
					List.of(pos.get("x").getAsDouble(), pos.get("y").getAsDouble(), pos.get("z").getAsDouble()));
			// The colour embedding is a java.awt.Color; its channels are compared as they are and
			// alpha must be 1.0.
			Color c = (Color) dart.ebd(modeler.getColor().getID());
			JsonObject col = d.getAsJsonObject("color");
			assertEquals(List.of((double) c.getRed(), (double) c.getGreen(), (double) c.getBlue(), 1.0),
					List.of(col.get("r").getAsDouble(), col.get("g").getAsDouble(), col.get("b").getAsDouble(), col.get("a").getAsDouble()));
			JsonArray alphas = new JsonArray();
			for (int i = 0; i <= 3; i++)
				alphas.add(dart.alpha(i).getID());
			assertEquals(alphas, d.get("alphas"));
		}
	}

	/**
	 * Queues the messages it receives and notes when its connection closes.
	 */
	private static class Client extends WebSocketClient {

		/**
		 * Filled on the websocket thread and read by the test thread, hence a blocking queue.
		 */
		final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
		final CountDownLatch closed = new CountDownLatch(1);

		Client(URI uri) {
			super(uri);
		}

		/**
		 * The object of the next message, which must be of this type.
		 */
		JsonObject next(String type) throws InterruptedException {
			// poll gives null after 10 seconds, which assertNotNull reports with the expected
			// type.
			JsonObject msg = received.poll(10, SECONDS);
			assertNotNull(msg, "no " + type + " message");
			assertEquals(type, msg.get("messageType").getAsString());
			return msg.getAsJsonObject("messageObject");
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
		}

		@Override
		public void onMessage(String message) {
			received.add(JsonParser.parseString(message).getAsJsonObject());
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			// Counts down on any close, whether the server or the client ends it.
			closed.countDown();
		}

		@Override
		public void onError(Exception ex) {
		}
	}
}
