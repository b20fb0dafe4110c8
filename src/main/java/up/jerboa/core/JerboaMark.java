package up.jerboa.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * A dart marker. A bounded marker uses one tag bit of the darts; an unbounded one keeps its own
 * set of marked darts.
 */
public class JerboaMark {

	/**
	 * -1 exactly when marked holds the set; otherwise a tag bit from 0 to 63.
	 */
	final int tag;
	final Set<JerboaDart> marked;

	JerboaMark(int tag) {
		this.tag = tag;
		this.marked = tag < 0 ? Collections.newSetFromMap(new IdentityHashMap<>()) : null;
	}

	public boolean isMarked(JerboaDart d) {
		// A tag marker reads the dart's own bit, so the marks are held by the darts themselves.
		return marked == null ? (d.tags & (1L << tag)) != 0 : marked.contains(d);
	}

	void set(JerboaDart d, boolean on) {
		if (marked != null) {
			if (on)
				marked.add(d);
			else
				marked.remove(d);
		} else if (on) {
			d.tags |= 1L << tag;
		} else {
			d.tags &= ~(1L << tag);
		}
	}
}
