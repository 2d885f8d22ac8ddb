package group0.cg.render;

import group0.cg.render.phase.RenderPhases;
import group0.cg.render.shader.ImageShader;
import group0.cg.render.texture.Texture;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Region;
import group0.cg.window.Window;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.opengl.GL20.*;

/** Images, such as the icons of the menus and the HUD, as the texture loader and the image shader draw them. */
class ImagesTest {

    @Test
    void anImageKeepsItsPixelsAndItsShape() {
        // The GL calls below run only inside this block, while the window is open.
        try (Window window = new Window(800, 600)) {
            // an opaque image 3 pixels wide: its rows are 9 bytes long
            BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 6; i++) {
                // Row by row: x = i % 3, y = i / 3. The largest value, 0x102030 * 6 = 0x60C120,
                // still fits in 24 bits.
                image.setRGB(i % 3, i / 3, 0x102030 * (i + 1));
            }
            Texture texture = window.getTextureLoader().fromImage(image, false, TextureStyle.PIXELATED);
            // Read back as RGBA, 4 bytes per pixel, so rows are 12 bytes and need no padding.
            ByteBuffer pixels = BufferUtils.createByteBuffer(6 * 4);
            glBindTexture(GL_TEXTURE_2D, texture.getId());
            glGetTexImage(GL_TEXTURE_2D, 0, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
            for (int i = 0; i < 6; i++) {
                // Masking with 0xFF undoes Java's signed bytes before the channels are shifted
                // together.
                assertEquals(0x102030 * (i + 1), (pixels.get(4 * i) & 0xFF) << 16 | (pixels.get(4 * i + 1) & 0xFF) << 8
                        | pixels.get(4 * i + 2) & 0xFF, "pixel " + i);
            }

            // an image twice as wide as high, with margins only where the screen's shape differs from it
            ImageShader shader = RenderPhases.IMAGE2D.getShader();
            glUseProgram(shader.getProgramId());
            Region screen = new Region(-1, -1, 1, 1);
            Region same = shader.transformWithin(2f, 200, 100, screen, ImageShader.DistortionPolicy.MARGIN);
            assertArrayEquals(new float[]{-1, -1, 1, 1}, new float[]{same.minX, same.minY, same.maxX, same.maxY});
            Region square = shader.transformWithin(1f, 200, 100, screen, ImageShader.DistortionPolicy.MARGIN);
            // With a ratio of 1, the 2:1 image keeps the full width and gets half the height, -0.5
            // to 0.5.
            assertArrayEquals(new float[]{-1, -0.5f, 1, 0.5f},
                    new float[]{square.minX, square.minY, square.maxX, square.maxY});
            glUseProgram(0);
        }
    }
}
