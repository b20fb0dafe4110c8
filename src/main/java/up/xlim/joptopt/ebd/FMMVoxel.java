/*
 * Holds what a fast-marching computation tracks for one voxel: its position, its state, speed,
 * distance and control distance, seed and estimated flags, an optional dart, a domain number, and
 * three-element per-axis lists. Each constructor derives a text id from the coordinates and starts
 * the lists at the same values. The constructors differ in which of state, distance, seed flag,
 * speed and dart they take. Voxels compare by distance, which lets FMMPriorityQueue pop the
 * nearest one first, and freeze() and narrowBanded() switch the state.
 */
package up.xlim.joptopt.ebd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import up.jerboa.core.JerboaDart;
import up.xlim.joptopt.tools.enums.FMMState;
import up.xlim.joptopt.tools.oldFMM.FMMConstants;

public class FMMVoxel extends AbstractEbd implements Comparable<FMMVoxel> {

	/// Unique label of FMMVoxel
	private String id;
	
	/// Coord of FMMVoxel
	private Point coord; // v (c'est le coord de la voxel
	
	/// Current state of FMMVoxel
	private FMMState state; // state = NARROW BAND, FROZEN, FAR

	/**
	 * Propagation speed; every constructor without a speed argument sets 1.
	 */
	private double speed;

	/// Distance to the root
	private double distance;

	/**
	 * Starts at -1 in every constructor except the copy one, which carries the source's value.
	 */
	private double controlDistance;

	/// Is seed of algorithm ?
	private boolean isInit;

	/**
	 * False after every constructor except the copy one, which takes the source's flag.
	 */
	private boolean isEstimated;

	/// Associated dart of the FMMVoxel
	private JerboaDart dart;

	private List<Double> mins; // contient les mins selon l'axe x, y et z (dans l'implé actuelle)


	/**
	 * Starts as three values of 1.0, as does minsHAGridSpace.
	 */
	private List<Double> minsGridSpace; // contient les mins selon l'axe x, y et z (dans l'implé actuelle)

	private List<Double> minsHAGridSpace; // contient les mins selon l'axe x, y et z (dans l'implé actuelle)

	private List<Double> minsHA; // contient les mins selon l'axe x, y et z (dans l'implé actuelle)

	/**
	 * Starts as an immutable List.of(0, 0, 0). Change it only by replacing the list, for example
	 * through setCoeffValues, since set() on it throws UnsupportedOperationException.
	 */
	private List<Double> coeff; // Contient les coeff calculés dans minimize selon l'équation de récurrence

	/**
	 * Starts at FMMConstants.INIT_DOMAIN_VALUE in every constructor, the copy constructor
	 * included.
	 */
	private Integer domain;

	public FMMVoxel(Point coord) {
		this.id = "".concat(Double.toString(coord.getX()))
						.concat(Double.toString(coord.getY()))
						.concat(Double.toString(coord.getZ()))
						.replace(".", "");
		this.coord = coord;
		this.state = FMMState.FAR;
		this.speed = 1;
		this.distance = FMMConstants.DISTANCE_MAX_VALUE;
		this.controlDistance = -1;
		this.isInit = false;
		this.isEstimated = false;
		// mins and minsHA are ArrayList copies, so set() works on them, unlike on coeff.
		this.mins = new ArrayList<>(Collections.nCopies(3, FMMConstants.DISTANCE_MAX_VALUE)); // initialisée à INF
		this.minsGridSpace = new ArrayList<>(Collections.nCopies(3, 1D));
		this.minsHAGridSpace = new ArrayList<>(Collections.nCopies(3, 1D));
		this.minsHA = new ArrayList<>(Collections.nCopies(3, FMMConstants.DISTANCE_MAX_VALUE)); // initialisée à INF
		this.coeff = List.of(0D, 0D, 0D);
		this.domain = FMMConstants.INIT_DOMAIN_VALUE;
	}
	
	/**
	 * Same defaults as the one-argument constructor, with the dart attached.
	 */
	public FMMVoxel(Point coord, JerboaDart dart) {
		this.id = "".concat(Double.toString(coord.getX()))
				.concat(Double.toString(coord.getY()))
				.concat(Double.toString(coord.getZ()))
				.replace(".", "");
		this.coord = coord;
		this.state = FMMState.FAR;
		this.speed = 1;
		this.distance = FMMConstants.DISTANCE_MAX_VALUE;
		this.controlDistance = -1;
		this.isInit = false;
		this.dart = dart;
		this.isEstimated = false;
		this.mins = new ArrayList<>(Collections.nCopies(3, FMMConstants.DISTANCE_MAX_VALUE)); // initialisée à INF
		this.minsGridSpace = new ArrayList<>(Collections.nCopies(3, 1D));
		this.minsHAGridSpace = new ArrayList<>(Collections.nCopies(3, 1D));
		this.minsHA = new ArrayList<>(Collections.nCopies(3, FMMConstants.DISTANCE_MAX_VALUE)); // initialisée à INF
		this.coeff = List.of(0D, 0D, 0D);
		this.domain = FMMConstants.INIT_DOMAIN_VALUE;
	}
	
