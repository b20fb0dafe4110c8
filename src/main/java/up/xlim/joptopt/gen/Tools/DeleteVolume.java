/*
 * The single left node spans the <0,1,2> orbit, so it matches the whole volume reached from the
 * hook. With no right node, nothing is kept or created.
 */
package up.xlim.joptopt.gen.Tools;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.core.util.JerboaRuleGenerated;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.gen.Joptopt;

/**
 * Removes every dart of the hooked volume, whose alpha3 must be free: the rule has no right node.
 */
public class DeleteVolume extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;

	public DeleteVolume(Joptopt modeler) throws JerboaException {
		super(modeler,"DeleteVolume", "Tools");
		JerboaRuleNode ln0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1,2), 3); left.add(ln0); hooks.add(ln0);
		// A volume sewn to another in alpha3 does not match.
		ln0.setAlpha(3, ln0);
		
		computeEfficientTopoStructure();
		computeSpreadOperation();
	}
	

	/**
	 * There is no right node to map, so every index gives -1.
	 */
	@Override
	public int reverseAssoc(int i) {
		return -1;
	}

	@Override
	public int attachedNode(int i) {
		return -1;
	}
	
	
	private JerboaDart n0(){
		return curleftPattern.getNode(0);
	}
	
}
