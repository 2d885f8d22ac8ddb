/*
 * Wraps the ghost.vert/ghost.frag program. Each draw takes one transformation matrix, a time value
 * and three colours from GhostRenderPhase.GhostColors, plus the same five-slot lights and
 * reflection uniforms as the basic program. Locations are cached in findUniformLocations, which
 * the base constructor calls after linking. Each load method then writes to whatever program is
 * current, so the caller binds this one first.
 */
package group0.cg.render.shader;

import group0.cg.Light;
import group0.cg.render.phase.GhostRenderPhase;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.system.MemoryStack;

import static org.lwjgl.opengl.GL20.*;

public class GhostShader extends Shader {

    /**
     * Lights past this count in a list are ignored, and a slot whose uniform name is missing gets
     * location -1, which GL ignores on upload.
     */
    private static final int NUM_LIGHTS = 5;

    /**
     * These fields are declared without initialisers because they are assigned during the super
     * constructor. An initialiser here would run afterwards and overwrite them.
     */
    private int uniformCameraMatrix, uniformTransformationMatrix;
    private int uniformTime, uniformSkinColor, uniformEyeColor, uniformMouthColor, uniformTextureSampler;

    private int[] uniformLightPosition, uniformLightColour, uniformAttenuation;
    private int uniformShineDamper, uniformReflectivity, uniformCameraPosition;

    @Override
    protected String getVertexPath() {
        return "group0/cg/render/shader/ghost.vert";
    }

    @Override
    protected String getFragmentPath() {
        return "group0/cg/render/shader/ghost.frag";
    }

    @Override
    protected void bindShaderAttributes() {
        // There is no matrixIndex attribute here, unlike the basic program; each draw uses the
        // single matrix from loadTransformationMatrix.
        glBindAttribLocation(programId, 0, "position");
        glBindAttribLocation(programId, 1, "texCoords");
        glBindAttribLocation(programId, 2, "normal");
    }

    @Override
    protected void findUniformLocations() {
        uniformCameraMatrix = glGetUniformLocation(programId, "cameraMatrix");
        uniformTransformationMatrix = glGetUniformLocation(programId, "transformationMatrix");

        uniformTime = glGetUniformLocation(programId, "time");

        uniformSkinColor = glGetUniformLocation(programId, "skinColor");
        uniformEyeColor = glGetUniformLocation(programId, "eyeColor");
        uniformMouthColor = glGetUniformLocation(programId, "mouthColor");
        uniformTextureSampler = glGetUniformLocation(programId, "textureSampler");

        uniformShineDamper = glGetUniformLocation(programId, "shineDamper");
        uniformReflectivity = glGetUniformLocation(programId, "reflectivity");

        uniformCameraPosition = glGetUniformLocation(programId, "cameraPosition");

        uniformLightPosition = new int[NUM_LIGHTS];
        uniformLightColour = new int[NUM_LIGHTS];
        uniformAttenuation = new int[NUM_LIGHTS];
        for (int i = 0; i < NUM_LIGHTS; i++) {
            // Array elements are looked up one by one by their full indexed names.
            uniformLightPosition[i] = glGetUniformLocation(programId, "lightPosition[" + i + "]");
            uniformLightColour[i] = glGetUniformLocation(programId, "lightColour[" + i + "]");
            uniformAttenuation[i] = glGetUniformLocation(programId, "attenuation[" + i + "]");
        }
    }

    public void loadCameraMatrix(Matrix4f newCameraMatrix) {

        try (MemoryStack stack = MemoryStack.stackPush()) {
            FloatBuffer cameraBuffer = stack.mallocFloat(16);
            // get(buffer) writes at the current position, 0 for a fresh allocation, without
            // advancing it, so all 16 floats remain for the upload.
            newCameraMatrix.get(cameraBuffer);
            glUniformMatrix4fv(uniformCameraMatrix, false, cameraBuffer);
        }
    }

    public void loadTransformationMatrix(Matrix4f newTransformationMatrix) {

        try (MemoryStack stack = MemoryStack.stackPush()) {
            FloatBuffer matrixBuffer = stack.mallocFloat(16);
            // One column-major matrix is uploaded, and the stack buffer is freed on exit, after GL
            // has copied it.
            newTransformationMatrix.get(matrixBuffer);
            glUniformMatrix4fv(uniformTransformationMatrix, false, matrixBuffer);
        }
    }

    public void updateTime() {
        // Milliseconds are reduced modulo 100 000 before conversion so the float keeps millisecond
        // precision. Time runs from 0 to 99.999 seconds and jumps back to 0 every 100 s. For
        // example, 1 234 567 ms becomes 34 567, then 34.567.
        long modTime = (System.currentTimeMillis()) % 100_000;
        float shaderTime = modTime / 1000f;
        glUniform1f(uniformTime, shaderTime);
    }

    private void loadColor(int uniform, Color color) {
        // Scales each 0 to 255 channel, alpha included, to 0 to 1.
        glUniform4f(uniform, color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f);
    }

    public void setColors(GhostRenderPhase.GhostColors colors) {
        loadColor(uniformSkinColor, colors.skinColor);
        loadColor(uniformEyeColor, colors.eyeColor);
        loadColor(uniformMouthColor, colors.mouthColor);
    }

    public void loadTextureSampler(int newTextureUnit) {
        glUniform1i(uniformTextureSampler, newTextureUnit);
    }

    public void loadLight(List<Light> lights) {
        for (int i = 0; i < NUM_LIGHTS; i++) {
            // Writing every slot clears lights left from an earlier, longer list, since uniform
            // values persist in the program.
            if (i < lights.size()) {
                Light light = lights.get(i);
                Vector3f position = light.getPosition();
                Color color = light.getColor();
                Vector3f attenuation = light.getAttenuation();
                glUniform3f(uniformLightPosition[i], position.x, position.y, position.z);
                // Colour channels go in as 0 to 255 values here, unlike loadColor, which scales
                // them to 0 to 1.
                glUniform3f(uniformLightColour[i], color.getRed(), color.getGreen(), color.getBlue());
                glUniform3f(uniformAttenuation[i], attenuation.x, attenuation.y, attenuation.z);
            } else {
                glUniform3f(uniformLightPosition[i], 0, 0, 0);
                glUniform3f(uniformLightColour[i], 0, 0, 0);
                // Unused slots get zero colour and attenuation (1, 0, 0).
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
