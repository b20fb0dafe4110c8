/*
 * Rule whose left and right sides are the single hooked node n0 over the whole connected component
 * <0,1,2,3>, with the same orbit on both sides, so no link changes and the only effect is the
 * colour expression writing a freshly built JColor onto the darts of n0.
 */
package up.xlim.joptopt.gen.Tools;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleOperation;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleExpression;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.core.util.JerboaRuleGenerated;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.gen.Joptopt;

/**
 * Gives every vertex of the hooked connected component a new random colour.
 */
public class RandomColor extends JerboaRuleGenerated {
	/**
	 * Written by each compute call and read by n0(), so it holds the pattern row of the latest
	 * expression call.
	 */
	private transient JerboaRowPattern curleftPattern;

	public RandomColor(Joptopt modeler) throws JerboaException {
		super(modeler,"RandomColor", "Tools");
		JerboaRuleNode ln0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1,2,3), 3); left.add(ln0); hooks.add(ln0);
		JerboaRuleNode rn0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1,2,3), 3, new RandomColorExprRn0color()); right.add(rn0);
		
		computeEfficientTopoStructure();
		computeSpreadOperation();
	}
	

	@Override
	public int reverseAssoc(int i) {
		// n0 is the only node on either side, so index 0 maps to 0 and any other index gives -1.
		switch(i){
			case 0: return 0;
		}
		return -1;
	}

	@Override
	public int attachedNode(int i) {
		switch(i){
			case 0: return 0;
		}
		return -1;
	}
	
	
	private class RandomColorExprRn0color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// One value per dart; the colour orbit is the vertex, so the last of its darts wins.
			return new JColor();
		}

		@Override
		public String getName() {
			return "color";
		}

		@Override
		public int getEmbedding() {
			return ((Joptopt)modeler).getColor().getID();
		}

	}
	
	
	private JerboaDart n0(){
		return curleftPattern.getNode(0);
	}
	
}
