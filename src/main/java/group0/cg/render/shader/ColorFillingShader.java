/*
 * Wraps the fill.vert/fill.frag program, which fills a rectangle with one colour. setRegion and
 * setColor only set uniforms on the currently bound program, so callers bind it first.
 */
package group0.cg.render.shader;

import group0.cg.util.Region;

import java.awt.Color;

import static org.lwjgl.opengl.GL20.*;

public class ColorFillingShader extends Shader {

    private int uniformCorner1, uniformCorner2, uniformColor;

    @Override
    protected String getVertexPath() {
        return "group0/cg/render/shader/fill.vert";
    }

    @Override
    protected String getFragmentPath() {
        return "group0/cg/render/shader/fill.frag";
    }

    @Override
    protected void bindShaderAttributes() {
        glBindAttribLocation(programId, 0, "position");
    }

    @Override
    protected void findUniformLocations() {
        uniformCorner1 = glGetUniformLocation(programId, "corner1");
        uniformCorner2 = glGetUniformLocation(programId, "corner2");
        uniformColor = glGetUniformLocation(programId, "color");
    }

    public void setRegion(Region region) {
        // corner1 always receives the Region minima and corner2 the maxima.
        glUniform2f(uniformCorner1, region.minX, region.minY);
        glUniform2f(uniformCorner2, region.maxX, region.maxY);
    }

    public void setColor(Color color) {
        // AWT's 0 to 255 channels, alpha included, are scaled to 0 to 1, so opaque red becomes (1,
        // 0, 0, 1).
        glUniform4f(uniformColor, color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f);
    }
}
