/*
 * Wraps the ground.vert/ground.frag program. The caller loads a camera matrix, the map size, two
 * texture units and a selection mode, each as a uniform on the currently bound program.
 */
package group0.cg.render.shader;

import java.nio.FloatBuffer;

import org.joml.Matrix4f;
import org.lwjgl.system.MemoryStack;

import static org.lwjgl.opengl.GL20.*;

public class GroundShader extends Shader {

    private int uniformCameraMatrix, uniformMapSize;
    private int uniformTextureSampler, uniformTerritorySampler;
    private int uniformSelectedPos1, uniformSelectedPos2;
    private int uniformSelectionState;

    @Override
    protected String getVertexPath() {
        return "group0/cg/render/shader/ground.vert";
    }

    @Override
    protected String getFragmentPath() {
        return "group0/cg/render/shader/ground.frag";
    }

    @Override
    protected void bindShaderAttributes() {
        glBindAttribLocation(programId, 0, "position");
    }

    @Override
    protected void findUniformLocations() {
        uniformCameraMatrix = glGetUniformLocation(programId, "cameraMatrix");
        uniformMapSize = glGetUniformLocation(programId, "mapSize");

        uniformTextureSampler = glGetUniformLocation(programId, "textureSampler");
        uniformTerritorySampler = glGetUniformLocation(programId, "territorySampler");

        uniformSelectedPos1 = glGetUniformLocation(programId, "selectedPos1");
        uniformSelectedPos2 = glGetUniformLocation(programId, "selectedPos2");
        uniformSelectionState = glGetUniformLocation(programId, "selectionState");
    }

    public void loadCameraMatrix(Matrix4f cameraMatrix) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            FloatBuffer matrixBuffer = stack.mallocFloat(16);
            // get(0, ...) writes the column-major matrix at index 0 without moving the position,
            // so all 16 floats upload.
            cameraMatrix.get(0, matrixBuffer);
            glUniformMatrix4fv(uniformCameraMatrix, false, matrixBuffer);
        }
    }

    public void loadTextureSampler(int newSampler) {
        // Both samplers take texture unit indices, not texture ids.
        glUniform1i(uniformTextureSampler, newSampler);
    }

    public void loadTerritorySampler(int newSampler) {
        glUniform1i(uniformTerritorySampler, newSampler);
    }

    public void loadMapSize(float sizeX, float sizeZ) {
        glUniform2f(uniformMapSize, sizeX, sizeZ);
    }

    public void selectNothing() {
        // The selectionState codes are 0 for none, 1 for selectedPos1 only, and 2 for both
        // positions. Selecting nothing leaves the stored positions as they were.
        glUniform1i(uniformSelectionState, 0);
    }

    public void selectSingleCell(float mouseX, float mouseZ) {
        // selectedPos2 keeps its last value, since state 1 sets only selectedPos1.
        glUniform1i(uniformSelectionState, 1);
        glUniform2f(uniformSelectedPos1, mouseX, mouseZ);
    }

    public void selectMultipleCells(float x1, float z1, float x2, float z2) {
        // The two points go in as given, without ordering x1 against x2 or z1 against z2.
        glUniform1i(uniformSelectionState, 2);
        glUniform2f(uniformSelectedPos1, x1, z1);
        glUniform2f(uniformSelectedPos2, x2, z2);
    }
}
