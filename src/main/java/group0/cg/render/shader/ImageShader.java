package group0.cg.render.shader;

import group0.cg.util.Region;

import java.nio.FloatBuffer;

import org.joml.Matrix3x2f;
import org.lwjgl.system.MemoryStack;

import static org.lwjgl.opengl.GL20.*;

public class ImageShader extends Shader {

    private int uniformTransformationMatrix, uniformDiscardFraction;
    private int uniformTextureSampler;

    @Override
    protected String getVertexPath() {
        return "group0/cg/render/shader/image.vert";
    }

    @Override
    protected String getFragmentPath() {
        return "group0/cg/render/shader/image.frag";
    }

    @Override
    protected void bindShaderAttributes() {
        glBindAttribLocation(programId, 0, "position");
    }

    @Override
    protected void findUniformLocations() {
        uniformTransformationMatrix = glGetUniformLocation(programId, "transformationMatrix");
        uniformDiscardFraction = glGetUniformLocation(programId, "discardFraction");
        uniformTextureSampler = glGetUniformLocation(programId, "textureSampler");
    }

    public void loadTextureSampler(int newTextureUnit) {
        glUniform1i(uniformTextureSampler, newTextureUnit);
    }

    public enum DistortionPolicy {
        /**
         * If the screen and image have different aspect ratios, a part of the image will
         * be cut off so that it only fills some of the screen.
         */
        CUT,
        /**
         * If the screen and image have different aspect ratios, black margins will
         * be added above/below or to the left/right of the image so that it will not be distorted.
         */
        MARGIN
    }

    /**
     * Transforms this shader to draw an image within the given region.
     * @param aspectRatio The width of the screen, divided by its height.
     * @param imageWidth The width of the image displayed on the screen.
     * @param imageHeight The height of the image displayed on the screen.
     * @param bounds The region where the image should be drawn.
     * @param policy What action should be taken when the aspect ratio of the image and screen are different.
     * @return The border of the region where the image will be drawn.
     */
    public Region transformWithin(float aspectRatio, int imageWidth, int imageHeight, Region bounds,
                                  DistortionPolicy policy) {
        if (policy == DistortionPolicy.CUT) {
            return transformCut(aspectRatio, imageWidth, imageHeight, bounds);
        } else if (policy == DistortionPolicy.MARGIN) {
            return transformMargin(aspectRatio, imageWidth, imageHeight, bounds);
        } else throw new Error("Unknown distortion policy: " + policy);
    }

    private void loadTransformationMatrix(Matrix3x2f transformationMatrix) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            FloatBuffer matrixBuffer = stack.mallocFloat(9);
            transformationMatrix.get3x3(matrixBuffer);
            glUniformMatrix3fv(uniformTransformationMatrix, false, matrixBuffer);
        }
    }

    private Region transformMargin(float aspectRatio, int imageWidth, int imageHeight, Region bounds) {
        float maxWidth = bounds.maxX - bounds.minX;
        float maxHeight = bounds.maxY - bounds.minY;

        float tryScaleX = maxHeight / aspectRatio * imageWidth / imageHeight;
        float scaleX, scaleY, translateX, translateY;
        if (tryScaleX <= maxWidth) {
            // The image fills the full height; margins are left and right
            scaleX = tryScaleX;
            scaleY = maxHeight;
            translateX = bounds.minX + (maxWidth - scaleX) * 0.5f;
            translateY = bounds.minY;
        } else {
            // The image fills the full width; margins are above and below
            scaleX = maxWidth;
            scaleY = maxWidth * aspectRatio * imageHeight / imageWidth;
            translateX = bounds.minX;
            translateY = bounds.minY + (maxHeight - scaleY) * 0.5f;
        }
        Matrix3x2f transformation = new Matrix3x2f().translate(translateX, translateY).scale(scaleX, scaleY);
        loadTransformationMatrix(transformation);
        glUniform2f(uniformDiscardFraction, 0f, 0f);

        return new Region(translateX, translateY, translateX + scaleX, translateY + scaleY);
    }

    private Region transformCut(float aspectRatio, int imageWidth, int imageHeight, Region bounds) {
        Matrix3x2f transformationMatrix = new Matrix3x2f().translate(bounds.minX, bounds.minY).scale(bounds.maxX - bounds.minX, bounds.maxY - bounds.minY);
        loadTransformationMatrix(transformationMatrix);

        float fullImageRatio = imageWidth / (float) imageHeight;
        float horizontalDiscardFraction = 1f - aspectRatio / fullImageRatio;
        if (horizontalDiscardFraction >= 0f) {
            // The horizontal dimension is cut off
            glUniform2f(uniformDiscardFraction, horizontalDiscardFraction, 0f);
        } else {
            float verticalDiscardFraction = 1f - fullImageRatio / aspectRatio;
            // The vertical dimension is cut off
            glUniform2f(uniformDiscardFraction, 0f, verticalDiscardFraction);
        }

        return bounds;
    }
}
