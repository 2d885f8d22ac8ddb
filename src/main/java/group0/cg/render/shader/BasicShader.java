/*
 * Wraps the GL program built from basic.vert and basic.frag and feeds it its uniforms. The base
 * class constructor links the program and then calls findUniformLocations, and every load method
 * relies on the locations cached there. Each glUniform call writes to whichever program is
 * current, so callers bind this one before loading. Up to 50 transformation matrices go up as one
 * array, and up to five lights fill fixed slots.
 */
package group0.cg.render.shader;

import group0.cg.Light;
import group0.cg.render.model.MatrixTree;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.system.MemoryStack;

import static org.lwjgl.opengl.GL20.*;

public class BasicShader extends Shader {

    /**
     * Size of the transformationMatrix uniform array. The array overload rejects longer input, and
     * the MatrixTree overload sizes its buffer for exactly this many matrices, 800 floats.
     */
    public static final int NUM_TRANSFORM_MATRICES = 50;
    /**
     * Lights past this count in a list given to loadLight are ignored.
     */
    private static final int NUM_LIGHTS = 5;

    /**
     * Uniform locations are -1 when a name is absent from the linked program, and GL silently
     * ignores uploads to -1.
     */
    private int uniformCameraMatrix, uniformTransformationMatrix, uniformTextureSampler;
    private int[] uniformLightPosition, uniformLightColour, uniformAttenuation;
    private int uniformShineDamper, uniformReflectivity, uniformCameraPosition;

    @Override
    protected String getVertexPath() {
        return "group0/cg/render/shader/basic.vert";
    }

    @Override
    protected String getFragmentPath() {
        return "group0/cg/render/shader/basic.frag";
    }

    @Override
    protected void bindShaderAttributes() {
        // These locations must match the attribute slots the vertex data uses. They only take
        // effect because the base constructor calls this before glLinkProgram.
        glBindAttribLocation(programId, 0, "position");
        glBindAttribLocation(programId, 1, "texCoords");
        glBindAttribLocation(programId, 2, "normal");
        glBindAttribLocation(programId, 3, "matrixIndex");
    }

    @Override
    protected void findUniformLocations() {
        uniformCameraMatrix = glGetUniformLocation(programId, "cameraMatrix");
        uniformTransformationMatrix = glGetUniformLocation(programId, "transformationMatrix");
        uniformTextureSampler = glGetUniformLocation(programId, "textureSampler");

        uniformShineDamper = glGetUniformLocation(programId, "shineDamper");
        uniformReflectivity = glGetUniformLocation(programId, "reflectivity");

        uniformCameraPosition = glGetUniformLocation(programId, "cameraPosition");

        uniformLightPosition = new int[NUM_LIGHTS];
        uniformLightColour = new int[NUM_LIGHTS];
        uniformAttenuation = new int[NUM_LIGHTS];
        for (int i = 0; i < NUM_LIGHTS; i++) {
            // Each element of a uniform array has its own location, so every index is looked up by
            // its full name, such as lightPosition[2].
            uniformLightPosition[i] = glGetUniformLocation(programId, "lightPosition[" + i + "]");
            uniformLightColour[i] = glGetUniformLocation(programId, "lightColour[" + i + "]");
            uniformAttenuation[i] = glGetUniformLocation(programId, "attenuation[" + i + "]");
        }
    }

    public void loadCameraMatrix(Matrix4f cameraMatrix) {
        // Stack memory is released when the try block ends, which is fine because
        // glUniformMatrix4fv copies the data during the call. get(0, ...) writes the column-major
        // matrix at index 0 without moving the buffer position, hence transpose false.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            FloatBuffer matrixBuffer = stack.mallocFloat(16);
            cameraMatrix.get(0, matrixBuffer);
            glUniformMatrix4fv(uniformCameraMatrix, false, matrixBuffer);
        }
    }

    /**
     * The i-th matrix in this array corresponds to the indices:
     * <ul>
     *     <li>16*i + 00, 16*i + 01, ..., 16*i + 15</li>
     * </ul>
     */
    public void loadTransformationMatrices(Matrix4f[] matrices) {
        // The check runs before any allocation, so an oversized array fails without touching GL
        // state.
        if (matrices.length > BasicShader.NUM_TRANSFORM_MATRICES) {
            throw new IllegalArgumentException("At most " + BasicShader.NUM_TRANSFORM_MATRICES + " transformation matrices are allowed, but you supplied " + matrices.length);
        }

        try (MemoryStack stack = MemoryStack.stackPush()) {
            // Matrix i goes to floats 16*i to 16*i+15 by absolute writes, so the position stays 0
            // and LWJGL uploads remaining/16 matrices. For example, 3 matrices give 48 floats and
            // matrix 2 fills 32 to 47. An empty array uploads nothing.
            FloatBuffer matrixBuffer = stack.mallocFloat(16 * matrices.length);
            for (int index = 0; index < matrices.length; index++) {
                matrices[index].get(index * 16, matrixBuffer);
            }
            glUniformMatrix4fv(uniformTransformationMatrix, false, matrixBuffer);
        }
    }

    public void loadTransformationMatrices(MatrixTree matrices) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // The buffer is sized for the full 50-matrix array. How many matrices GL receives
            // follows from the buffer's position and limit after MatrixTree.put.
            FloatBuffer matrixBuffer = stack.mallocFloat(16* NUM_TRANSFORM_MATRICES);
            matrices.put(matrixBuffer);
            glUniformMatrix4fv(uniformTransformationMatrix, false, matrixBuffer);
        }
    }

    public void loadTextureSampler(int newSampler) {
        // The value is a texture unit index, not a texture id.
        glUniform1i(uniformTextureSampler, newSampler);
    }

    public void loadLight(List<Light> lights) {
        for (int i = 0; i < NUM_LIGHTS; i++) {
            // Every slot is written, including empty ones, because uniform values persist in the
            // program and would otherwise keep lights from an earlier, longer list.
            if (i < lights.size()) {
                Light light = lights.get(i);
                Vector3f position = light.getPosition();
                Color color = light.getColor();
                Vector3f attenuation = light.getAttenuation();
                glUniform3f(uniformLightPosition[i], position.x, position.y, position.z);
                // Channels go in as 0 to 255 values converted to float, with no division by 255.
                glUniform3f(uniformLightColour[i], color.getRed(), color.getGreen(), color.getBlue());
                glUniform3f(uniformAttenuation[i], attenuation.x, attenuation.y, attenuation.z);
            } else {
                glUniform3f(uniformLightPosition[i], 0, 0, 0);
                glUniform3f(uniformLightColour[i], 0, 0, 0);
                // An unused slot gets zero colour and attenuation (1, 0, 0) rather than all zeros.
                glUniform3f(uniformAttenuation[i], 1, 0, 0);
            }
        }
    }

    public void loadReflectionVariables(float shineDamper, float reflectivity) {
        glUniform1f(uniformShineDamper, shineDamper);
        glUniform1f(uniformReflectivity, reflectivity);
    }

    public void loadCameraPosition(Vector3f position) {
        glUniform3f(uniformCameraPosition, position.x, position.y, position.z);
    }
}
