package up.xlim.ig.jerboa.converter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import fr.up.xlim.sic.ig.jerboa.viewer.tools.GMapViewerBridge;
import fr.up.xlim.sic.ig.jerboa.viewer.tools.GMapViewerColor;
import fr.up.xlim.sic.ig.jerboa.viewer.tools.GMapViewerPoint;
import fr.up.xlim.sic.ig.jerboa.viewer.tools.GMapViewerTuple;
import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaEmbeddingInfo;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaModeler;
import up.jerboa.core.JerboaRuleOperation;
import up.jerboa.core.rule.JerboaRuleNode;
import up.xlim.ig.jerboa.transmitter.object.jerboa.JMVArgTopo;
import up.xlim.ig.jerboa.transmitter.object.jerboa.JMVDart;
import up.xlim.ig.jerboa.transmitter.object.jerboa.JMVEmbeddingInfo;
import up.xlim.ig.jerboa.transmitter.object.jerboa.JMVGMap;
import up.xlim.ig.jerboa.transmitter.object.jerboa.JMVModeler;
import up.xlim.ig.jerboa.transmitter.object.jerboa.JMVRule;
import up.xlim.ig.jerboa.transmitter.utils.Color;
import up.xlim.ig.jerboa.transmitter.utils.Vec3;

/**
 * Turns a modeler and its map into the objects the transmitters send. Each dart's position,
 * colour, normal and orientation are those the viewer bridge gives.
 */
public class JMVConverter<Modeler extends JerboaModeler> {

    protected Modeler modeler;
    protected GMapViewerBridge bridge;
    protected Gson gson;

    public JMVConverter(Modeler modeler, GMapViewerBridge bridge) {
        this.modeler = modeler;
        this.bridge = bridge;
        // A default Gson leaves out null fields, so unset colours, normals and orientations are
        // absent from the JSON.
        this.gson = new Gson();
    }

    /**
     * The modeler's name (its class), dimension and module (its package), its rules, its
     * embeddings and its map as gmap 0.
     */
    public JMVModeler convertModeler() {
        JMVModeler res = new JMVModeler(modeler.getClass().getSimpleName(), modeler.getDimension(),
                modeler.getClass().getPackageName());
        for (JerboaRuleOperation rule : modeler.getRules()) {
            List<JMVArgTopo> hooks = new ArrayList<>();
            for (JerboaRuleNode hook : rule.getHooks())
                hooks.add(new JMVArgTopo(hook.getName(), null));
            res.addRule(new JMVRule(rule.getName(), rule.getCategory(), hooks));
        }
        for (JerboaEmbeddingInfo info : modeler.getAllEmbedding())
            res.addEmbedding(new JMVEmbeddingInfo(info.getName(), info.getOrbit().toString(), info.getType().getName()));
        res.addGmap(convertGmap(modeler.getGMap()));
        return res;
    }

    /**
     * One dart per dart of the map, with its id and the ids of its alpha 0 to alpha dimension
     * neighbours (a free dart lists itself). Colour channels go from the bridge's 0 to 1 to 0 to
     * 255, alpha stays 0 to 1.
     */
    public JMVGMap convertGmap(JerboaGMap gmap) {
        JMVGMap res = new JMVGMap();
        for (JerboaDart d : gmap) {
            // Ids are the map's own, not renumbered, so they may have gaps; neighbour ids use the
            // same numbering.
            JMVDart dart = new JMVDart(d.getID());
            GMapViewerPoint p = bridge.coords(d);
            dart.setPosition(new Vec3(p.getX(), p.getY(), p.getZ()));
            if (bridge.hasColor()) {
                GMapViewerColor c = bridge.colors(d);
                // Math.round rounds half up: a channel of 0.5 gives 127.5, sent as 128.
                dart.setColor(new Color(Math.round(c.getR() * 255), Math.round(c.getG() * 255),
                        Math.round(c.getB() * 255), c.getA()));
            }
            if (bridge.hasNormal()) {
                GMapViewerTuple n = bridge.normals(d);
                dart.setNormal(new Vec3(n.getX(), n.getY(), n.getZ()));
            }
            if (bridge.hasOrient())
                dart.setOrient(bridge.getOrient(d));
            // One neighbour per alpha, from 0 to the dimension.
            for (int i = 0; i <= gmap.getDimension(); i++)
                dart.addNeighbour(d.alpha(i).getID(), i);
            res.addDart(dart);
        }
        return res;
    }

    public String convertModelerToJSON() {
        // Each call rebuilds the whole modeler and its map.
        return gson.toJson(convertModeler());
    }
}
