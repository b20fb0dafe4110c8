/*
 * Rule that replaces the point of every dart in the hooked <0,1,2> orbit and keeps all links, the
 * orbit being the same on both sides. The four-argument applyRule stores the vector and askUser in
 * fields and calls the hook-based applyRule, which runs the base rule, whose midprocess may
 * overwrite myVector from the user, and then postprocess, which sets askUser back to true. The
 * point expression reads myVector from the field, so the vector in effect is whatever the fields
 * hold when the base rule runs.
 */
package up.xlim.joptopt.gen.Translations;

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
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.tools.Vector;

/**
 * Moves every point of the hooked volume <0,1,2> by myVector, asked from the user in midprocess
 * unless askUser is false.
 */
public class TranslateVolume extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;
	protected Vector myVector;
	protected boolean askUser;

	public TranslateVolume(Joptopt modeler) throws JerboaException {
		super(modeler,"TranslateVolume", "Translations");
		JerboaRuleNode ln0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1,2), 3); left.add(ln0); hooks.add(ln0);
		JerboaRuleNode rn0  = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(0,1,2), 3, new TranslateVolumeExprRn0point()); right.add(rn0);
		
		computeEfficientTopoStructure();
		computeSpreadOperation();
		// Default that makes a call through the hook-based applyRule alone ask the user for the
		// vector.
		askUser = true;
	}
	

	@Override
	public int reverseAssoc(int i) {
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
	
	@Override
	public JerboaRuleResult applyRule(JerboaGMap gmap, JerboaInputHooks _hooks) throws JerboaException {
		JerboaRuleResult res = super.applyRule(gmap, _hooks);
		// Puts askUser back to true so a false given for one call does not carry over to the next;
		// if super.applyRule throws, this is skipped and askUser keeps its value.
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
	
	
	private class TranslateVolumeExprRn0point implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap, JerboaRuleOperation curRule, JerboaRowPattern leftPattern, JerboaRuleNode curNode) throws JerboaException {
			curleftPattern = leftPattern;
			// Every dart gets a Point built by the Point(Point, Vector) constructor from node 0's
			// current point in this row and myVector.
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
	
	
	private JerboaDart n0(){
		return curleftPattern.getNode(0);
	}
	
	@Override
	public boolean hasMidprocess() {
		return true;
	}
	
	@Override
	public boolean midprocess(JerboaGMap gmap,List<JerboaRowPattern> leftPattern)throws JerboaException{
		if (askUser) {
			// Overwrites any vector given through setMyVector.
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
