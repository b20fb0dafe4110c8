package up.jerboa.core;

import up.jerboa.exception.JerboaException;

/**
 * The darts a rule is applied on: column i holds the darts given for hook i. Iterating gives every
 * dart of every column.
 */
public interface JerboaInputHooks extends Iterable<JerboaDart> {

	/**
	 * Row row of column col, where col follows the rule's hooks.
	 */
	public JerboaDart dart(int col, int row) throws JerboaException;
}
