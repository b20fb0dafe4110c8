/*
 * Connects the Joptopt modeler to the Jerboa G-map viewer, and also serves as the factory used to
 * duplicate its G-maps. The viewer gets each dart's color and point from the dart's embeddings. It
 * is told that normals and orientation are absent. Loading and saving go through a Swing file
 * chooser and pass the file stream to the JBA format or the OBJ importer. The "loadobj" console
 * command reaches the same OBJ importer by path. Every call acts on the one modeler given to the
 * constructor.
 */
package up.xlim.joptopt.bridge;

import fr.up.xlim.sic.ig.jerboa.trigger.tools.JerboaMonitorInfo;
import fr.up.xlim.sic.ig.jerboa.viewer.IJerboaModelerViewer;
import fr.up.xlim.sic.ig.jerboa.viewer.tools.GMapViewerBridge;
import fr.up.xlim.sic.ig.jerboa.viewer.tools.GMapViewerColor;
import fr.up.xlim.sic.ig.jerboa.viewer.tools.GMapViewerPoint;
import fr.up.xlim.sic.ig.jerboa.viewer.tools.GMapViewerTuple;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaEmbeddingInfo;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaGMapArray;
import up.jerboa.core.JerboaModeler;
import up.jerboa.core.util.JerboaGMapDuplicateFactory;
import up.jerboa.core.util.Pair;
import up.jerboa.exception.JerboaException;
import up.jerboa.exception.JerboaGMapDuplicateException;
import up.jerboa.util.ConsoleJerboaSerializerMonitor;
import up.jerboa.util.serialization.JerboaSerializeException;
import up.jerboa.util.serialization.jba.JBAFormat;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.objformat.OBJImporter;
import up.xlim.joptopt.tools.JBAJoptOpt;

public class JoptoptBridge implements GMapViewerBridge, JerboaGMapDuplicateFactory {

	private Joptopt modeler;
	private JerboaEmbeddingInfo ebdColor;
	/**
	 * Color embedding id, looked up once in the constructor so colors() reads each dart's color by
	 * id rather than by name.
	 */
	private int ebdColorID;
	
	public JoptoptBridge(Joptopt modeler) {
		this.modeler = modeler;
		this.ebdColor = modeler.getColor();
		this.ebdColorID = ebdColor.getID();
	}

	@Override
	public JerboaEmbeddingInfo convert(JerboaEmbeddingInfo info) {
		return info;
	}

	@Override
	public Object duplicate(JerboaEmbeddingInfo info, Object value) {
		return value;
	}

