// Stand-in for the viewer's API (a host program with a renderer, not part of this project): the
// progress monitor the viewer passes to long operations.
package fr.up.xlim.sic.ig.jerboa.trigger.tools;

public interface JerboaMonitorInfo {
}
