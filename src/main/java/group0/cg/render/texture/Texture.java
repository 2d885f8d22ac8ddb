package group0.cg.render.texture;

import static org.lwjgl.opengl.GL11.glDeleteTextures;

/**
 * A {@link Texture} is an OpenGL texture together with its size and the reflection variables of its material.
 */
public class Texture {

    /**
     * Not final: destroy sets it to 0, which marks the texture as deleted.
     */
    private int id;
    private final int width;
    private final int height;

    /**
     * Defaults until set: shine damper 1 and reflectivity 0.
     */
    private float shineDamper = 1;
    private float reflectivity = 0;

    public Texture(int id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getShineDamper() {
        return shineDamper;
    }

    public void setShineDamper(float shineDamper) {
        this.shineDamper = shineDamper;
    }

    public float getReflectivity() {
        return reflectivity;
    }

    public void setReflectivity(float reflectivity) {
        this.reflectivity = reflectivity;
    }

    /**
     * Deletes the OpenGL texture. Destroying a texture a second time does nothing.
     */
    public void destroy() {
        // OpenGL never hands out 0 as a texture name, so 0 safely means already deleted and a
        // second destroy is skipped.
        if (id != 0) {
            glDeleteTextures(id);
            id = 0;
        }
    }
}