	@Override
	public boolean manageEmbedding(JerboaEmbeddingInfo info) {
		return false;
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	@Override
	public GMapViewerColor colors(JerboaDart dart) {
		return new GMapViewerColor((Color)dart.ebd(ebdColorID));
	}

	@Override
	public GMapViewerPoint coords(JerboaDart d) {
		// The position embedding is found by its name "point" and narrowed from double to float
		// for the viewer.
		Point v = (Point)d.ebd("point");
		return new GMapViewerPoint((float)v.getX(), (float)v.getY(), (float)v.getZ());
	}

	@Override
	public JerboaGMap duplicate(JerboaGMap gmap) throws JerboaGMapDuplicateException {
		JerboaGMap newgmap = new JerboaGMapArray(gmap.getModeler());
		gmap.duplicateInGMap(newgmap, this);
		return newgmap;
	}

	@Override
	public List<Pair<String, String>> getCommandLineHelper() {
		// One (command, help text) pair for each console command that parseCommandLine accepts.
		List<Pair<String, String>> res = new ArrayList<>();
		res.add(new Pair<>("loadobj", " load an obj file. Ex: loadobj toto.obj"));
		return res;
	}

	@Override
	public JerboaGMap getGMap() {
		return this.modeler.getGMap();
	}

	@Override
	public JerboaModeler getModeler() {
		return this.modeler;
	}

	@Override
	public boolean getOrient(JerboaDart dart) {
		return false;
	}

	@Override
	public boolean hasColor() {
		return true;
	}

	@Override
	public boolean hasNormal() {
		return false;
	}

	@Override
	public boolean hasOrient() {
		return false;
	}

	@Override
	public void load(IJerboaModelerViewer viewer, JerboaMonitorInfo info) {
        // The chooser opens in the working directory; the loader is chosen below from the file
        // name's extension, not from the filter the user picked.
        final JFileChooser filec = new JFileChooser(".");
        javax.swing.filechooser.FileFilter jbafilter = new FileNameExtensionFilter("JBA file (*.jba)", "jba");
        javax.swing.filechooser.FileFilter objfilter = new FileNameExtensionFilter("OBJ file (*.obj)", "obj");
        filec.addChoosableFileFilter(jbafilter);
        filec.addChoosableFileFilter(objfilter);

        if (filec.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
           // The extension begins at the last dot, so "a.b.obj" gives ".obj"; a name with no dot
           // is taken whole and falls to the default case.
           String extension = filec.getSelectedFile().getName().substring(Math.max(0, filec.getSelectedFile().getName().lastIndexOf(".")));
           switch (extension) {
			// JBA loading uses a JBAJoptOpt helper built on this modeler and bridge; any read or
			// format error is rethrown unchecked, which ends the load.
			case ".jba": {
			    JBAFormat jbaformat = new JBAFormat(JoptoptBridge.this.getModeler(), new ConsoleJerboaSerializerMonitor(), new JBAJoptOpt(modeler, this));
	            try (FileInputStream in = new FileInputStream(filec.getSelectedFile())) {
	                jbaformat.load(in);
	            } catch (JerboaSerializeException | JerboaException | IOException e) {
	                throw new RuntimeException(e);
	            }
			}			
				break;
			// OBJ files are parsed straight into the modeler; an IOException is printed and the
			// method returns normally.
			case ".obj":{
				try (FileInputStream in = new FileInputStream(filec.getSelectedFile())) {
					OBJImporter objimport = new OBJImporter(modeler);
					objimport.parse(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
				break;
			// The match is case-sensitive, so a name ending in ".OBJ" or ".JBA" also loads
			// nothing.
			default:
				break;
			}
        }
	}

	@Override
	public GMapViewerTuple normals(JerboaDart dart) {
		return null;
	}

	@Override
	public boolean parseCommandLine(PrintStream ps, String line) {
		StringTokenizer tokenizer = new StringTokenizer(line);
		String cmd = tokenizer.nextToken();
		switch (cmd) {
			case "loadobj": {
				// 8 is the length of "loadobj " (the command plus one space). Any extra spaces or
				// tabs become part of the path; "loadobj" alone gives an empty path.
				String file = line.substring(Math.min(8, line.length()));
				try (FileInputStream in = new FileInputStream(file)) {
					OBJImporter objimport = new OBJImporter(modeler);
					objimport.parse(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
				}
			default:
				break;
		}
		return false;
	}

	@Override
	public void save(IJerboaModelerViewer viewer, JerboaMonitorInfo info) {
		// The JBA filter is made the active one, but the chosen name is used as typed, so no
		// ".jba" is appended; errors are rethrown unchecked as in load.
		final JFileChooser filec = new JFileChooser(".");
        javax.swing.filechooser.FileFilter jbafilter = new FileNameExtensionFilter("JBA file (*.jba)", "jba");
        filec.addChoosableFileFilter(jbafilter);
        filec.setFileFilter(jbafilter);
        if (filec.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			JBAFormat jbaformat = new JBAFormat(JoptoptBridge.this.getModeler(), new ConsoleJerboaSerializerMonitor(), new JBAJoptOpt(modeler, this));
            try (FileOutputStream out = new FileOutputStream(filec.getSelectedFile())) {
                jbaformat.save(out);
            } catch (JerboaSerializeException | JerboaException | IOException e) {
                throw new RuntimeException(e);
            }
		}
	}

	public void loadFile(String filepath) {
	}

}
