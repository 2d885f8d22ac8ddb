/*
 * Draws a line of text inside a bounded region with alignment and switches colors while the mouse
 * is over it. init builds the text model from the shared default text texture and keeps the helper
 * so setText can rebuild the model later. Each draw records the region the shader actually used,
 * which serves both for the hover check and for subclasses such as TextButton.
 */
package group0.ui.component;

import group0.cg.render.Renderer;
import group0.cg.render.model.TextModel;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.shader.TextShader;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.ui.UIHelper;

import org.lwjgl.opengl.GL11;

public class TextDrawingComponent implements UIComponent {

    protected String text;
    protected final Region bounds;
    protected final TextShader.TextAlignment alignment;
    protected final TextColors baseColors, hoverColors;

    protected UIHelper ui;
    protected TextModel textModel;
    /**
     * Set only inside the draw callback; null until the text has been drawn once.
     */
    protected Region lastRenderRegion;

    public TextDrawingComponent(String text, Region bounds, TextColors colors, TextShader.TextAlignment alignment) {
        // Using the same colors for both states means hovering changes nothing.
        this(text, bounds, colors, colors, alignment);
    }

    public TextDrawingComponent(String text, Region bounds, TextColors baseColors, TextColors hoverColors, TextShader.TextAlignment alignment) {
        this.text = text;
        this.bounds = bounds;
        this.baseColors = baseColors;
        this.hoverColors = hoverColors;
        this.alignment = alignment;
    }

    public String getText() {
        return text;
    }

    /**
     * Needs init to have run first, because ui is null until then; the model is rebuilt at once on
     * every call.
     */
    public void setText(String newText) {
        this.text = newText;
        textModel = ui.getDefaultTextTexture().createModel(newText, ui.getModelLoader());
    }

    @Override
    public void init(UIHelper ui) {
        textModel = ui.getDefaultTextTexture().createModel(text, ui.getModelLoader());
        this.ui = ui;
    }

    @Override
    public void update() { }

    @Override
    public void render(Renderer renderer) {
        renderer.requestRender(RenderPhases.TEXT, textModel, () -> {
            TextShader shader = RenderPhases.TEXT.getShader();
            // The shader returns where the text actually lands, given its size, the aspect ratio,
            // the bounds and the alignment; this can be smaller than bounds.
            lastRenderRegion = shader.transformWithin(textModel, renderer.getAspectRatio(), bounds, alignment);

            TextColors colors;
            // Hover uses the renderer's mouse position, checked against the region computed in
            // this same draw.
            if (lastRenderRegion.isInside(renderer.getMouseX(), renderer.getMouseY()))
                colors = hoverColors;
            else
                colors = baseColors;

            shader.loadColors(colors);
            // Text models are indexed, so glDrawElements is used here instead of glDrawArrays.
            GL11.glDrawElements(GL11.GL_TRIANGLES, textModel.getModel().getIndexCount(), GL11.GL_UNSIGNED_INT, 0L);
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
