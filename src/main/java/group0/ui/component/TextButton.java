/*
 * Turns a text label into a button whose action runs on left clicks inside the area where the text
 * was last drawn.
 */
package group0.ui.component;

import group0.cg.render.shader.TextShader;
import group0.cg.util.Region;
import group0.cg.util.TextColors;

public class TextButton extends TextDrawingComponent {

    protected final Runnable clickAction;

    public TextButton(String text, Region bounds, TextColors baseColors, TextColors hoverColors, TextShader.TextAlignment alignment, Runnable clickAction) {
        super(text, bounds, baseColors, hoverColors, alignment);
        this.clickAction = clickAction;
    }

    @Override
    public void leftClick(float x, float y) {
        // lastRenderRegion stays null until the first draw, so earlier clicks are ignored.
        if (lastRenderRegion != null && lastRenderRegion.isInside(x, y))
            clickAction.run();
    }

}
