/*
 * Marks a voxel's stage in fast marching: frozen, narrow band, or far.
 */
package up.xlim.joptopt.tools.enums;

public enum FMMState {
    FROZEN, NARROW_BAND, FAR;
}