	/**
	 * For a FROZEN state the given distance is dropped and DISTANCE_MAX_VALUE is stored instead;
	 * any other state keeps the float distance, widened to double. isInit keeps its default false
	 * and dart stays null.
	 */
	public FMMVoxel(Point coord, FMMState state, float distance) {
		this.id = "".concat(Double.toString(coord.getX()))
				.concat(Double.toString(coord.getY()))
				.concat(Double.toString(coord.getZ()))
				.replace(".", "");
		this.coord = coord;
		this.state = state;
		this.speed = 1;
		this.distance = FMMState.FROZEN.equals(this.state) ?
				FMMConstants.DISTANCE_MAX_VALUE :
				distance;
		this.controlDistance = -1;
		this.isEstimated = false;
		this.mins = new ArrayList<>(Collections.nCopies(3, FMMConstants.DISTANCE_MAX_VALUE)); // initialisée à INF
		this.minsGridSpace = new ArrayList<>(Collections.nCopies(3, 1D));
		this.minsHAGridSpace = new ArrayList<>(Collections.nCopies(3, 1D));
		this.minsHA = new ArrayList<>(Collections.nCopies(3, FMMConstants.DISTANCE_MAX_VALUE)); // initialisée à INF
		this.coeff = List.of(0D, 0D, 0D);
		this.domain = FMMConstants.INIT_DOMAIN_VALUE;
	}

	/**
	 * Unlike the three-argument form, this keeps the given distance for every state, FROZEN
	 * included.
	 */
	public FMMVoxel(Point coord, FMMState state, float distance, boolean isInit) {
		this.id = "".concat(Double.toString(coord.getX()))
				.concat(Double.toString(coord.getY()))
				.concat(Double.toString(coord.getZ()))
				.replace(".", "");
		this.coord = coord;
		this.state = state;
		this.speed = 1;
		this.distance = distance;
		this.controlDistance = -1;
		this.isInit = isInit;
		this.isEstimated = false;
		this.mins = new ArrayList<>(Collections.nCopies(3, FMMConstants.DISTANCE_MAX_VALUE)); // initialisée à INF
		this.minsGridSpace = new ArrayList<>(Collections.nCopies(3, 1D));
		this.minsHAGridSpace = new ArrayList<>(Collections.nCopies(3, 1D));
		this.minsHA = new ArrayList<>(Collections.nCopies(3, FMMConstants.DISTANCE_MAX_VALUE)); // initialisée à INF
		this.coeff = List.of(0D, 0D, 0D);
		this.domain = FMMConstants.INIT_DOMAIN_VALUE;
	}

	/**
	 * Apart from the copy constructor, the only constructor that sets a speed other than 1.
	 */
	public FMMVoxel(Point coord, FMMState state, float distance, boolean isInit, float speed) {
		this.id = "".concat(Double.toString(coord.getX()))
				.concat(Double.toString(coord.getY()))
				.concat(Double.toString(coord.getZ()))
				.replace(".", "");
		this.coord = coord;
		this.state = state;
		this.speed = speed;
		this.distance = distance;
		this.controlDistance = -1;
		this.isInit = isInit;
		this.isEstimated = false;
		this.mins = new ArrayList<>(Collections.nCopies(3, FMMConstants.DISTANCE_MAX_VALUE)); // initialisée à INF
		this.minsGridSpace = new ArrayList<>(Collections.nCopies(3, 1D));
		this.minsHAGridSpace = new ArrayList<>(Collections.nCopies(3, 1D));
		this.minsHA = new ArrayList<>(Collections.nCopies(3, FMMConstants.DISTANCE_MAX_VALUE)); // initialisée à INF
		this.coeff = List.of(0D, 0D, 0D);
		this.domain = FMMConstants.INIT_DOMAIN_VALUE;
	}
	
