/*
 * Drives a text shader program. It pins the position and texCoords attributes to slots 0 and 1 and
 * looks up four uniforms. It then fits a text model into a screen region, uploads the matching
 * transform, and uploads colours and a texture unit. findUniformLocations must run before any load
 * method, because each load writes through the stored locations. glUniform calls only reach this
 * program while it is in use, and findUniformLocations leaves it in use.
 */
package group0.cg.render.shader;

import group0.cg.render.model.TextModel;
import group0.cg.util.Region;
import group0.cg.util.TextColors;

import java.awt.Color;
import java.nio.FloatBuffer;

import org.joml.Matrix3x2f;
import org.lwjgl.system.MemoryStack;

import static org.lwjgl.opengl.GL20.*;

public class TextShader extends Shader {

    int uniformTransformationMatrix;
    int uniformBackgroundColor;
    int uniformTextColor;
    int uniformTextureSampler;

    @Override
    protected String getVertexPath() {
        return "group0/cg/render/shader/text.vert";
    }

    @Override
    protected String getFragmentPath() {
        return "group0/cg/render/shader/text.frag";
    }

    @Override
    protected void bindShaderAttributes() {
        glBindAttribLocation(programId, 0, "position");
        glBindAttribLocation(programId, 1, "texCoords");
    }

    @Override
    protected void findUniformLocations() {
        glUseProgram(programId);
        uniformTransformationMatrix = glGetUniformLocation(programId, "transformationMatrix");
        uniformBackgroundColor = glGetUniformLocation(programId, "backgroundColor");
        uniformTextColor = glGetUniformLocation(programId, "textColor");
        uniformTextureSampler = glGetUniformLocation(programId, "textureSampler");
    }

    /**
     * Writes the 3x2 affine matrix as a full 3x3 into nine floats on LWJGL's stack. The buffer is
     * released when the try block ends, so it is only valid for this one upload.
     */
    private void loadTransformationMatrix(Matrix3x2f newTransformationMatrix) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            FloatBuffer matrixBuffer = stack.mallocFloat(9);
            newTransformationMatrix.get3x3(matrixBuffer);
            glUniformMatrix3fv(uniformTransformationMatrix, false, matrixBuffer);
        }
    }

    public enum TextAlignment {
        LEFT, CENTER, RIGHT
    }

    /**
     * Scales the model to the largest size that fits the bounds, keeping scaleY equal to scaleX
     * times aspectRatio. For a 1x1 model in 2x1 bounds with aspectRatio 1, tryScaleX is 1, which
     * fits under maxScaleX 2, so the height fills and CENTER shifts x by 0.5. For a 4x1 model in
     * the same bounds, tryScaleX 1 exceeds 0.5, so the width fills at scale 0.5, y is centred at
     * minY + 0.25, and alignment plays no part.
     */
    public Region transformWithin(
            TextModel model, float aspectRatio,
            Region bounds, TextAlignment alignment
    ) {
        float maxWidth = bounds.maxX - bounds.minX;
        float maxHeight = bounds.maxY - bounds.minY;

        float maxScaleX = maxWidth / model.getWidth();
        float maxScaleY = maxHeight / model.getHeight();

        float tryScaleX = maxScaleY / aspectRatio;

        float scaleX, scaleY;
        float translateX, translateY;
        if (tryScaleX <= maxScaleX) {
            scaleX = tryScaleX;
            scaleY = maxScaleY;

            float actualWidth = scaleX * model.getWidth();
            if (alignment == TextAlignment.LEFT) {
                translateX = bounds.minX;
            } else if (alignment == TextAlignment.CENTER) {
                translateX = bounds.minX + 0.5f * (maxWidth - actualWidth);
            } else {
                translateX = bounds.minX + 1f * (maxWidth - actualWidth);
            }
            translateY = bounds.minY;
        } else {
            scaleX = maxScaleX;
            scaleY = maxScaleX * aspectRatio;

            translateX = bounds.minX;
            float actualHeight = scaleY * model.getHeight();
            translateY = bounds.minY + 0.5f * (maxHeight - actualHeight);
        }

        // Translation is applied after scaling, so a model point p lands at translation + scale *
        // p. The returned region is built from those same values.
        var transformation = new Matrix3x2f().translate(translateX, translateY).scale(scaleX, scaleY);
        this.loadTransformationMatrix(transformation);

        return new Region(
                translateX, translateY,
                translateX + scaleX * model.getWidth(), translateY + scaleY * model.getHeight()
        );
    }

    /**
     * Converts each 0–255 channel, alpha included, to the 0–1 range the shader takes.
     */
    private void loadColor(int uniform, Color color) {
        glUniform4f(
                uniform, (float) color.getRed() / 255, (float) color.getGreen() / 255,
                (float) color.getBlue() / 255, (float) color.getAlpha() / 255
        );
    }

    public void loadColors(TextColors colors) {
        loadColor(uniformBackgroundColor, colors.backgroundColor);
        loadColor(uniformTextColor, colors.textColor);
    }

    public void loadTextureSampler(int newTextureUnit) {
        glUniform1i(uniformTextureSampler, newTextureUnit);
    }
}
