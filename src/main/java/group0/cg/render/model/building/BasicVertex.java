package group0.cg.render.model.building;

import org.joml.Vector3f;

/**
 * One vertex of a regular model for ModelBuilder. Texture coordinates are ints here, unlike the
 * float ones in GhostVertex and TextVertex.
 */
public class BasicVertex
{
    /** The position of the vertex, 3 components */
    public float positionX, positionY, positionZ;
    /** The texture coordinates of the vertex, 2 components */
    public int textureU, textureV;
    /** The normal of the face this vertex belongs too, 3 components */
    public float normalX, normalY, normalZ;
    /** The index of the transformation matrix that affects this vertex, 1 component */
    public int matrixIndex;

    /** Constructs a new BasicVertex and sets all the values */
    public BasicVertex(Vector3f position, int textureU, int textureV, Vector3f normal, int matrixIndex)
    {
        // Only the components are copied and the vectors are not kept, so changing them later does
        // not affect this vertex.
        this(position.x, position.y, position.z, textureU, textureV, normal.x, normal.y, normal.z, matrixIndex);
    }

    /** Constructs a new BasicVertex and sets all the values */
    public BasicVertex(float positionX, float positionY, float positionZ, int textureU, int textureV, float normalX, float normalY, float normalZ,
            int matrixIndex)
    {
        this.positionX = positionX;
        this.positionY = positionY;
        this.positionZ = positionZ;
        this.textureU = textureU;
        this.textureV = textureV;
        this.normalX = normalX;
        this.normalY = normalY;
        this.normalZ = normalZ;
        this.matrixIndex = matrixIndex;
    }

    @Override
    public String toString()
    {
        // Normals and the matrix index are left out, so two vertices that print the same can still
        // differ in equals.
        return "BasicVertex(pos(" + positionX + "," + positionY + "," + positionZ + "), tex(" + textureU + "," + textureV + "))";
    }

    @Override
    public boolean equals(Object o)
    {
        if(o instanceof BasicVertex)
        {
            BasicVertex v = (BasicVertex)o;
            // All nine components must match exactly, including the normal, so the same position
            // on two faces gives two different vertices.
            return (v.positionX == positionX && v.positionY == positionY && v.positionZ == positionZ && v.textureU == textureU && v.textureV == textureV
                    && v.matrixIndex == matrixIndex && v.normalX == normalX && v.normalY == normalY && v.normalZ == normalZ);
        }
        else
            return false;
    }

    /**
     * The int cast truncates the sum. Position (1, 2, 3) with normal (0, 1, 0) and the rest 0
     * gives 1 + 2.66 + 4.5 + 3.2 = 11.36, so the hash is 11.
     */
    @Override
    public int hashCode()
    {
        //	Weights every component differently so that swapped values give different hashes
        return (int)(positionX + 1.33 * positionY + 1.5 * positionZ + 1.9 * textureU + 2.3 * textureV + 2.7 * normalX + 3.2 * normalY + 3.9 * normalZ + 12
                * matrixIndex);
    }
}
