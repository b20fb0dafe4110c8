/*
 * Matches an edge of two darts that is free in alpha1 to alpha3. It adds n1 through alpha1, then
 * n2 through alpha0, then n3 through alpha1, so the two edges are joined by two sides into one
 * face. Only n2 computes a point, from n0's point and myVector; n3 shares it through alpha1, and
 * n1 shares n0's point. myVector comes either from the typed applyRule, which can turn the dialog
 * off, or from the dialog in midprocess. postprocess turns askUser back on after each application.
 */
package up.xlim.joptopt.gen.Tools;

import java.util.List;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaInputHooks;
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
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.tools.Vector;

/**
 * Extrudes an isolated edge n0 along myVector into a square face: n1 and n2 make the sides, n3 the
 * copy of the edge moved by the vector.
 */
public class ExtrudeEdge extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;
	/**
	 * Read by the n2 point expression; postprocess does not clear it, so a vector stays after a
	 * run.
	 */
	protected Vector myVector;
	protected boolean askUser;

	public ExtrudeEdge(Joptopt modeler) throws JerboaException {
		super(modeler,"ExtrudeEdge", "Tools");
		// The orbit <0> covers both darts of the edge, so each end gives one row.
		JerboaRuleNode ln0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0), 3); left.add(ln0); hooks.add(ln0);
		// The edge must not be linked to anything but itself, or it does not match.
		ln0.setAlpha(1, ln0); ln0.setAlpha(2, ln0); ln0.setAlpha(3, ln0);
		JerboaRuleNode rn0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0), 3); right.add(rn0);
		// The -1 drops alpha0, so the two n1 darts are not sewn together; each takes its point
		// from n0 through alpha1.
		JerboaRuleNode rn1  = new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(-1), 3); right.add(rn1);
		// Only n2 carries expressions; n3 gets the moved point through alpha1.
		JerboaRuleNode rn2  = new JerboaRuleNode("n2", 2, JerboaOrbit.orbit(-1), 3, new ExtrudeEdgeExprRn2point(), new ExtrudeEdgeExprRn2color()); right.add(rn2);
		// Keeps the old alpha0, so the two n3 darts form the moved copy of the edge.
		JerboaRuleNode rn3  = new JerboaRuleNode("n3", 3, JerboaOrbit.orbit(0), 3); right.add(rn3);
		rn0.setAlpha(1, rn1);
		rn1.setAlpha(0, rn2);
		rn2.setAlpha(1, rn3);
		// Every new dart is unsewn in alpha2 and alpha3, leaving a lone face.
		rn0.setAlpha(2, rn0); rn0.setAlpha(3, rn0);
		rn1.setAlpha(2, rn1); rn1.setAlpha(3, rn1);
		rn2.setAlpha(2, rn2); rn2.setAlpha(3, rn2);
		rn3.setAlpha(2, rn3); rn3.setAlpha(3, rn3);
		
		computeEfficientTopoStructure();
		computeSpreadOperation();
		// As in ExtrudeDart, the vector is asked in midprocess unless askUser is set to false.
		askUser = true;
	}
	

	/**
	 * Only n0 keeps old darts.
	 */
	@Override
	public int reverseAssoc(int i) {
		switch(i){
			case 0: return 0;
		}
		return -1;
	}

	/**
	 * All four right nodes belong to the single left node.
	 */
	@Override
	public int attachedNode(int i) {
		switch(i){
			case 0: case 1: case 2: case 3: return 0;
		}
		return -1;
	}
	
	@Override
	public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaInputHooks _hooks) throws JerboaException {
		JerboaRuleResult res = super.applyRule(gmap, _hooks);
		// Puts askUser back to true, so the next untyped call shows the dialog again.
		postprocess(gmap,res);
		return res;
	}
	
    /**
     * For example, applyRule(g, d, v, false) uses v without a dialog, while passing true shows the
     * dialog, which overwrites v.
     */
    public JerboaRuleResult applyRule(JerboaGMap gmap, 
		JerboaDart n0, Vector myVector, boolean askUser) throws JerboaException {
		JerboaInputHooksGeneric ____jme_hooks= new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		setMyVector(myVector);
		setAskUser(askUser);
		return applyRule(gmap, ____jme_hooks);
	}
	
	
	private class ExtrudeEdgeExprRn2point implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// Computed once per row, so each end of the edge gets its own point built from its n0
			// point and myVector.
			return new Point((Point)curleftPattern.getNode(0).ebd(0), myVector);
		}

		@Override
		public String getName() {
			return "point";
		}

		@Override
		public int getEmbedding() {
			return ((Joptopt)modeler).getPoint().getID();
		}

	}
	
	private class ExtrudeEdgeExprRn2color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// The new far vertex gets a default colour.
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
	
	@Override
	public boolean hasMidprocess() {
		return true;
	}
	
	@Override
	public boolean midprocess(JerboaGMap gmap,List<JerboaRowPattern> leftPattern)throws JerboaException{
		// When askUser is true, the vector from the dialog replaces any vector set beforehand.
		if (askUser) {
			myVector = Vector.askForVector();
		}
		return true;
	}
	@Override
	public boolean hasPostprocess() {
		return true;
	}
	
	@Override
	public void postprocess(JerboaGMap gmap,JerboaRuleResult res)throws JerboaException{
		// Only askUser is reset here; myVector keeps its last value.
		askUser = true;
	}
	public Vector getMyVector() {
		return this.myVector;
	}
	
	public void setMyVector(Vector _myVector) {
		this.myVector = _myVector;
	}
	public boolean getAskUser() {
		return this.askUser;
	}
	
	public void setAskUser(boolean _askUser) {
		this.askUser = _askUser;
	}
	
}
