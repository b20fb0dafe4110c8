package up.jerboa.util.serialization.jba;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaEmbeddingInfo;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaModeler;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.exception.JerboaException;
import up.jerboa.util.ConsoleJerboaSerializerMonitor;
import up.jerboa.util.serialization.JerboaSerializeException;

/**
 * Saves the modeler's map as text and loads such a file into it; the embedding values go through
 * a JBAEmbeddingSerialization. The file is UTF-8, one item per line:
 * <pre>
 * JBA
 * dimension 3
 * darts 48
 * 1 3 7 0                 one line per dart: its alpha 0 to alpha dimension as dart numbers;
 * ...                     darts are numbered from 0 in line order, a free alpha names the dart
 * embedding point         then one section per embedding the serializer writes: its name,
 * orbit 1 2 3             the alphas of its orbit,
 * class up.xlim.joptopt.ebd.Point    the class of its values,
 * values 8                the number of lines that follow, one per value:
 * 0 1 5 = 0.0 0.0 1.0     the darts holding it, " = ", then its text verbatim to the line end
 * ...
 * end
 * </pre>
 * Darts without a value are not listed. An embedding is written when it has values and serialize
 * gives text for them.
 */
public class JBAFormat {

	private JerboaModeler modeler;
	private ConsoleJerboaSerializerMonitor monitor;
	private JBAEmbeddingSerialization serializer;
	/**
	 * Lines read by the current load, used in error messages; load resets it to 0.
	 */
	private int lineNumber;

	public JBAFormat(JerboaModeler modeler, ConsoleJerboaSerializerMonitor monitor, JBAEmbeddingSerialization serializer) {
		this.modeler = modeler;
		this.monitor = monitor;
		this.serializer = serializer;
	}

	/**
	 * Writes the modeler's map and flushes the stream, which stays open.
	 */
	public void save(OutputStream out) throws JerboaSerializeException, JerboaException {
		JerboaGMap gmap = modeler.getGMap();
		int dim = gmap.getDimension();
		// Darts are renumbered in iteration order, so the holes of deleted darts are not saved.
		int[] num = new int[gmap.getLength()];
		int n = 0;
		for (JerboaDart d : gmap)
			num[d.getID()] = n++;
		monitor.setMessage("Saving " + n + " darts of dimension " + dim);
		StringBuilder sb = new StringBuilder("JBA\ndimension " + dim + "\ndarts " + n + "\n");
		for (JerboaDart d : gmap) {
			for (int i = 0; i <= dim; i++)
				sb.append(i == 0 ? "" : " ").append(num[d.alpha(i).getID()]);
			sb.append('\n');
		}
		for (JerboaEmbeddingInfo info : modeler.getAllEmbedding()) {
			StringBuilder values = new StringBuilder();
			int count = 0;
			// Marks darts already written for this embedding, so a value shared by an orbit is
			// written once.
			boolean[] listed = new boolean[gmap.getLength()];
			for (JerboaDart d : gmap) {
				Object value = d.ebd(info.getID());
				if (value == null || listed[d.getID()])
					continue;
				CharSequence text = serializer.serialize(info, value);
				// One value without text drops the whole embedding: the lines gathered so far are
				// discarded and no section is written.
				if (text == null) {
					count = 0;
					break;
				}
				// Load reads each value to the end of its line, so a line break would split it.
				if (text.toString().indexOf('\n') >= 0 || text.toString().indexOf('\r') >= 0)
					throw new JerboaSerializeException("The text of a " + info.getName() + " value holds a line break");
				// One line per value: the darts of its orbit that share this very object.
				for (JerboaDart o : gmap.collect(d, info.getOrbit(), JerboaOrbit.orbit())) {
					// Compared by identity: a dart of the orbit holding another object, even an
					// equal one, gets its own line later.
					if (o.ebd(info.getID()) == value) {
						listed[o.getID()] = true;
						values.append(num[o.getID()]).append(' ');
					}
				}
				// Load splits at the first '=', so only the text may contain one.
				values.append("= ").append(text).append('\n');
				count++;
			}
			if (count == 0)
				continue;
			monitor.setMessage("Saving " + count + " values of " + info.getName());
			sb.append("embedding ").append(info.getName()).append("\norbit");
			for (int p = 0; p < info.getOrbit().size(); p++)
				sb.append(' ').append(info.getOrbit().get(p));
			sb.append("\nclass ").append(info.getType().getName()).append("\nvalues ").append(count).append('\n').append(values);
		}
		sb.append("end\n");
		try {
			// The writer is not closed, since that would close out; the flush empties the
			// BufferedWriter.
			Writer writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
			writer.write(sb.toString());
			writer.flush();
		} catch (IOException e) {
			throw new JerboaSerializeException("Cannot write the map", e);
		}
	}

