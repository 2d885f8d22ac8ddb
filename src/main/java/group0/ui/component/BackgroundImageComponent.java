/*
 * Draws one image file behind the rest of the UI, over the full normalized screen area. init loads
 * the quad model and the texture and must run before render, which reads the model. render only
 * hands the renderer a draw callback, and all update and input hooks do nothing.
 */
package group0.ui.component;

import group0.cg.render.Renderer;
import group0.cg.render.model.RawModel;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.shader.ImageShader;
import group0.cg.render.texture.Texture;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Region;
import group0.ui.UIHelper;

import org.lwjgl.opengl.GL11;

public class BackgroundImageComponent implements UIComponent {

    protected final String imagePath;
    protected final TextureStyle style;
    protected TexturedModel model;

    public BackgroundImageComponent(String imagePath, TextureStyle style) {
        this.imagePath = imagePath;
        this.style = style;
    }

    @Override
    public void init(UIHelper ui) {
        RawModel imageModel = ui.getModelLoader().loadImageModel();
        Texture imageTexture = ui.getTextureLoader().fromFile(imagePath, true, style);
        model = new TexturedModel(imageModel, imageTexture);
    }

    @Override
    public void update() { }

    @Override
    public void render(Renderer renderer) {
        // The draw is requested in the BACKGROUND2D phase but configured through the IMAGE2D
        // phase's shader.
        renderer.requestRender(RenderPhases.BACKGROUND2D, model, () -> {
            ImageShader shader = RenderPhases.IMAGE2D.getShader();

            // The texture's pixel size and the current aspect ratio are fitted into the whole
            // -1..1 region with the CUT policy, unlike the MARGIN policy of the framed image
            // components.
            shader.transformWithin(renderer.getAspectRatio(),
                    model.getTexture().getWidth(), model.getTexture().getHeight(),
                    new Region(-1, -1, 1, 1), ImageShader.DistortionPolicy.CUT);
            // The model's index count is used as the vertex count for the non-indexed draw.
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
