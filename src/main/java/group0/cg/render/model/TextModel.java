package group0.cg.render.model;

import group0.cg.render.texture.Texture;

/**
 * A {@link TextModel} is a {@link TexturedModel} of a line of text, together with its size in pixels of the
 * character atlas.
 */
public class TextModel extends TexturedModel {

    /**
     * Measured in pixels of the character atlas, not in screen coordinates.
     */
    private final int width;
    private final int height;

    public TextModel(RawModel model, Texture texture, int width, int height) {
        super(model, texture);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
