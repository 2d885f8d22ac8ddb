/*
 * Provides an editable single-line text field: a left click inside the region toggles it active,
 * and while active it appends allowed typed characters and removes the last one on backspace. Each
 * text change is reported to the optional onChange callback, and the text model is rebuilt lazily
 * at the next render rather than on each keystroke. Each render draws a filled background and then
 * left-aligned text, both using one color set chosen by active, hover or base state. init must run
 * before render, since rendering needs the stored helper and fill model.
 */
package group0.ui.component;

import static org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE;

import group0.cg.render.Renderer;
import group0.cg.render.model.TextModel;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.shader.ColorFillingShader;
import group0.cg.render.shader.TextShader;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.ui.UIHelper;

import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import org.lwjgl.opengl.GL11;

public class TextInputComponent implements UIComponent {

    private final Region region;
    private final Consumer<String> onChange;
    private final TextColors baseColors, hoverColors, activeColors;

    private String currentText;

    private TextModel currentModel;
    /**
     * Dirty flag: marks that currentModel no longer matches currentText.
     */
    private boolean shouldUpdateModel;

    private TexturedModel fillModel;

    private boolean isActive;

    private UIHelper ui;

    public TextInputComponent(String initialText, Region region, TextColors baseColors, TextColors hoverColors, TextColors activeColors, Consumer<String> onChange) {
        this.region = region;
        this.onChange = onChange;
        this.baseColors = baseColors;
        this.hoverColors = hoverColors;
        this.activeColors = activeColors;
        this.currentText = initialText;
        // Starts dirty so the first render builds the initial model once init has stored the
        // helper.
        this.shouldUpdateModel = true;
    }

    public String getText() {
        return currentText;
    }

    /**
     * Only marks the model dirty, so several edits before one frame cost a single model rebuild.
     */
    public void setText(String newText) {
        this.currentText = newText;
        shouldUpdateModel = true;

        // onChange may be null, in which case edits are only stored.
        if (onChange != null)
            onChange.accept(newText);
    }

    private void updateModel() {
        if (shouldUpdateModel) {
            currentModel = ui.getDefaultTextTexture().createModel(currentText, ui.getModelLoader());
            shouldUpdateModel = false;
        }
    }

    @Override
    public void init(UIHelper ui) {
        this.ui = ui;
        fillModel = new TexturedModel(
                ui.getModelLoader().loadImageModel(),
                ui.getTextureLoader().fromImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB),
                        false, TextureStyle.PIXELATED
                )
        );
    }

    @Override
    public void update() { }

    @Override
    public void render(Renderer renderer) {
        // Must come before the draw requests, because currentModel is null until the first
        // rebuild.
        updateModel();

        TextColors colors;
        // Active state wins over hover, so a focused field keeps its active colors even when the
        // mouse leaves it.
        if (isActive)
            colors = activeColors;
        else if (region.isInside(ui.getMouseX(), ui.getMouseY()))
            colors = hoverColors;
        else
            colors = baseColors;

        renderer.requestRender(RenderPhases.COLOR_FILL, fillModel, () -> {
            ColorFillingShader shader = RenderPhases.COLOR_FILL.getShader();
            shader.setRegion(region);
            // The background uses the chosen set's background color, so the fill changes with the
            // state just like the text.
            shader.setColor(colors.backgroundColor);
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, fillModel.getModel().getIndexCount());
        });

        renderer.requestRender(RenderPhases.TEXT, currentModel, () -> {
            TextShader shader = RenderPhases.TEXT.getShader();
            shader.loadColors(colors);
            // Text is always left-aligned inside the same region that the background fills; the
            // aspect ratio comes from the window here.
            shader.transformWithin(currentModel, ui.getWindow().getAspectRatio(), region, TextShader.TextAlignment.LEFT);
            GL11.glDrawElements(GL11.GL_TRIANGLES, currentModel.getModel().getIndexCount(), GL11.GL_UNSIGNED_INT, 0L);
        });
    }

    @Override
    public void leftClick(float x, float y) {
        // A click inside toggles, so clicking an active field deactivates it; any click outside
        // always deactivates it.
        if (region.isInside(x, y))
            isActive = !isActive;
        else
            isActive = false;
    }

    @Override
    public void rightClick(float x, float y) { }

    @Override
    public void keyTyped(char character) {
        // Only the colon, ASCII letters, space and digits are accepted; other characters such as
        // '.' are dropped. Typing 'c' into "ab" gives "abc".
        if (isActive && ":abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789".contains(Character.toString(character))) {
            setText(currentText + character);
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        if (isActive) {
            // Backspace on empty text does nothing; otherwise "abc" becomes "ab" and onChange is
            // notified.
            if (keyCode == GLFW_KEY_BACKSPACE && currentText.length() > 0) {
                setText(currentText.substring(0, currentText.length() - 1));
            }
        }
    }

    @Override
    public void keyReleased(int keyCode) { }

}
