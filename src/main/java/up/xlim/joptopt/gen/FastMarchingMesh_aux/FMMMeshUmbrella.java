/*
 * Re-estimates one vertex by solving each face around it. Faces are walked from the hook dart, and
 * each face is passed to FMMMeshComputeFaceGP or FMMMeshComputeFace with a dart of this vertex as
 * hook. The two flags are copied onto the chosen face rule before each call.
 */
package up.xlim.joptopt.gen.FastMarchingMesh_aux;

import java.util.ArrayList;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaInputHooks;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.JerboaRuleResult;
import up.jerboa.core.JerboaRuleScript;
import up.jerboa.core.rule.JerboaInputHooksGeneric;
import up.jerboa.core.rule.JerboaRowPattern;
import up.jerboa.core.rule.JerboaRuleNode;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.gen.Joptopt;

public class FMMMeshUmbrella extends JerboaRuleScript {

  private transient JerboaRowPattern curleftPattern;

  protected Boolean useFrozenVertexOnly;

  /**
   * Selects the face solver; the constructor's false picks FMMMeshComputeFace.
   */
  protected Boolean useGP;

  public FMMMeshUmbrella(Joptopt modeler) throws JerboaException{
    super(modeler, "FMMMeshUmbrella", "FastMarchingMesh_aux");
    //GMAP
    JerboaRuleNode ln0 = new JerboaRuleNode("n0", 0, JerboaOrbit.orbit(), 3);
    left.add(ln0);

    hooks.add(ln0);

    //Generic filters
    useFrozenVertexOnly = true;
    //Generic filters
    useGP = false;
  }

  public int reverseAssoc(int i){
    switch(i){
    }
    return -1;
  }

  public int attachedNode(int i){
    switch(i){
    }
    return -1;
  }

  /**
   * The passed flags stay on the instance after this call.
   */
  public JerboaRuleResult  applyRule(JerboaGMap gmap, JerboaDart n0 ,Boolean useFrozenVertexOnly_param, Boolean useGP_param)  throws JerboaException {
      JerboaInputHooksGeneric ____jme_hooks =new JerboaInputHooksGeneric();
      ____jme_hooks.addCol(n0);

    this.setUseFrozenVertexOnly(useFrozenVertexOnly_param);
    this.setUseGP(useGP_param);
    return applyRule(gmap,____jme_hooks);
  }

  @Override
  public JerboaRuleResult apply(JerboaGMap gmap, JerboaInputHooks hooks) throws JerboaException {

    ArrayList<JerboaDart> estimatedDarts = new ArrayList<JerboaDart>();

    // Orbit <1,2> lists every dart around the hook's vertex, and each one is tried as a face rule
    // hook.
    for (JerboaDart ngbr : gmap.collect(hooks.dart(0, 0), JerboaOrbit.orbit(1, 2), JerboaOrbit.orbit())) {

      if (!estimatedDarts.contains(ngbr)) {
        if (useGP) {
          JerboaInputHooksGeneric _v_hook6 = new JerboaInputHooksGeneric();
          _v_hook6.addCol(ngbr);
          ((FMMMeshComputeFaceGP) modeler.getRule("FMMMeshComputeFaceGP")).setUseFrozenVertexOnly(useFrozenVertexOnly);
          ((FMMMeshComputeFaceGP) modeler.getRule("FMMMeshComputeFaceGP")).applyRule(gmap, _v_hook6);
        } else {
          JerboaInputHooksGeneric _v_hook7 = new JerboaInputHooksGeneric();
          _v_hook7.addCol(ngbr);
          ((FMMMeshComputeFace) modeler.getRule("FMMMeshComputeFace")).setUseFrozenVertexOnly(useFrozenVertexOnly);
          ((FMMMeshComputeFace) modeler.getRule("FMMMeshComputeFace")).applyRule(gmap, _v_hook7);
        }

        // Each face has two darts at this vertex, linked by alpha1. Adding the face's orbit <0,1>
        // darts after solving it makes the other dart skip that face, so each face is solved once.
        estimatedDarts.addAll(gmap.collect(ngbr, JerboaOrbit.orbit(0, 1), JerboaOrbit.orbit()));
      }
    }

    estimatedDarts.clear();
    return null;
  }

  private JerboaDart n0() {	return curleftPattern.getNode(0);	}

  // GETTER / SETTER for FILTERS properties


  public Boolean getUseFrozenVertexOnly() {
  	return useFrozenVertexOnly;
  }

  public void setUseFrozenVertexOnly(Boolean _useFrozenVertexOnly) {
  	this.useFrozenVertexOnly = _useFrozenVertexOnly;
  }

  public Boolean getUseGP() {
  	return useGP;
  }

  public void setUseGP(Boolean _useGP) {
  	this.useGP = _useGP;
  }


}
