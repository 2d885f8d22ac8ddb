package group0.cg.render.model.building;

/**
 * A simple class used to store a vertex. Used in {@link ModelBuilder}. You
 * should use either {@link GhostVertex} or {@link BasicVertex}. This class is
 * for the ghost model.
 */
public class GhostVertex
{
    /** The position of the vertex, 3 components */
    public float positionX, positionY, positionZ;
    /** The texture coordinates of the vertex, 2 components */
    public float textureU, textureV;
    /** The normal of the face this vertex belongs too, 3 components */
    public float normalX, normalY, normalZ;

	/**
	 * Same layout as BasicVertex but with float texture coordinates and no matrix index.
	 */
	public GhostVertex(float positionX, float positionY, float positionZ, float textureU, float textureV, float normalX, float normalY, float normalZ) {
		this.positionX = positionX;
		this.positionY = positionY;
		this.positionZ = positionZ;
		this.textureU = textureU;
		this.textureV = textureV;
		this.normalX = normalX;
		this.normalY = normalY;
		this.normalZ = normalZ;
	}
}
