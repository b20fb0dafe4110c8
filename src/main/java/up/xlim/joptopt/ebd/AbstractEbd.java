/*
 * Base type for embedding values that can describe themselves for debugging.
 */
package up.xlim.joptopt.ebd;

public abstract class AbstractEbd {
	
	public abstract String toStringDebug();
	
}
