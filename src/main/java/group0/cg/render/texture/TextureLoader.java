/*
 * Turns classpath images, or parts of a BufferedImage, into OpenGL 2D textures with mipmaps.
 * fromFile memoises results by path, transparency flag and style, then calls fromImage. fromImage
 * copies the pixels into an off-heap buffer, uploads them and records the texture so cleanUp can
 * destroy it. A separate string-keyed map stores textures under caller-chosen ids. Each fromImage
 * call leaves the new texture bound.
 */
package group0.cg.render.texture;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.lwjgl.system.MemoryUtil;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL14.GL_TEXTURE_LOD_BIAS;
import static org.lwjgl.opengl.GL30.glGenerateMipmap;

public class TextureLoader {

    /**
     * Lookup key for fromFile. equals and hashCode use the same three fields, and hashCode
     * dereferences path and style, so neither may be null.
     */
    private static class FileTextureKey {
        final String path;
        final boolean transparency;
        final TextureStyle style;

        FileTextureKey(String path, boolean transparency, TextureStyle style) {
            this.path = path;
            this.transparency = transparency;
            this.style = style;
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof FileTextureKey) {
                var key = (FileTextureKey) other;
                return key.path.equals(this.path) && key.transparency == this.transparency &&
                        key.style == this.style;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return 7 * this.path.hashCode() + 11 * this.style.ordinal() + (this.transparency ? 13 : 0);
        }
    }

    private final Collection<Texture> textures = new ArrayList<>();
    private final Map<FileTextureKey, Texture> texturesByFile = new HashMap<>();
    /**
     * Holds only what callers put through cache(). A repeated id replaces the earlier texture, and
     * an unknown id yields null.
     */
    private final Map<String, Texture> cache = new HashMap<>();

    public void cache(String id, Texture texture) {
        cache.put(id, texture);
    }

    public Texture cached(String id) {
        return cache.get(id);
    }

    public Texture fromFile(String path, boolean useTransparency, TextureStyle style) throws RuntimeException {
        // A hit returns the same texture object, so repeated loads share one GL texture. A
        // different flag or style creates a new one.
        Texture cached = texturesByFile.get(new FileTextureKey(path, useTransparency, style));
        if (cached != null)
            return cached;

        try {
            URL textureURL = TextureLoader.class.getClassLoader().getResource(path);
            if (textureURL == null)
             throw new RuntimeException("Failed to load texture with path '" + path + "'");

            var texture = fromImage(ImageIO.read(textureURL), useTransparency, style);
            texturesByFile.put(new FileTextureKey(path, useTransparency, style), texture);
            return texture;
        } catch (IOException io) {
            throw new RuntimeException(io);
        }
    }

    public Texture fromImage(BufferedImage source, boolean useTransparency, TextureStyle style) {
        return fromImage(source, 0, 0, source.getWidth(), source.getHeight(), useTransparency, style);
    }

    public Texture fromImage(
            BufferedImage source, int x, int y, int width, int height,
            boolean useTransparency, TextureStyle style
    ) {
        // Rejects any rectangle outside the source: in a 64x64 image, x 60 with width 8 ends at 68
        // and throws.
        if (x < 0 || y < 0 || x + width > source.getWidth() || y + height > source.getHeight())
            throw new IllegalArgumentException("source size is (" + source.getWidth() + "," + source.getHeight() + "), but (x,y,width,height) is (" + x + "," + y + "," + width + "," + height + ")");

        int numPixels = width * height;
        int bytesPerPixel = useTransparency ? 4 : 3;

        // The pixels go into off-heap memory for the native upload; a 10x10 opaque region takes
        // 10*10*3 = 300 bytes.
        ByteBuffer pixelBuffer = MemoryUtil.memAlloc(numPixels * bytesPerPixel);

        // Rows are copied from the source's top row downward. OpenGL takes the first row as t = 0,
        // so the image's top edge sits at texture coordinate 0.
        for (int destY = 0; destY < height; destY++) {
            for (int destX = 0; destX < width; destX++) {
                var sourceX = x + destX;
                var sourceY = y + destY;

                int rgb = source.getRGB(sourceX, sourceY);
                // With useTransparency false, the alpha bits of rgb are ignored and only three
                // bytes per pixel are written, matching GL_RGB.
                Color color = new Color(rgb, useTransparency);

                byte red = (byte) color.getRed();
                byte green = (byte) color.getGreen();
                byte blue = (byte) color.getBlue();

                pixelBuffer.put(red);
                pixelBuffer.put(green);
                pixelBuffer.put(blue);

                if (useTransparency) {
                    byte alpha = (byte) color.getAlpha();
                    pixelBuffer.put(alpha);
                }
            }
        }
        pixelBuffer.flip();

        int textureID = glGenTextures();
        glBindTexture(GL_TEXTURE_2D, textureID);

        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, style.wrap);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, style.wrap);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, style.filter);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, style.filter);

        glPixelStorei(GL_UNPACK_ALIGNMENT, 1); // the rows of an opaque image are 3 bytes a pixel, tightly packed
        glTexImage2D(
                GL_TEXTURE_2D, 0, useTransparency ? GL_RGBA8 : GL_RGB8,
                width, height, 0, useTransparency ? GL_RGBA : GL_RGB,
                GL_UNSIGNED_BYTE, pixelBuffer
        );

        // glTexImage2D has copied the pixels by the time it returns, so the buffer can be freed
        // here.
        MemoryUtil.memFree(pixelBuffer);

        Texture texture = new Texture(textureID, width, height);
        glGenerateMipmap(GL_TEXTURE_2D);
        // The mipmaps must exist before this filter is set. It replaces the style's min filter, so
        // the style only decides wrapping and magnification. The negative LOD bias leans sampling
        // toward the sharper levels.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_LOD_BIAS, -0.4f);
        this.textures.add(texture);
        return texture;
    }

    public void cleanUp() {
        for (Texture texture : textures) {
            texture.destroy();
        }
    }
}
