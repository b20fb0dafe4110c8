/*
 * Sets up a 3-dimensional G-map modeler. It declares eight embeddings, each tied to an orbit and a
 * value class, registers them and resets the G-map, and then registers every rule. The field
 * initializers run before the constructor body, so all embedding infos exist by the time they are
 * registered. Rules are stored by name; CreateCube, for example, gets CreateDart, DartToSquare,
 * ExtrudeFace and RandomColor through getRule when it is applied, not when it is built. Rule
 * expressions reach the embeddings through the final getters below and use getID() on them.
 */
package up.xlim.joptopt.gen;

import up.jerboa.core.JerboaEmbeddingInfo;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.core.util.JerboaModelerGeneric;
import up.jerboa.exception.JerboaException;
import up.xlim.joptopt.ebd.DijkstraEdge;
import up.xlim.joptopt.ebd.DijkstraNode;
import up.xlim.joptopt.ebd.DijkstraPriorityQueue;
import up.xlim.joptopt.ebd.FMMPriorityQueue;
import up.xlim.joptopt.ebd.FMMVoxel;
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.CreateObject.CreateCube;
import up.xlim.joptopt.gen.CreateObject.CreateDart;
import up.xlim.joptopt.gen.CreateObject.CreateEdge;
import up.xlim.joptopt.gen.CreateObject.CreateRhombicuboctahedron;
import up.xlim.joptopt.gen.CreateObject.CreateSquare;
import up.xlim.joptopt.gen.Dijkstra.DijkstraMain;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraColorVertex;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraInit;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraSetAllWeightRandom;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraSetAllWeightUnit;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraSetStart;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraSetWeight;
import up.xlim.joptopt.gen.Dijkstra_aux.DijkstraUpdateDistance;
import up.xlim.joptopt.gen.FastMarching.FMMMain;
import up.xlim.joptopt.gen.FastMarchingMesh.FMMMeshMain;
import up.xlim.joptopt.gen.FastMarchingMesh_aux.FMMMeshComputeFace;
import up.xlim.joptopt.gen.FastMarchingMesh_aux.FMMMeshComputeFaceGP;
import up.xlim.joptopt.gen.FastMarchingMesh_aux.FMMMeshGoWithoutInit;
import up.xlim.joptopt.gen.FastMarchingMesh_aux.FMMMeshUmbrella;
import up.xlim.joptopt.gen.FastMarchingMesh_aux.MESUREFMMMeshGo;
import up.xlim.joptopt.gen.FastMarchingMesh_aux.MESUREFMMMeshGoWithoutInit;
import up.xlim.joptopt.gen.FastMarchingTools.FMMColorLevel;
import up.xlim.joptopt.gen.FastMarchingTools.FMMColorLevelAux;
import up.xlim.joptopt.gen.FastMarchingTools.FMMColorVertex;
import up.xlim.joptopt.gen.FastMarchingTools.FMMColorVertexDyn;
import up.xlim.joptopt.gen.FastMarchingTools.FMMColorVertexWithMaxValue;
import up.xlim.joptopt.gen.FastMarchingTools.FMMColorWithObstacles;
import up.xlim.joptopt.gen.FastMarchingTools.FMMDeleteVertex;
import up.xlim.joptopt.gen.FastMarchingTools.FMMDistanceColorVertex;
import up.xlim.joptopt.gen.FastMarchingTools.FMMExtractLevelSet;
import up.xlim.joptopt.gen.FastMarchingTools.FMMFindPriorityQueueMaxValue;
import up.xlim.joptopt.gen.FastMarchingTools.FMMSetVertexColor;
import up.xlim.joptopt.gen.FastMarching_aux.FMMComputeCoeffsAndDistance;
import up.xlim.joptopt.gen.FastMarching_aux.FMMComputeCoeffsAndDistanceHA;
import up.xlim.joptopt.gen.FastMarching_aux.FMMComputeDistance;
import up.xlim.joptopt.gen.FastMarching_aux.FMMGetMinsFromNgbrs;
import up.xlim.joptopt.gen.FastMarching_aux.FMMGetMinsFromNgbrsHA;
import up.xlim.joptopt.gen.FastMarching_aux.FMMGoWithoutInit;
import up.xlim.joptopt.gen.FastMarching_aux.FMMInit;
import up.xlim.joptopt.gen.FastMarching_aux.FMMSetDistance;
import up.xlim.joptopt.gen.FastMarching_aux.FMMSetStart;
import up.xlim.joptopt.gen.Subdivision.Subdivide1D;
import up.xlim.joptopt.gen.Subdivision.Subdivide2D;
import up.xlim.joptopt.gen.Tools.ChamferEdges;
import up.xlim.joptopt.gen.Tools.DartToSquare;
import up.xlim.joptopt.gen.Tools.DeleteVolume;
import up.xlim.joptopt.gen.Tools.ExtrudeDart;
import up.xlim.joptopt.gen.Tools.ExtrudeEdge;
import up.xlim.joptopt.gen.Tools.ExtrudeFace;
import up.xlim.joptopt.gen.Tools.RandomColor;
import up.xlim.joptopt.gen.Translations.TranslateVolume;
import up.xlim.joptopt.gen.Triangulation.TriangulationAllFaces;
import up.xlim.joptopt.gen.Triangulation.TriangulationAllFacesIfNecessary;
import up.xlim.joptopt.gen.Triangulation.TriangulationFace;
import up.xlim.joptopt.gen.Triangulation.TriangulationFaceIfNecessary;

