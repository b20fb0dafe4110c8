/*
 * Generated rule that writes one color onto every dart of a vertex orbit ⟨1,2,3⟩. The left and
 * right nodes match the same orbit, and the right node's expression rebuilds the color embedding
 * from the colorInput field. Callers either use the three-argument applyRule, which sets
 * colorInput first, or call setColorInput before the generic applyRule. The field keeps its value
 * between applications.
 */
package up.xlim.joptopt.gen.FastMarchingTools;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleOperation;
import up.jerboa.core.JerboaRuleResult;
import up.jerboa.core.rule.JerboaInputHooksGeneric;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleExpression;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.core.util.JerboaRuleGenerated;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.gen.Joptopt;

public class FMMSetVertexColor extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;
	/**
	 * This field is read at each expression evaluation, so it must be set before the rule runs.
	 */
	protected JColor colorInput;
	public FMMSetVertexColor(Joptopt modeler) throws JerboaException {
		super(modeler, "FMMSetVertexColor", "FastMarchingTools");
	
		JerboaRuleNode ln0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3);
		left.add(ln0);
		hooks.add(ln0);
	
		JerboaRuleNode rn0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(1,2,3), 3, new FMMSetVertexColorExprRn0color());
		right.add(rn0);
	
		computeEfficientTopoStructure();
		computeSpreadOperation();
	}
	
	/**
	 * Right node 0 corresponds to left node 0; any other index has no match and gives -1.
	 */
	public int reverseAssoc(int i) {
		switch(i) {
			case 0: return 0;
		}
		return -1;
	}
	
	public int attachedNode(int i) {
		switch(i) {
			case 0: return 0;
		}
		return -1;
	}
	
	public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaDart n0, JColor colorInput) throws JerboaException {
		JerboaInputHooksGeneric ____jme_hooks = new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		setColorInput(colorInput);
		return applyRule(gmap, ____jme_hooks);
	}
	
	private class FMMSetVertexColorExprRn0color implements JerboaRuleExpression {
		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation rule, JerboaRowPattern leftPattern, JerboaRuleNode rulenode) throws JerboaException {
			curleftPattern = leftPattern;
			// Wraps colorInput in a new JColor on each evaluation.
			return new JColor(colorInput) ;
		}
	
		@Override
		public String getName() {
			return "color";
		}
		
		@Override
		public int getEmbedding() {
			// Binds the expression to the modeler's color embedding, so its result replaces that
			// embedding on the matched orbit.
			return ((Joptopt) modeler).getColor().getID();
		}
	}
	
	private JerboaDart n0(){
		return curleftPattern.getNode(0);
	}
	public JColor getColorInput(){
		return colorInput;
	}
	
	public void setColorInput(JColor _colorInput){
		this.colorInput = _colorInput;
	}
}
