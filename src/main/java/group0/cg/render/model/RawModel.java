package group0.cg.render.model;

/**
 * A {@link RawModel} is a vertex array object on the GPU together with the number of indices (or vertices) to draw.
 * The {@link ModelLoader} that created it frees its resources.
 */
public class RawModel {

    private final int id;
    /**
     * Counts indices, not triangles: a model of 10 triangles drawn with glDrawElements has 30.
     */
    private final int indexCount;

    /**
     * This class only holds the vertex array id and never frees it.
     */
    public RawModel(int vaoId, int indexCount) {
        this.id = vaoId;
        this.indexCount = indexCount;
    }

    /**
     * Returns the id of the vertex array object of this {@link RawModel}.
     *
     * @return the vertex array object id
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the number of indices (or vertices, for models drawn without indices) of this {@link RawModel}.
     *
     * @return the index count
     */
    public int getIndexCount() {
        return indexCount;
    }
}
