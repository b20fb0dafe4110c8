/*
 * Pairs a voxel with a domain number. Both constructors build a new FMMVoxel. The second builds it
 * by copy, which shares the source's lists and leaves the inner voxel's own domain at its initial
 * value.
 */
package up.xlim.joptopt.ebd;

public class FrontMatchingVoxel {
	
	private FMMVoxel fmmVoxel;
	
	private Integer domain;

	public FrontMatchingVoxel(Point p, Integer d) {
		super();
		this.fmmVoxel = new FMMVoxel(p);
		this.domain = d;
	}
	
	public FrontMatchingVoxel(FMMVoxel voxel, Integer d) {
		super();
		this.fmmVoxel = new FMMVoxel(voxel);
		this.domain = d;
	}

	public FMMVoxel getFmmVoxel() {
		return fmmVoxel;
	}

	public void setFmmVoxel(FMMVoxel fmmVoxel) {
		this.fmmVoxel = fmmVoxel;
	}

	public Integer getDomain() {
		return domain;
	}

	public void setDomain(Integer domain) {
		this.domain = domain;
	}

}
