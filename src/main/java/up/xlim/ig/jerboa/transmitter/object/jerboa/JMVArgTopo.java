package up.xlim.ig.jerboa.transmitter.object.jerboa;

/**
 * This class is used in JMVRule to make rules arguments
 *
 */
public class JMVArgTopo{

    private String name;
    private String darts;

    /**
     * Default constructor, will contains default init values: - name: "default
     * hook name" - darts: null
     */
    public JMVArgTopo() {
        // Darts stay null until set, so readers must handle a hook with no dart list.
        this.name = "default hook name";
        this.darts = null;
    }

    /**
     * Creates an argument with the given informations.
     *
     * @param name Name of the hook for the rule.
     * @param darts Darts contains in the hook of the rule, separated by a
     * coma.
     */
    public JMVArgTopo(String name, String darts) {
        this.name = name;
        this.darts = darts;
    }

    /**
     * Get the name of the hook for the rule.
     *
     * @return The name of the hook.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Change the name of the hook for the rule, you can name your hook as you
     * want.
     *
     * @param name New name of the hook.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the darts contents in the hook, separated by commas.
     *
     * @return The list of darts separated by commas. Ex: "1,1,25,4", make a
     * hook with four darts: "1", "1", "25" and "4".
     */
    public String getDarts() {
        return this.darts;
    }

    /**
     * Change the darts of the hook, are separated by commas.
     *
     * @param darts New list of darts, separated by comma. Ex: "1,1,25,4", make
     * a hook with four darts: "1", "1", "25" and "4".
     */
    public void setDarts(String darts) {
        // Stored as one string; nothing here splits or validates the comma list.
        this.darts = darts;
    }    
}
