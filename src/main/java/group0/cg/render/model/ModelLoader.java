package group0.cg.render.model;

import group0.cg.render.model.building.BasicVertex;
import group0.cg.render.model.building.GhostVertex;
import group0.cg.render.model.building.ModelBuilder;
import group0.cg.render.model.building.TextVertex;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryUtil;

/**
 * {@link ModelLoader} provides helper methods and OpenGL resources for loading
 * {@link RawModel}s.
 */
public class ModelLoader {

    /**
     * Every generated VAO and buffer is recorded here so that cleanUp can delete them all.
     */
    private final Collection<Integer> vaoIds;
    private final Collection<Integer> vboIds;
    /**
     * Raw models are stored and returned as the same instance, while matrix trees are copied on
     * the way in and on the way out.
     */
    private final Map<String, RawModel> cache;
    private final Map<String, MatrixTree> matrixCache;

    public ModelLoader() {
        this.vaoIds = new LinkedList<>();
        this.vboIds = new LinkedList<>();
        this.cache = new HashMap<>();
        this.matrixCache = new HashMap<>();
    }

    /**
     * Saves some {@link RawModel} to the inner cache, from where it can be retrieved by the
     * {@link #cached(String)} method.
     *
     * @param name    the name of the cached {@link RawModel}
     * @param rawModel the cached {@link RawModel}
     */
    public void cache(String name, RawModel rawModel) {
        // A second call with the same name replaces the earlier model.
        cache.put(name, rawModel);
    }

    /**
     * Saves a copy of some {@link MatrixTree} to the inner cache, from where a copy can be retrieved by the
     * {@link #cachedMatrix(String)} method.
     *
     * @param name        the name of the cached {@link MatrixTree}
     * @param matrixTree the cached {@link MatrixTree}
     */
    public void cacheMatrix(String name, MatrixTree matrixTree) {
        // Stores a clone, so later edits to the caller's tree don't change the cached one.
        matrixCache.put(name, matrixTree.clone());
    }

    /**
     * Retrieves a {@link RawModel} from the internal cache.
     *
     * @param name      the name of the cached {@link RawModel}
     * @return the cached {@link RawModel}
     */
    public RawModel cached(String name) {
        return cache.get(name);
    }

    /**
     * Retrieves a copy of a {@link MatrixTree} from the internal cache.
     *
     * @param name      the name of the cached {@link MatrixTree}
     * @return a copy of the cached {@link MatrixTree}, or {@code null} if there is none
     */
    public MatrixTree cachedMatrix(String name) {
        MatrixTree matrix = matrixCache.get(name);
        // Each caller gets its own clone, so edits to one retrieved tree affect neither the cache
        // nor other callers.
        if (matrix != null)
            return matrix.clone();
        return null;
    }

