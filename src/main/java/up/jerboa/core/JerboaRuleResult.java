package up.jerboa.core;

import java.util.ArrayList;
import java.util.List;

/**
 * What a rule application made: column i holds, row by row, the darts of right node i.
 */
public class JerboaRuleResult {

	private final List<List<JerboaDart>> cols = new ArrayList<>();

	public JerboaRuleResult(JerboaRuleOperation rule) {
		// One empty column per right node, filled by applyRule; get gives the live list.
		for (int i = 0; i < rule.getRight().size(); i++)
			cols.add(new ArrayList<>());
	}

	public List<JerboaDart> get(int col) {
		return cols.get(col);
	}
}
