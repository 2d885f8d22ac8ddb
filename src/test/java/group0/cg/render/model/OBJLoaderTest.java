/*
 * Loads a model from an OBJ resource and checks it through OpenGL queries: the index count of the
 * model, and the vertex count of the buffer behind attribute 0 of its vertex array, which is that
 * buffer's byte size divided by three floats per vertex.
 */
package group0.cg.render.model;

import group0.cg.window.Window;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.lwjgl.opengl.GL15.*;
import static org.lwjgl.opengl.GL20.GL_VERTEX_ATTRIB_ARRAY_BUFFER_BINDING;
import static org.lwjgl.opengl.GL20.glGetVertexAttribi;
import static org.lwjgl.opengl.GL30.glBindVertexArray;

class OBJLoaderTest {

    @Test
    void quadsBecomeTrianglesAndRepeatedCornersShareAVertex() {
        try (Window window = new Window(100, 100)) {
            RawModel model = new OBJLoader(window.getModelLoader()).loadObjModel("group0/quad.obj", 16, 16);
            // the quad gives two triangles, the triangle after it one more
            assertEquals(9, model.getIndexCount());

            glBindVertexArray(model.getId());
            // The attribute's buffer is looked up through the currently bound vertex array, so the
            // glBindVertexArray call above has to come first.
            glBindBuffer(GL_ARRAY_BUFFER, glGetVertexAttribi(0, GL_VERTEX_ATTRIB_ARRAY_BUFFER_BINDING));
            // For the expected 4 corners this is a buffer of 4 * 3 * 4 = 48 bytes.
            int vertexCount = glGetBufferParameteri(GL_ARRAY_BUFFER, GL_BUFFER_SIZE) / (3 * Float.BYTES);
            // the triangle only repeats corners of the quad
            assertEquals(4, vertexCount);
        }
    }
}
