/*
 * Fills a fixed screen region with a single solid color. init builds a quad with a blank 1x1
 * texture and must run before render. Each render requests a COLOR_FILL draw that sets the color
 * and region on that phase's shader, and all input hooks do nothing.
 */
package group0.ui.component;

import group0.cg.render.Renderer;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.shader.ColorFillingShader;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Region;
import group0.ui.UIHelper;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.lwjgl.opengl.GL11;

public class ColorFillComponent implements UIComponent {

    protected final Region region;
    protected final Color color;
    protected TexturedModel model;

    public ColorFillComponent(Region region, Color color) {
        this.region = region;
        this.color = color;
    }

    @Override
    public void init(UIHelper ui) {
        // The texture is a blank 1x1 image; the visible color comes from the shader at draw time,
        // not from the texture.
        model = new TexturedModel(
                ui.getModelLoader().loadImageModel(),
                ui.getTextureLoader().fromImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), false, TextureStyle.PIXELATED)
        );
    }

    @Override
    public void update() { }

    @Override
    public void render(Renderer renderer) {
        renderer.requestRender(RenderPhases.COLOR_FILL, model, () -> {
            ColorFillingShader shader = RenderPhases.COLOR_FILL.getShader();
            // The COLOR_FILL shader is also used by other components with other colors and
            // regions, so both are set again on every draw.
            shader.setColor(color);
            shader.setRegion(region);
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, model.getModel().getIndexCount());
        });
    }

    @Override
    public void leftClick(float x, float y) { }

    @Override
    public void rightClick(float x, float y) { }

    @Override
    public void keyTyped(char character) { }

    @Override
    public void keyPressed(int keyCode) { }

    @Override
    public void keyReleased(int keyCode) { }

}
