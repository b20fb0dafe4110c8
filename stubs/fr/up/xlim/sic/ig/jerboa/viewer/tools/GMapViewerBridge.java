// Stand-in for the viewer's API (a host program with a renderer, not part of this project): what a
// modeler plugs into the viewer so it can show, copy, load and save the modeler's map.
package fr.up.xlim.sic.ig.jerboa.viewer.tools;

import java.io.PrintStream;
import java.util.List;

import fr.up.xlim.sic.ig.jerboa.trigger.tools.JerboaMonitorInfo;
import fr.up.xlim.sic.ig.jerboa.viewer.IJerboaModelerViewer;
import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaModeler;
import up.jerboa.core.util.Pair;
import up.jerboa.exception.JerboaGMapDuplicateException;

public interface GMapViewerBridge {

	boolean canUndo();

	GMapViewerColor colors(JerboaDart dart);

	GMapViewerPoint coords(JerboaDart dart);

	JerboaGMap duplicate(JerboaGMap gmap) throws JerboaGMapDuplicateException;

	List<Pair<String, String>> getCommandLineHelper();

	JerboaGMap getGMap();

	JerboaModeler getModeler();

	boolean getOrient(JerboaDart dart);

	boolean hasColor();

	boolean hasNormal();

	boolean hasOrient();

	void load(IJerboaModelerViewer viewer, JerboaMonitorInfo info);

	GMapViewerTuple normals(JerboaDart dart);

	boolean parseCommandLine(PrintStream ps, String line);

	void save(IJerboaModelerViewer viewer, JerboaMonitorInfo info);
}
