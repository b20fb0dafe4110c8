package up.xlim.joptopt.gen.FastMarchingTools;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleOperation;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleExpression;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.core.util.JerboaRuleGenerated;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.ebd.FMMPriorityQueue;
import up.xlim.joptopt.ebd.FMMVoxel;
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.gen.Joptopt;
import up.xlim.joptopt.tools.Tools;
import up.xlim.joptopt.tools.img.FilePicker;

/**
 * Colours every vertex by its control distance divided by the largest one. The distances are read
 * in midprocess from a file of "id;distance" lines chosen by the user, where id is a dart id.
 * Vertices with no control distance are grey.
 */
public class FMMDistanceColorVertex extends JerboaRuleGenerated {
	private transient JerboaRowPattern curleftPattern;

	public FMMDistanceColorVertex(Joptopt modeler) throws JerboaException {
		super(modeler,"FMMDistanceColorVertex","FastMarchingTools");
		JerboaRuleNode ln0 = new JerboaRuleNode("n0",0,JerboaOrbit.orbit(0,1,2,3) , 3);
		left.add(ln0);
		hooks.add(ln0);
		// Every dart of the component gets a colour. The right node keeps the left orbit.
		JerboaRuleNode rn0 = new JerboaRuleNode("n0",0,JerboaOrbit.orbit(0,1,2,3) , 3,new FMMDistanceColorVertexExprRn0color());
		right.add(rn0);
		computeEfficientTopoStructure();
		computeSpreadOperation();
	}

	@Override
	public int reverseAssoc(int i) {
		switch(i) {
			case 0: return 0;
			default: return -1;
		}
	}

	@Override
	public int attachedNode(int i) {
		switch(i) {
			case 0: return 0;
			default: return -1;
		}
	}

	private class FMMDistanceColorVertexExprRn0color implements JerboaRuleExpression {

		@Override
		public Object compute(JerboaGMap gmap,JerboaRuleOperation rule,JerboaRowPattern leftPattern,JerboaRuleNode rulenode)
																throws JerboaException  {
			curleftPattern = leftPattern;
			// A control distance below 0 is the voxel's "not set" value.
			if(curleftPattern.getNode(0).ebd(5) != null && ((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getControlDistance() >= 0){
				// The distance is divided by the largest one found in midprocess. Example: a
				// control distance of 2.5 with a largest one of 10 gives the gradient colour at
				// 0.25.
				return JColor.toGradientColor(((FMMVoxel)curleftPattern.getNode(0).ebd(5)).getControlDistance()/((FMMPriorityQueue)curleftPattern.getNode(0).ebd(6)).getMaxControlDistance());}else{
				return new JColor(Color.GRAY);
			}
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

	private JerboaDart n0() {
		return curleftPattern.getNode(0);
	}

	@Override
	public boolean hasMidprocess() {
		return true;
	}

	@Override
	public boolean midprocess(JerboaGMap gmap,List<JerboaRowPattern> leftPattern)throws JerboaException{
		// Cancelling the file chooser stops the rule before anything is coloured.
		Optional<File> file = new FilePicker().choseFile();
		if (file.isEmpty())
			return false;
		Map<Long, Double> controlDistances;
		try {
			controlDistances = Tools.getControlDistanceFromFile(file.get().getPath());
		} catch (IOException e) {
			// A read failure becomes a JerboaException that names the file, and the rule stops
			// with it.
			throw new JerboaException("FMMDistanceColorVertex: cannot read " + file.get() + ": " + e.getMessage());
		}
		// Every row is a dart of the component, so each id of the file that names one of them sets
		// the control distance of that dart's voxel.
		double max = 0;
		// max starts at 0, so if no id of the file names a dart of the component, 0 is stored as
		// the largest distance. Example: lines "12;3.0" and "40;1.5" that both match darts give a
		// max of 3.0.
		for (JerboaRowPattern row : leftPattern) {
			// The id is cast to long because the map's keys are Long, and a boxed Integer key
			// never equals a Long one, so get would find nothing.
			Double distance = controlDistances.get((long)row.getNode(0).getID());
			// Darts not named in the file, or without a voxel, keep whatever control distance they
			// already had.
			if (distance != null && row.getNode(0).ebd(5) != null) {
				((FMMVoxel)row.getNode(0).ebd(5)).setControlDistance(distance);
				max = Math.max(max, distance);
			}
		}
		((FMMPriorityQueue)leftPattern.get(0).getNode(0).ebd(6)).setMaxControlDistance(max);
		return true;
	}
}
