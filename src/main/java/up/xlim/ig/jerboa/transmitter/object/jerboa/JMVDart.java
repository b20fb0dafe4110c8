package up.xlim.ig.jerboa.transmitter.object.jerboa;

import java.util.ArrayList;
import java.util.List;

import up.xlim.ig.jerboa.transmitter.utils.Color;
import up.xlim.ig.jerboa.transmitter.utils.Vec3;

/**
 * This class represent a dart, its embeddings and its alphas (permutations for
 * differents dimensions).
 *
 */
public class JMVDart {

    private int id;
    private Vec3 position;
    private Color color;
    private Vec3 normal;
    private boolean orient;
    private List<JMVArgGeo> embeddings;
    private List<Integer> alphas;

    public JMVDart(int id) {
        this.id = id;
        this.position = new Vec3();
        // Default white uses channels of 255 while the alpha channel is 1, unlike JMVArtefact,
        // whose green default uses 0 to 1 channels.
        this.color = new Color(255.0, 255.0, 255.0, 1.0);
        this.normal = new Vec3();
        this.orient = false;
        // Embeddings and alphas start empty, so getNeighbour fails until neighbours are added.
        this.embeddings = new ArrayList<>();
        this.alphas = new ArrayList<>();
    }

    public JMVDart(int id, Vec3 position, Color color, Vec3 normal, boolean orient) {
        this.id = id;
        this.position = position;
        this.color = color;
        this.normal = normal;
        this.orient = orient;
        this.embeddings = new ArrayList<>();
        this.alphas = new ArrayList<>();
    }

    /**
     * The lists are kept by reference; later changes by the caller show up in this dart, and null
     * lists make addNeighbour and getNeighbour fail.
     */
    public JMVDart(int id, Vec3 pos, Color col, Vec3 norm, boolean orient, List<JMVArgGeo> emb, List<Integer> darts) {
        this.id = id;
        this.position = pos;
        this.color = col;
        this.normal = norm;
        this.orient = orient;
        this.embeddings = emb;
        this.alphas = darts;
    }

    /**
     * Get the id of the dart.
     *
     * @return Id of the dart.
     */
    public int getId() {
        return this.id;
    }

    /**
     * Set the id of the dart.
     *
     * @param id is a unique identify for the dart associated.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Get the position of the dart (the vertex position).
     *
     * @return The position of the dart.
     */
    public Vec3 getPosition() {
        return this.position;
    }

    /**
     * Set the position of the dart (the vertex position).
     *
     * @param pos The position of the dart.
     */
    public void setPosition(Vec3 pos) {
        this.position = pos;
    }

    /**
     * Get the color of the dart.
     *
     * @return Color of the dart.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * Set the color of the dart.
     *
     * @param col New color of the dart.
     */
    public void setColor(Color col) {
        this.color = col;
    }

    /**
     * Get the normal of the dart.
     *
     * @return The normal of the dart.
     */
    public Vec3 getNormal() {
        return this.normal;
    }

    /**
     * Set the normal of the dart. In generally the normal should be normalized
     * (between 1 and -1) and for having a good representation.
     *
     * @param norm The normal of the dart.
     */
    public void setNormal(Vec3 norm) {
        this.normal = norm;
    }

    /**
     * Check if the dart orientation.
     *
     * @return True if the orientation is positive.
     */
    public boolean isOrient() {
        return this.orient;
    }

    /**
     * Set the orientation of the dart.
     *
     * @param orient The orientation of the dart.
     */
    public void setOrient(boolean orient) {
        this.orient = orient;
    }

    /**
     * Get the other embeddings of the dart.
     *
     * @return The list of embeddings.
     */
    public List<JMVArgGeo> getOtherEmbeddings() {
        return this.embeddings;
    }

    /**
     * Set the other embeddings of the dart.
     *
     * @param emb List of other embeddings of the dart.
     */
    public void setOtherEmbeddings(List<JMVArgGeo> emb) {
        this.embeddings = emb;
    }

    /**
     * Get the alphas functions of the dart.
     *
     * @return The list of alphas functions.
     */
    public List<Integer> getAlphas() {
        return this.alphas;
    }

    /**
     * Set the alphas functions of the dart.
     *
     * @param darts Alphas of the dart.
     */
    public void setAlphas(List<Integer> darts) {
        this.alphas = darts;
    }

    /**
     * Add a neighbour to the dart.
     *
     * @param dartId The id of the dart to be added.
     * @param dimension The dimension of the node to create (ex: 0 if it should
     * be the first alpha function).
     */
    public void addNeighbour(int dartId, int dimension) {
        // Inserts at index dimension and shifts later entries, so dimensions must be added in
        // order 0, 1, 2 and so on; for example, adding dimension 2 to an empty list throws
        // IndexOutOfBoundsException.
        this.alphas.add(dimension, dartId);
    }

    /**
     * Get a neighbour of the dimension.
     *
     * @param dimension The dimension of the neighbour needed.
     * @return The id of the neighbour dart at the dimension.
     */
    public int getNeighbour(int dimension) {
        // Throws IndexOutOfBoundsException if no neighbour exists for this dimension.
        return this.alphas.get(dimension);
    }

    @Override
    public String toString() {
        // Orientation and other embeddings are left out of this text.
        return "dart id: " + id + " position: " + position + " color: " + color + " normal: " + normal + " adjs: " + alphas;
    }
}
