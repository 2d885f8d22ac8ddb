/*
 * Draws an image inside a fixed region like the plain image component and also runs an action when
 * that region is left clicked. init loads the texture and quad and must run before render. Each
 * render requests an IMAGE2D draw fitted into the bound region with the MARGIN policy. Right
 * clicks and key events are ignored.
 */
package group0.ui.component;

import group0.cg.render.Renderer;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.shader.ImageShader;
import group0.cg.render.texture.Texture;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Region;
import group0.ui.UIHelper;

import org.lwjgl.opengl.GL11;

public class ImageDrawingComponentTowers implements UIComponent {

    protected final String path;
    protected final TextureStyle style;
    protected final Region boundRegion;
    /**
     * Runs once for each left click inside boundRegion; clicks elsewhere do nothing.
     */
    protected final Runnable clickAction;
    protected TexturedModel model;

    public ImageDrawingComponentTowers(String path, TextureStyle style, Region boundRegion, Runnable clickAction) {
        this.path = path;
        this.style = style;
        this.boundRegion = boundRegion;
        this.clickAction = clickAction;
    }

    @Override
    public void init(UIHelper ui) {
        Texture texture = ui.getTextureLoader().fromFile(path, true, style);
        model = new TexturedModel(ui.getModelLoader().loadImageModel(), texture);
    }

    @Override
    public void update() { }

    @Override
    public void render(Renderer renderer) {
        renderer.requestRender(RenderPhases.IMAGE2D, model, () -> {
            ImageShader shader = RenderPhases.IMAGE2D.getShader();
            shader.transformWithin(renderer.getAspectRatio(), model.getTexture().getWidth(), model.getTexture().getHeight(), boundRegion, ImageShader.DistortionPolicy.MARGIN);
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, model.getModel().getIndexCount());
        });
    }

    @Override
    public void leftClick(float x, float y) {
        // The hit test uses the whole bound region, not the rectangle the shader computes for the
        // image, so a click anywhere in the region counts.
        if (boundRegion.isInside(x, y)) {
            clickAction.run();
        }
    }

    @Override
    public void rightClick(float x, float y) { }

    @Override
    public void keyTyped(char character) { }

    @Override
    public void keyPressed(int keyCode) { }

    @Override
    public void keyReleased(int keyCode) { }

}
