package group0.cg.render.model;

import group0.cg.render.texture.Texture;

/**
 * A {@link TexturedModel} consists of a {@link RawModel} and a {@link Texture}.
 */
public class TexturedModel {

    private final RawModel model;
    private final Texture texture;

    public TexturedModel(RawModel model, Texture texture) {
        this.model = model;
        this.texture = texture;
    }

    /**
     * Returns the {@link RawModel} of this {@link TexturedModel}.
     *
     * @return the {@link RawModel}
     */
    public RawModel getModel() {
        return model;
    }

    /**
     * Returns the {@link Texture} of this {@link TexturedModel}.
     *
     * @return the {@link Texture}
     */
    public Texture getTexture() {
        return texture;
    }

    @Override
    public int hashCode() {
        // Built from the same two ids that equals compares, so equal models share a hash code.
        return 11 * model.getId() + 17 * texture.getId();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof TexturedModel) {
            TexturedModel otherModel = (TexturedModel) other;
            // Compared by OpenGL ids, so two instances wrapping the same model and texture are
            // equal.
            return otherModel.texture.getId() == texture.getId() &&
                    otherModel.model.getId() == model.getId();
        }
        return false;
    }
}