	/**
	 * The five lists are shared, not copied, since the getters return the fields themselves.
	 * Changing an element of mins or minsHA on either voxel therefore shows on both.
	 */
	public FMMVoxel(FMMVoxel voxel) {
		this.id = voxel.getId();
		this.coord = voxel.getCoord();
		this.state = voxel.getState();
		this.speed = voxel.getSpeed();
		this.distance = voxel.getDistance();
		this.controlDistance = voxel.getControlDistance();
		this.isInit = voxel.isInit();
		this.isEstimated = voxel.isEstimated();
		this.dart = voxel.getDart();
		this.mins = voxel.getMins();
		this.minsGridSpace = voxel.getMinsGridSpace();
		this.minsHAGridSpace = voxel.getMinsHAGridSpace();
		this.minsHA = voxel.getMinsHA();
		this.coeff = voxel.getCoeff();
		// the domain is not copied
		this.domain = FMMConstants.INIT_DOMAIN_VALUE;
	}

	/**
	 * Marks a seed by setting isInit and a distance of 0, but leaves the state unchanged.
	 */
	public void setAsInit() {
		this.setInit(true);
		this.distance = 0;
	}
	
	public boolean isFrozen() {
		return FMMState.FROZEN.equals(state);
	}
	
	public boolean isNarrowBand() {
		return FMMState.NARROW_BAND.equals(state);
	}
	
	/**
	 * freeze and narrowBanded only set the state; the distance is left as is.
	 */
	public void freeze() {
		this.state = FMMState.FROZEN;
	}
	
	public void narrowBanded() {
		this.state = FMMState.NARROW_BAND;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Point getCoord() {
		return coord;
	}

	public void setCoord(Point coord) {
		this.coord = coord;
	}

	public FMMState getState() {
		return state;
	}

	public void setState(FMMState state) {
		this.state = state;
	}

	public Double getDistance() {
		return distance;
	}

	/**
	 * The field is a primitive double, so passing null throws NullPointerException on unboxing.
	 */
	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean init) {
		isInit = init;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public List<Double> getMins() {
		return mins;
	}

	public void setMins(List<Double> mins) {
		this.mins = mins;
	}

	public List<Double> getCoeff() {
		return coeff;
	}

	public void setCoeff(List<Double> coeff) {
		this.coeff = coeff;
	}

	public void setCoeffValues(double coeff0, double coeff1, double coeff2){
		this.coeff = List.of(coeff0, coeff1, coeff2);
	}

	public JerboaDart getDart() {
		return dart;
	}

	public void setDart(JerboaDart dart) {
		this.dart = dart;
	}

	public List<Double> getMinsHA() {
		return minsHA;
	}

	public void setMinsHA(List<Double> minsHA) {
		this.minsHA = minsHA;
	}

	public boolean isEstimated() {
		return isEstimated;
	}

	public void setEstimated(boolean estimated) {
		isEstimated = estimated;
	}

	public List<Double> getMinsGridSpace() {
		return minsGridSpace;
	}

	public void setMinsGridSpace(List<Double> minsGridSpace) {
		this.minsGridSpace = minsGridSpace;
	}

	public List<Double> getMinsHAGridSpace() {
		return minsHAGridSpace;
	}

	public void setMinsHAGridSpace(List<Double> minsHAGridSpace) {
		this.minsHAGridSpace = minsHAGridSpace;
	}

	public double getControlDistance() {
		return controlDistance;
	}

	public void setControlDistance(double controlDistance) {
		this.controlDistance = controlDistance;
	}

	public Integer getDomain() {
		return domain;
	}

	public void setDomain(Integer domain) {
		this.domain = domain;
	}

	@Override
	public String toString() {
		return "FMMVoxel{" +
				" id=" + id +
				", speed=" + speed +
				", coord=" + coord +
				", state=" + state +
				", distance=" + distance +
				", control=" + controlDistance +
				", dart=" + dart +
				'}';
	}

	@Override
	public int compareTo(FMMVoxel o) {
		return Double.compare(this.distance, o.getDistance());
	}

	@Override
	public String toStringDebug() {
		return "FMMVoxel{" +
				"id='" + id + '\'' + "\n" +
				", coord=" + coord + "\n" +
				", state=" + state + "\n" +
				", speed=" + speed + "\n" +
				", distance=" + distance + "\n" +
				", controlDistance=" + controlDistance + "\n" +
				", isInit=" + isInit + "\n" +
				", isEstimated=" + isEstimated + "\n" +
				", dart=" + dart + "\n" +
				", mins=" + mins + "\n" +
				", minsGridSpace=" + minsGridSpace + "\n" +
				", minsHAGridSpace=" + minsHAGridSpace + "\n" +
				", minsHA=" + minsHA + "\n" +
				", coeff=" + coeff + "\n" +
				", domain=" + domain + "\n" +
				'}';
	}
}
