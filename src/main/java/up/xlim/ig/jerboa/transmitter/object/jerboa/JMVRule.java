package up.xlim.ig.jerboa.transmitter.object.jerboa;

import java.util.List;

/**
 * A rule of the modeler as a client sees it: its name, its category and its hooks (the nodes the
 * caller gives darts for), in the rule's order.
 *
 */
public class JMVRule {

    private String name;
    private String category;
    private List<JMVArgTopo> hooks;

    public JMVRule(String name, String category, List<JMVArgTopo> hooks) {
        this.name = name;
        this.category = category;
        // The list is kept, not copied, so later changes to it show here.
        this.hooks = hooks;
    }
}
