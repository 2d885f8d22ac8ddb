package group0.cg.render.model.building;

/**
 * Represents a vertex of text
 *
 */
public class TextVertex
{
	/** The x and y position, relative to {@code (0, 0)} */
	public float positionX, positionY;
	/** The u and v texture coordinate */
	public float textureU, textureV;
	
	/**
	 * Two-dimensional, with no z, normal or matrix index.
	 */
	public TextVertex(float x, float y, float u, float v)
	{
		positionX = x;
		positionY = y;
		textureU = u;
		textureV = v;
	}
}