public class Joptopt extends JerboaModelerGeneric {


    /**
     * An orbit of dimensions 1, 2 and 3 leaves out alpha 0, which makes it the vertex orbit of a
     * 3-G-map, so there is one point per vertex.
     */
    protected JerboaEmbeddingInfo point = new JerboaEmbeddingInfo("point", JerboaOrbit.orbit(1,2,3),Point.class);
    /**
     * Uses the same vertex orbit as point, so there is one Dijkstra node value per vertex.
     */
    protected JerboaEmbeddingInfo dijkstraNode = new JerboaEmbeddingInfo("dijkstraNode", JerboaOrbit.orbit(1,2,3),DijkstraNode.class);
    /**
     * An orbit of dimensions 0, 2 and 3 leaves out alpha 1, which makes it the edge orbit, so
     * there is one value per edge.
     */
    protected JerboaEmbeddingInfo dijkstraEdge = new JerboaEmbeddingInfo("dijkstraEdge", JerboaOrbit.orbit(0,2,3),DijkstraEdge.class);
    /**
     * Lists the same dimensions as point, only in a different order, so color is also shared
     * across a vertex orbit.
     */
    protected JerboaEmbeddingInfo color = new JerboaEmbeddingInfo("color", JerboaOrbit.orbit(2,1,3),JColor.class);
    /**
     * An orbit over all four dimensions covers the whole connected component, so every dart of a
     * component shares one queue value.
     */
    protected JerboaEmbeddingInfo dijkstraPriorityQueue = new JerboaEmbeddingInfo("dijkstraPriorityQueue", JerboaOrbit.orbit(0,1,2,3),DijkstraPriorityQueue.class);
    /**
     * Stored per vertex, like point.
     */
    protected JerboaEmbeddingInfo fmmVoxel = new JerboaEmbeddingInfo("fmmVoxel", JerboaOrbit.orbit(1,2,3),FMMVoxel.class);
    /**
     * Like the Dijkstra queue, this value is shared by a whole connected component.
     */
    protected JerboaEmbeddingInfo fmmPriorityQueue = new JerboaEmbeddingInfo("fmmPriorityQueue", JerboaOrbit.orbit(0,1,2,3),FMMPriorityQueue.class);
    /**
     * The empty orbit holds only one dart, so each dart carries its own Boolean.
     */
    protected JerboaEmbeddingInfo orient = new JerboaEmbeddingInfo("orient", JerboaOrbit.orbit(), Boolean.class);

