// Stand-in for the viewer's API (a host program with a renderer, not part of this project): the
// window that shows a modeler's map and hands load and save to its bridge.
package fr.up.xlim.sic.ig.jerboa.viewer;

public interface IJerboaModelerViewer {
}
