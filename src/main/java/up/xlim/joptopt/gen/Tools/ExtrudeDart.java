/*
 * Extrudes a single free dart into an edge by adding a dart n1, sewn to it by α0, whose point is
 * built from the dart's point and myVector. The typed applyRule stores the vector and the askUser
 * flag, then calls the overridden generic applyRule, which runs the library rule and then
 * postprocess. When askUser is true, midprocess replaces myVector with the vector returned by
 * Vector.askForVector. Postprocess sets askUser back to true, so each later application asks again
 * unless the caller passes false once more.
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

public class ExtrudeDart extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;
	/**
	 * Read by the n1 point expression. Nothing clears it after a call, so with askUser false and
	 * no new vector the previous one is used again.
	 */
	protected Vector myVector;
	protected boolean askUser;

	public ExtrudeDart(Joptopt modeler) throws JerboaException {
		super(modeler,"ExtrudeDart", "Tools");
		JerboaRuleNode ln0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(), 3); left.add(ln0); hooks.add(ln0);
		// All four α on the left are loops, so only an isolated dart matches.
		ln0.setAlpha(0, ln0); ln0.setAlpha(1, ln0); ln0.setAlpha(2, ln0); ln0.setAlpha(3, ln0);
		JerboaRuleNode rn0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(), 3, new ExtrudeDartExprRn0color()); right.add(rn0);
		JerboaRuleNode rn1  = new JerboaRuleNode("n1", 1, JerboaOrbit.orbit(), 3, new ExtrudeDartExprRn1point(), new ExtrudeDartExprRn1color()); right.add(rn1);
		rn0.setAlpha(0, rn1);
		rn0.setAlpha(1, rn0); rn0.setAlpha(2, rn0); rn0.setAlpha(3, rn0);
		rn1.setAlpha(1, rn1); rn1.setAlpha(2, rn1); rn1.setAlpha(3, rn1);
		
		computeEfficientTopoStructure();
		computeSpreadOperation();
		// By default the extrusion vector is asked from the user in midprocess. The typed
		// applyRule below and setAskUser can set this flag to false.
		askUser = true;
	}
	

	@Override
	public int reverseAssoc(int i) {
		switch(i){
			case 0: return 0;
			case 1: return -1;
		}
		return -1;
	}

	@Override
	public int attachedNode(int i) {
		switch(i){
			case 0: return 0;
			case 1: return 0;
		}
		return -1;
	}
	
	@Override
	public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaInputHooks _hooks) throws JerboaException {
		// Running postprocess after the library call sets askUser back to true even when the typed
		// overload set it to false. If super.applyRule throws, this line is skipped and askUser
		// keeps its value.
		JerboaRuleResult res = super.applyRule(gmap, _hooks);
		postprocess(gmap,res);
		return res;
	}
	
    public JerboaRuleResult applyRule(JerboaGMap gmap, 
		JerboaDart n0, Vector myVector, boolean askUser) throws JerboaException {
		JerboaInputHooksGeneric ____jme_hooks= new JerboaInputHooksGeneric();
		____jme_hooks.addCol(n0);
		setMyVector(myVector);
		setAskUser(askUser);
		return applyRule(gmap, ____jme_hooks);
	}
	
	
	private class ExtrudeDartExprRn0color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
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
	
	private class ExtrudeDartExprRn1point implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// The new end is built from the hooked dart's point at embedding 0 and myVector, so
			// the vector has to be set, by the caller or by midprocess, before the right side is
			// built.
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
	
	private class ExtrudeDartExprRn1color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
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
		// With askUser false, the vector given to the typed applyRule or to setMyVector is kept.
		// Returning true lets the rule go on in both cases.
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
		// Resetting here makes asking the user the default again for the next application.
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