    public Joptopt() throws JerboaException {
        // Dimension 3 matches the alpha 0 to alpha 3 links that the rules set.
        super(3);

        // The embeddings are registered and the G-map is reset before any rule is built, so each
        // rule constructor below runs with the embeddings already registered.
        registerEbdsAndResetGMAP(point,dijkstraNode,dijkstraEdge,color,dijkstraPriorityQueue,fmmVoxel,fmmPriorityQueue,orient);
        // Rules are registered in a fixed order. CreateCube appears after the four rules it uses,
        // but its constructor never looks them up, so only their presence by name matters when it
        // is applied.
        registerRule(new CreateDart(this));
        registerRule(new DartToSquare(this));
        registerRule(new ExtrudeFace(this));
        registerRule(new RandomColor(this));
        registerRule(new DijkstraInit(this));
        registerRule(new DijkstraSetStart(this));
        registerRule(new DijkstraSetWeight(this));
        registerRule(new DijkstraUpdateDistance(this));
        registerRule(new DijkstraSetAllWeightUnit(this));
        registerRule(new DijkstraMain(this));
        // CreateCube finds its sub-rules by the names these rules register under, so renaming any
        // of them breaks CreateCube at apply time.
        registerRule(new CreateCube(this));
        registerRule(new DijkstraSetAllWeightRandom(this));
        registerRule(new DijkstraColorVertex(this));
        registerRule(new CreateRhombicuboctahedron(this));
        registerRule(new ExtrudeDart(this));
        registerRule(new ExtrudeEdge(this));
        registerRule(new ChamferEdges(this));
        registerRule(new FMMInit(this));
        registerRule(new FMMSetStart(this));
        registerRule(new TranslateVolume(this));
        registerRule(new FMMComputeCoeffsAndDistance(this));
        registerRule(new FMMColorVertex(this));
        registerRule(new DeleteVolume(this));
        registerRule(new TriangulationFace(this));
        registerRule(new TriangulationAllFaces(this));
        registerRule(new FMMGetMinsFromNgbrs(this));
        registerRule(new FMMGoWithoutInit(this));
        registerRule(new FMMMain(this));
        registerRule(new FMMComputeDistance(this));
        registerRule(new FMMComputeCoeffsAndDistanceHA(this));
        registerRule(new FMMSetDistance(this));
        registerRule(new CreateSquare(this));
        registerRule(new Subdivide2D(this));
        registerRule(new Subdivide1D(this));
        // CreateEdge takes no input, like CreateDart, and can be applied to an empty G-map.
        registerRule(new CreateEdge(this));
        registerRule(new FMMGetMinsFromNgbrsHA(this));
        registerRule(new FMMMeshComputeFace(this));
        registerRule(new FMMMeshUmbrella(this));
        registerRule(new FMMMeshGoWithoutInit(this));
        registerRule(new FMMMeshMain(this));
        registerRule(new FMMColorVertexDyn(this));
        registerRule(new FMMMeshComputeFaceGP(this));
        registerRule(new FMMDistanceColorVertex(this));
        registerRule(new TriangulationFaceIfNecessary(this));
        registerRule(new TriangulationAllFacesIfNecessary(this));
        registerRule(new FMMFindPriorityQueueMaxValue(this));
        registerRule(new FMMColorWithObstacles(this));
        registerRule(new FMMColorVertexWithMaxValue(this));
        registerRule(new FMMColorLevelAux(this));
        registerRule(new FMMColorLevel(this));
        registerRule(new FMMExtractLevelSet(this));
        registerRule(new FMMDeleteVertex(this));
        registerRule(new FMMSetVertexColor(this));
        registerRule(new MESUREFMMMeshGoWithoutInit(this));
        registerRule(new MESUREFMMMeshGo(this));
    }

    /**
     * Returns the same info object that was registered above, and rule expressions take the
     * embedding ID from it. Being final, it cannot be overridden to return a different object.
     */
    public final JerboaEmbeddingInfo getPoint() {
        return point;
    }

    public final JerboaEmbeddingInfo getDijkstraNode() {
        return dijkstraNode;
    }

    public final JerboaEmbeddingInfo getDijkstraEdge() {
        return dijkstraEdge;
    }

    /**
     * Used by the color expressions of CreateDart and CreateEdge to tag the JColor they compute.
     */
    public final JerboaEmbeddingInfo getColor() {
        return color;
    }

    public final JerboaEmbeddingInfo getDijkstraPriorityQueue() {
        return dijkstraPriorityQueue;
    }

    public final JerboaEmbeddingInfo getFmmVoxel() {
        return fmmVoxel;
    }

    public final JerboaEmbeddingInfo getFmmPriorityQueue() {
        return fmmPriorityQueue;
    }

    /**
     * Gives access to the per-dart Boolean embedding, which no rule shown here uses.
     */
    public final JerboaEmbeddingInfo getOrient() {
        return orient;
    }
}