	/**
	 * Adds the darts of the file to the modeler's map. The whole file is read before the map is
	 * touched, so a malformed file leaves the map as it was.
	 */
	public void load(InputStream in) throws JerboaSerializeException, JerboaException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		lineNumber = 0;
		field(reader, "JBA");
		// Any non-negative number parses; the serializer and the modeler's dimension decide what
		// loads.
		int dim = number(field(reader, "dimension"), Integer.MAX_VALUE);
		if (!serializer.manageDimension(dim) || dim > modeler.getDimension())
			throw new JerboaSerializeException("A map of dimension " + dim + " cannot be loaded");
		int n = number(field(reader, "darts"), Integer.MAX_VALUE);
		List<int[]> alphas = new ArrayList<>();
		for (int k = 0; k < n; k++) {
			String[] tokens = tokens(line(reader));
			if (tokens.length != dim + 1)
				throw malformed("expected " + (dim + 1) + " alphas");
			int[] links = new int[dim + 1];
			for (int i = 0; i <= dim; i++)
				links[i] = number(tokens[i], n);
			alphas.add(links);
		}
		for (int k = 0; k < n; k++) {
			for (int i = 0; i <= dim; i++) {
				// Each alpha must be an involution: if dart 0's alpha 1 is 3, dart 3's alpha 1
				// must be 0. A free dart names itself and passes.
				if (alphas.get(alphas.get(k)[i])[i] != k)
					throw new JerboaSerializeException("alpha" + i + " of dart " + k + " is not an involution");
			}
		}
		List<JerboaEmbeddingInfo> infos = new ArrayList<>();
		List<int[]> valueDarts = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		String line;
		// Sections repeat until the line "end"; nothing after it is read.
		while (!(line = line(reader)).equals("end")) {
			if (!line.startsWith("embedding "))
				throw malformed("expected embedding or end");
			// The rest of the line, spaces included, is the name.
			String name = line.substring("embedding ".length());
			String[] orbitTokens = tokens(field(reader, "orbit"));
			int[] orbit = new int[orbitTokens.length];
			for (int p = 0; p < orbit.length; p++)
				orbit[p] = number(orbitTokens[p], Integer.MAX_VALUE);
			String clazz = field(reader, "class");
			int count = number(field(reader, "values"), Integer.MAX_VALUE);
			// Null means the section is still read and its dart numbers checked, but its values
			// are dropped.
			JerboaEmbeddingInfo info = serializer.searchCompatibleEmbedding(name, JerboaOrbit.orbit(orbit), clazz);
			for (int v = 0; v < count; v++) {
				line = line(reader);
				int eq = line.indexOf('=');
				if (eq < 0)
					throw malformed("expected darts = value");
				String[] dartTokens = tokens(line.substring(0, eq));
				int[] darts = new int[dartTokens.length];
				for (int k = 0; k < darts.length; k++)
					darts[k] = number(dartTokens[k], n);
				String text = line.substring(eq + 1);
				// Only the one space save writes is removed: "0 =  x" gives " x".
				text = text.startsWith(" ") ? text.substring(1) : text;
				if (info == null)
					continue;
				try {
					values.add(serializer.unserialize(info, text));
				} catch (RuntimeException e) {
					throw new JerboaSerializeException("Line " + lineNumber + ": cannot read a value of " + name, e);
				}
				// These three lists stay parallel: index v of each describes one value.
				infos.add(info);
				valueDarts.add(darts);
			}
		}
		monitor.setMessage("Loading " + n + " darts of dimension " + dim);
		// Nothing above changes the map, so every error raised before this line leaves it as it
		// was.
		JerboaGMap gmap = modeler.getGMap();
		// created.get(k) is the dart numbered k in the file.
		List<JerboaDart> created = Arrays.asList(gmap.addNodes(n));
		for (int k = 0; k < n; k++) {
			for (int i = 0; i <= dim; i++)
				created.get(k).setAlpha(i, created.get(alphas.get(k)[i]));
		}
		// The darts of one orbit of the modeler's embedding get the one value read for the first of
		// them, so they share it.
		for (int v = 0; v < values.size(); v++) {
			int id = infos.get(v).getID();
			for (int k : valueDarts.get(v)) {
				// A dart already set by an earlier line's orbit keeps its value, so the first line
				// reaching an orbit wins.
				if (created.get(k).ebd(id) != null)
					continue;
				// The orbit is the modeler's embedding's, not the one stored in the file.
				for (JerboaDart o : gmap.collect(created.get(k), infos.get(v).getOrbit(), JerboaOrbit.orbit()))
					o.setEmbedding(id, values.get(v));
			}
		}
		// Darts in file order, after every link and value is set.
		serializer.completeProcess(gmap, created);
	}

	private String line(BufferedReader reader) throws JerboaSerializeException {
		try {
			String line = reader.readLine();
			// Counted even at the end of the file, so "ends early" names the line after the last.
			lineNumber++;
			if (line == null)
				throw malformed("the file ends early");
			return line;
		} catch (IOException e) {
			throw new JerboaSerializeException("Cannot read the map", e);
		}
	}

	/**
	 * Reads a line "key" or "key rest" and gives the rest.
	 */
	private String field(BufferedReader reader, String key) throws JerboaSerializeException {
		String line = line(reader);
		// A bare key gives "": a line "orbit" alone means an empty orbit.
		if (line.equals(key))
			return "";
		// The key must be followed by a space, so "darts3" is rejected.
		if (!line.startsWith(key + " "))
			throw malformed("expected " + key);
		return line.substring(key.length() + 1);
	}

	private static String[] tokens(String text) {
		text = text.trim();
		// Blank text gives no tokens rather than one empty token.
		return text.isEmpty() ? new String[0] : text.split("\\s+");
	}

	/**
	 * A number from 0 to bound - 1.
	 */
	private int number(String text, int bound) throws JerboaSerializeException {
		try {
			// parseInt accepts a sign; negatives fail the bound check. With bound 4, "4" and "-1"
			// are both rejected.
			int value = Integer.parseInt(text.trim());
			if (value >= 0 && value < bound)
				return value;
		} catch (NumberFormatException e) {
			// reported below
		}
		// Non-numbers and out-of-range numbers both end here.
		throw malformed("bad number " + text);
	}

	private JerboaSerializeException malformed(String what) {
		return new JerboaSerializeException("Line " + lineNumber + ": " + what);
	}
}