    /**
     * Loads some {@link RawModel} consisting of {@link BasicVertex BasicVertices}.
     *
     * @param model         the {@link ModelBuilder} of type {@link BasicVertex}
     * @param textureWidth  the model texture's width in pixels
     * @param textureHeight the model texture's height in pixels
     * @return a {@link RawModel}
     */
    public RawModel loadBasicModel(ModelBuilder<BasicVertex> model, int textureWidth, int textureHeight) {
        int vaoId = GL30.glGenVertexArrays();
        vaoIds.add(vaoId);
        GL30.glBindVertexArray(vaoId);

        // Enable all vertex attribute arrays:
        for (int i = 0; i < 4; i++) {
            // Attributes 0 to 3 are position, texture coordinate, normal and matrix index.
            // Enabling them while the VAO is bound records this in the VAO.
            GL30.glEnableVertexAttribArray(i);
        }

        // Indices:
        int vboi = createVBO();
        // The element buffer binding is part of the VAO's state, so it is bound while the VAO is
        // bound. It is not unbound below, which would detach it.
        GL30.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, vboi);
        // Off-heap memory from MemoryUtil is not garbage collected and must be freed with memFree.
        // glBufferData copies the data, so freeing right after the upload is fine.
        IntBuffer indexBuffer = MemoryUtil.memAllocInt(model.getIndexCount());
        model.forEachIndex(indexBuffer::put);
        // flip sets the limit to what was written, which is exactly how many values glBufferData
        // uploads.
        indexBuffer.flip();
        GL30.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indexBuffer, GL15.GL_STATIC_DRAW);
        MemoryUtil.memFree(indexBuffer);

        int vbo1 = createVBO();
        int vbo2 = createVBO();
        int vbo3 = createVBO();
        int vbo4 = createVBO();

        // Positions:
        FloatBuffer dataBuffer = MemoryUtil.memAllocFloat(model.getVertexCount() * 3);
        // One buffer sized for 3 floats per vertex is reused for positions, texture coordinates
        // and normals.
        model.forEachVertex(v -> {
            dataBuffer.put(v.positionX);
            dataBuffer.put(v.positionY);
            dataBuffer.put(v.positionZ);
        });
        dataBuffer.flip();
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo1);
        GL30.glBufferData(GL15.GL_ARRAY_BUFFER, dataBuffer, GL15.GL_STATIC_DRAW);
        // Stride 0 means tightly packed. The VAO remembers vbo1 as the source of attribute 0, so
        // binding other buffers later doesn't change it.
        GL30.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, 0, 0L);

        // Texture coordinates:
        model.forEachVertex(v -> {
            // Maps pixel coordinates to 0..1 with the last pixel at 1. For a width of 64, u = 63
            // gives 1.0 and u = 32 gives about 0.508. Texture sizes must be above 1, otherwise the
            // divisor is zero.
            dataBuffer.put(v.textureU / (textureWidth - 1.0f));
            dataBuffer.put(v.textureV / (textureHeight - 1.0f));
        });
        // After the position pass the limit is 3 floats per vertex, so these 2-per-vertex puts
        // fit. flip then drops the limit to 2 per vertex.
        dataBuffer.flip();
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo2);
        GL30.glBufferData(GL15.GL_ARRAY_BUFFER, dataBuffer, GL15.GL_STATIC_DRAW);
        GL30.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, 0, 0L);

        // Normals:
        dataBuffer.limit(dataBuffer.capacity());
        // The limit was reset to capacity just above. Without that, 3 floats per vertex would
        // overflow the 2-per-vertex limit left by the texture pass.
        model.forEachVertex(v -> {
            dataBuffer.put(v.normalX);
            dataBuffer.put(v.normalY);
            dataBuffer.put(v.normalZ);
        });
        dataBuffer.flip();
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo3);
        GL30.glBufferData(GL15.GL_ARRAY_BUFFER, dataBuffer, GL15.GL_STATIC_DRAW);
        GL30.glVertexAttribPointer(2, 3, GL11.GL_FLOAT, false, 0, 0L);
        MemoryUtil.memFree(dataBuffer);

        // Matrix indices:
        IntBuffer matrixDataBuffer = MemoryUtil.memAllocInt(model.getVertexCount());
        // Matrix indices go in a separate int buffer because they are uploaded as integers.
        model.forEachVertex(v -> matrixDataBuffer.put(v.matrixIndex));
        matrixDataBuffer.flip();
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo4);
        GL30.glBufferData(GL15.GL_ARRAY_BUFFER, matrixDataBuffer, GL15.GL_STATIC_DRAW);
        GL30.glVertexAttribIPointer(3, 1, GL11.GL_INT, 0, 0L);
        MemoryUtil.memFree(matrixDataBuffer);

        // Unbind everything:
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        // The element buffer stays bound until the VAO is unbound, since unbinding it first would
        // remove it from the VAO.
        GL30.glBindVertexArray(0);

        // The draw count is the number of indices, not vertices.
        return new RawModel(vaoId, model.getIndexCount());
    }

    /**
     * Loads some {@link RawModel} consisting of {@link GhostVertex GhostVertices}.
     *
     * @param model the {@link ModelBuilder} of type {@link GhostVertex}
     * @return a {@link RawModel}
     */
    public RawModel loadGhostModel(ModelBuilder<GhostVertex> model) {
        int vaoId = GL30.glGenVertexArrays();
        vaoIds.add(vaoId);
        GL30.glBindVertexArray(vaoId);

        // Enable all vertex attribute arrays:
        for (int i = 0; i < 3; i++) {
            // Ghost models have no matrix index, so only attributes 0 to 2 are used.
            GL30.glEnableVertexAttribArray(i);
        }

        // Indices:
        int vboi = createVBO();
        GL30.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, vboi);
        IntBuffer indexBuffer = MemoryUtil.memAllocInt(model.getIndexCount());
        model.forEachIndex(indexBuffer::put);
        indexBuffer.flip();
        GL30.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indexBuffer, GL15.GL_STATIC_DRAW);
        MemoryUtil.memFree(indexBuffer);

        int vbo1 = createVBO();
        int vbo2 = createVBO();
        int vbo3 = createVBO();

        // Positions:
        FloatBuffer dataBuffer = MemoryUtil.memAllocFloat(model.getVertexCount() * 3);
        model.forEachVertex(v -> {
            dataBuffer.put(v.positionX);
            dataBuffer.put(v.positionY);
            dataBuffer.put(v.positionZ);
        });
        dataBuffer.flip();
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo1);
        GL30.glBufferData(GL15.GL_ARRAY_BUFFER, dataBuffer, GL15.GL_STATIC_DRAW);
        GL30.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, 0, 0L);

        // Texture coordinates:
        model.forEachVertex(v -> {
            // Unlike basic models, texture coordinates are uploaded as given, without dividing by
            // a texture size.
            dataBuffer.put(v.textureU);
            dataBuffer.put(v.textureV);
        });
        dataBuffer.flip();
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo2);
        GL30.glBufferData(GL15.GL_ARRAY_BUFFER, dataBuffer, GL15.GL_STATIC_DRAW);
        GL30.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, 0, 0L);

        // Normals:
        dataBuffer.limit(dataBuffer.capacity());
        model.forEachVertex(v -> {
            dataBuffer.put(v.normalX);
            dataBuffer.put(v.normalY);
            dataBuffer.put(v.normalZ);
        });
        dataBuffer.flip();
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo3);
        GL30.glBufferData(GL15.GL_ARRAY_BUFFER, dataBuffer, GL15.GL_STATIC_DRAW);
        GL30.glVertexAttribPointer(2, 3, GL11.GL_FLOAT, false, 0, 0L);
        MemoryUtil.memFree(dataBuffer);

        // Unbind everything:
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        GL30.glBindVertexArray(0);

        return new RawModel(vaoId, model.getIndexCount());
    }

    /**
     * Creates a {@link RawModel} for a large piece of ground.
     *
     * @return the ground's {@link RawModel}
     */
    public RawModel loadGroundModel() {
        int vaoId = GL30.glGenVertexArrays();
        vaoIds.add(vaoId);
        GL30.glBindVertexArray(vaoId);

        // Enable all vertex attribute arrays:
        GL30.glEnableVertexAttribArray(0);

        int vbo1 = createVBO();

        // Positions:
        float extent = 1000;
        // Six 2D vertices form two triangles covering a 1000 by 1000 square from the origin. There
        // is no index buffer.
        float[] positions = {0, 0, extent, 0, extent, extent, extent, extent, 0, extent, 0, 0};
        FloatBuffer dataBuffer = MemoryUtil.memAllocFloat(12);
        dataBuffer.put(positions);
        dataBuffer.flip();
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo1);
        GL30.glBufferData(GL15.GL_ARRAY_BUFFER, dataBuffer, GL15.GL_STATIC_DRAW);
        GL30.glVertexAttribPointer(0, 2, GL11.GL_FLOAT, false, 0, 0L);
        MemoryUtil.memFree(dataBuffer);

        // Unbind everything:
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        GL30.glBindVertexArray(0);

        // Here 6 is the vertex count, as this model has no index buffer.
        return new RawModel(vaoId, 6);
    }

    /**
     * Creates a {@link RawModel} for an image (a unit square).
     *
     * @return the image's {@link RawModel}
     */
    public RawModel loadImageModel() {
        int vaoId = GL30.glGenVertexArrays();
        vaoIds.add(vaoId);
        GL30.glBindVertexArray(vaoId);

        // Enable all vertex attribute arrays:
        GL30.glEnableVertexAttribArray(0);

        int vbo1 = createVBO();

        // Positions:
        float[] positions = {0, 0, 1, 0, 1, 1, 1, 1, 0, 1, 0, 0};
        // Same six-vertex layout as the ground, with an extent of 1.
        FloatBuffer dataBuffer = MemoryUtil.memAllocFloat(12);
        dataBuffer.put(positions);
        dataBuffer.flip();
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo1);
        GL30.glBufferData(GL15.GL_ARRAY_BUFFER, dataBuffer, GL15.GL_STATIC_DRAW);
        GL30.glVertexAttribPointer(0, 2, GL11.GL_FLOAT, false, 0, 0L);
        MemoryUtil.memFree(dataBuffer);

        // Unbind everything:
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        GL30.glBindVertexArray(0);

        return new RawModel(vaoId, 6);
    }

    /**
     * Loads some {@link RawModel} consisting of {@link TextVertex TextVertices}.
     *
     * @param model the {@link ModelBuilder} of type {@link TextVertex}
     * @return a {@link RawModel}
     */
    public RawModel loadTextModel(ModelBuilder<TextVertex> model) {
        int vaoId = GL30.glGenVertexArrays();
        vaoIds.add(vaoId);
        GL30.glBindVertexArray(vaoId);

        // Enable all vertex attribute arrays:
        for (int i = 0; i < 2; i++) {
            GL30.glEnableVertexAttribArray(i);
        }

        // Indices:
        int vboi = createVBO();
        GL30.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, vboi);
        IntBuffer indexBuffer = MemoryUtil.memAllocInt(model.getIndexCount());
        model.forEachIndex(indexBuffer::put);
        indexBuffer.flip();
        GL30.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indexBuffer, GL15.GL_STATIC_DRAW);
        MemoryUtil.memFree(indexBuffer);

        int vbo1 = createVBO();
        int vbo2 = createVBO();

        // Positions:
        FloatBuffer dataBuffer = MemoryUtil.memAllocFloat(model.getVertexCount() * 2);
        // Both passes use 2 floats per vertex, so the buffer needs no limit reset between them.
        model.forEachVertex(v -> {
            dataBuffer.put(v.positionX);
            dataBuffer.put(v.positionY);
        });
        dataBuffer.flip();
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo1);
        GL30.glBufferData(GL15.GL_ARRAY_BUFFER, dataBuffer, GL15.GL_STATIC_DRAW);
        GL30.glVertexAttribPointer(0, 2, GL11.GL_FLOAT, false, 0, 0L);

        // Texture coordinates:
        model.forEachVertex(v -> {
            dataBuffer.put(v.textureU);
            dataBuffer.put(v.textureV);
        });
        dataBuffer.flip();
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo2);
        GL30.glBufferData(GL15.GL_ARRAY_BUFFER, dataBuffer, GL15.GL_STATIC_DRAW);
        GL30.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, 0, 0L);
        MemoryUtil.memFree(dataBuffer);

        // Unbind everything:
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        GL30.glBindVertexArray(0);

        return new RawModel(vaoId, model.getIndexCount());
    }

    private int createVBO() {
        int vboId = GL30.glGenBuffers();
        vboIds.add(vboId);
        return vboId;
    }

    /**
     * Frees all OpenGL resources of the loaded {@link RawModel}s.
     */
    public void cleanUp() {
        // Deletes every VAO and buffer this loader created, so models loaded from it refer to
        // deleted objects afterwards.
        vaoIds.forEach(GL30::glDeleteVertexArrays);
        vboIds.forEach(GL15::glDeleteBuffers);
    }
}
