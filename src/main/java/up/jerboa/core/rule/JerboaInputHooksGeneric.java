/*
 * Holds the darts a caller gives to a rule, one list per hook column, with columns kept in the
 * order they are added.
 */
package up.jerboa.core.rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaInputHooks;
import up.jerboa.exception.JerboaException;

/**
 * Hooks as a list of columns of darts.
 */
public class JerboaInputHooksGeneric implements JerboaInputHooks {

	private final List<List<JerboaDart>> cols = new ArrayList<>();

	public void addCol(JerboaDart dart) {
		List<JerboaDart> col = new ArrayList<>();
		col.add(dart);
		cols.add(col);
	}

	/**
	 * The list is copied, so later changes to the caller's list do not reach the hooks.
	 */
	public void addCol(List<JerboaDart> darts) {
		cols.add(new ArrayList<>(darts));
	}

	public List<JerboaDart> getCol(int col) {
		return cols.get(col);
	}

	@Override
	public JerboaDart dart(int col, int row) throws JerboaException {
		// A missing column or row throws JerboaException instead of an index error.
		if (col >= cols.size() || row >= cols.get(col).size())
			throw new JerboaException("No hooked dart at column " + col + ", row " + row);
		return cols.get(col).get(row);
	}

	@Override
	public Iterator<JerboaDart> iterator() {
		// Column by column, each column in row order.
		return cols.stream().flatMap(List::stream).iterator();
	}
}
