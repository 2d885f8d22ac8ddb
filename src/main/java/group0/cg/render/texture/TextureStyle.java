/*
 * Pairs an OpenGL wrap mode with a filter. fromImage applies the wrap to both S and T and uses the
 * filter for magnification.
 */
package group0.cg.render.texture;

import static org.lwjgl.opengl.GL11.GL_LINEAR;
import static org.lwjgl.opengl.GL11.GL_NEAREST;
import static org.lwjgl.opengl.GL12.GL_CLAMP_TO_EDGE;
import static org.lwjgl.opengl.GL14.GL_MIRRORED_REPEAT;

public enum TextureStyle {

    PIXELATED(GL_CLAMP_TO_EDGE, GL_NEAREST),
    SMOOTH(GL_CLAMP_TO_EDGE, GL_LINEAR),
    WRAPPING_PIXELATED(GL_MIRRORED_REPEAT, GL_NEAREST),
    WRAPPING_SMOOTH(GL_MIRRORED_REPEAT, GL_LINEAR);

    public final int wrap;
    public final int filter;

    TextureStyle(int wrap, int filter) {
        this.wrap = wrap;
        this.filter = filter;
    }
}
