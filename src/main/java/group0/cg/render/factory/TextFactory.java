/*
 * Builds a font atlas texture and turns strings into textured quad models that sample it.
 * createTextImage measures each character with AWT font metrics on a 1x1 scratch image, packs the
 * characters left to right into rows of equal height, and draws them green on a red background. It
 * also fills the caller's empty CharLocation array with each character's pixel cell.
 * createTextTexture uploads the image and hands those cells to TextTexture, which turns them into
 * texture coordinates indexed by character code. TextTexture.createModel then lays out one quad
 * per character of a string.
 */
package group0.cg.render.factory;

import group0.cg.render.model.ModelLoader;
import group0.cg.render.model.TextModel;
import group0.cg.render.model.building.ModelBuilder;
import group0.cg.render.model.building.TextVertex;
import group0.cg.render.texture.Texture;
import group0.cg.render.texture.TextureLoader;
import group0.cg.render.texture.TextureStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TextFactory {

    /**
     * Only these characters receive an atlas cell; createModel throws for any other character,
     * such as punctuation other than the colon.
     */
    public static final String DEFAULT_CHARACTERS =
            ":abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789";
    public static final Font DEFAULT_FONT = new Font("TimesRoman", Font.PLAIN, 65);

    private final TextureLoader textureLoader;

    public TextFactory(TextureLoader textureLoader) {
        this.textureLoader = textureLoader;
    }

    /**
     * The locations array starts all null and is filled by createTextImage as a side effect, so it
     * must be built before TextTexture reads it. The image is also written to chars.png in the
     * working directory; if that fails the stack trace is printed and the texture is still
     * created.
     */
    public TextTexture createTextTexture(String characterString, Font font, int width) {
        CharLocation[] locations = new CharLocation[characterString.length()];
        BufferedImage textImage = createTextImage(characterString, font, width, locations);
        try {
            ImageIO.write(textImage, "PNG", new File("chars.png"));
        } catch (IOException io) {
            io.printStackTrace();
        }
        Texture texture = textureLoader.fromImage(textImage, false, TextureStyle.SMOOTH);
        return new TextTexture(texture, characterString, locations);
    }

    public TextTexture createTextTexture(Font font, int width) {
        return createTextTexture(DEFAULT_CHARACTERS, font, width);
    }

    public TextTexture createTextTexture() {
        return createTextTexture(DEFAULT_FONT, 512);
    }

    /**
     * Requires locations to have one null slot per character, otherwise it throws
     * IllegalArgumentException; on return each slot holds that character's inclusive pixel cell.
     */
    private static BufferedImage createTextImage(String characterString, Font font, int width, CharLocation[] locations) {
        char[] characters = characterString.toCharArray();
        int[] characterWidths = new int[characters.length];
        int[] charOffsets = new int[characters.length];
        if (locations.length != characters.length) {
            throw new IllegalArgumentException("the number of locations must be equal to the number of characters");
        }

        for (CharLocation location : locations) {
            if (location != null) {
                throw new IllegalArgumentException("The locations must all be null before calling this method");
            }
        }

        // Use the dummyImage to determine the size of all characters
        BufferedImage dummyImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D dummyGraphics = dummyImage.createGraphics();
        dummyGraphics.setFont(font);
        FontMetrics metrics = dummyGraphics.getFontMetrics(font);
        // Maximum ascent and descent are taken over the whole font, so every row is tall enough
        // for any glyph.
        int ascent = metrics.getMaxAscent();
        int descent = metrics.getMaxDescent();

        // Set the width of all characters in characterWidths
        for (int charIndex = 0; charIndex < characters.length; charIndex++) {
            String charString = Character.toString(characters[charIndex]);
            TextLayout charLayout = new TextLayout(charString, font, dummyGraphics.getFontRenderContext());
            Rectangle2D charBounds = charLayout.getBounds();
            // Negating the left edge of the glyph's bounds shifts glyphs whose ink starts left of
            // the pen origin back inside their cell.
            charOffsets[charIndex] = (int) -charBounds.getMinX();
            int visualWidth = (int) Math.ceil(charBounds.getWidth());
            int logicalWidth = metrics.charWidth(characters[charIndex]);
            // Taking the larger of the advance width and the ink width keeps a glyph from spilling
            // into its neighbour's cell.
            characterWidths[charIndex] = Math.max(logicalWidth, visualWidth);
        }
        dummyGraphics.dispose();

        // Every row is as high as the maximum ascent plus the maximum descent
        int rowHeight = ascent + descent;
        // Determine where to place all characters
        int x = 0;
        int y = 0;
        // Example with width 512 and 40-pixel cells: twelve characters fill x 0..479, and the
        // thirteenth would end at 519, which is at least 512, so it starts a new row at x 0, one
        // rowHeight lower.
        for (int index = 0; index < characters.length; index++) {
            int charWidth = characterWidths[index];
            // New row if the character wouldn't fit into this row
            int minX = x;
            int maxX = minX + charWidth - 1; // Inclusive bounds
            if (maxX >= width) { // This character doesn't fit here
                // Start a new row
                minX = 0;
                maxX = minX + charWidth - 1;
                y += rowHeight;
            }
            int minY = y;
            int maxY = y + rowHeight - 1;

            // Store the location bounds of this character
            locations[index] = new CharLocation(minX, minY, maxX, maxY);
            x = maxX + 1; // Next character
        }
        // The loop uses <=, so the height is always raised to a strictly larger power of two. For
        // example, two rows of 80 give 160, which becomes 256, and an exact 128 becomes 256 as
        // well. The width is used as given.
        int imageHeight = y + rowHeight;
        // Make height a power of 2 for OpenGL
        int powerOf2 = 8;
        while (powerOf2 <= imageHeight) {
            powerOf2 *= 2;
        }
        imageHeight = powerOf2;

        // Now that we know where to place all characters, render
        BufferedImage textImage = new BufferedImage(width, imageHeight, BufferedImage.TYPE_INT_RGB);
        // Fill the background of the whole image
        Graphics2D textGraphics = textImage.createGraphics();
        // Red fills the background and green is used for the glyphs.
        textGraphics.setColor(Color.RED);
        textGraphics.fillRect(0, 0, width, imageHeight);
        textGraphics.setColor(Color.GREEN);

        // Draw all characters at the correct location
        textGraphics.setFont(font);
        textGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int charIndex = 0; charIndex < characters.length; charIndex++) {
            CharLocation location = locations[charIndex];
            // The baseline is set descent pixels above the bottom of the cell, so descenders stay
            // inside it.
            textGraphics.drawString(Character.toString(characters[charIndex]), location.minX + charOffsets[charIndex],
                    location.maxY - descent);
        }

        textGraphics.dispose();
        return textImage;
    }

    public static class TextTexture {
        private final Texture texture;
        private final RelativeCharLocation[] charLocations;

        /**
         * Sizes the lookup array by the largest character code plus one, so lookups index directly
         * by character. Characters missing from the string stay null, and a repeated character
         * keeps its last cell.
         */
        private TextTexture(Texture texture, String characters, CharLocation[] stringLocations) {
            this.texture = texture;

            int maxChar = 0;
            for (char character : characters.toCharArray()) {
                if (character > maxChar) {
                    maxChar = character;
                }
            }
            // For DEFAULT_CHARACTERS the largest code is 'z' (122), giving 123 slots.
            charLocations = new RelativeCharLocation[maxChar + 1];
            for (int index = 0; index < characters.length(); index++) {
                charLocations[characters.charAt(index)] = new RelativeCharLocation(stringLocations[index],
                        texture.getWidth(), texture.getHeight());
            }
        }

        public Texture getTexture() {
            return texture;
        }

        /**
         * Throws both for codes beyond the array and for codes inside it that have no cell.
         */
        private RelativeCharLocation getLocation(char character) {
            if (character >= charLocations.length) {
                throw new IllegalArgumentException("This texture doesn't have the '" + character + "' character");
            }
            RelativeCharLocation location = charLocations[character];
            if (location == null) {
                throw new IllegalArgumentException("This texture doesn't have the '" + character + "' character");
            }
            return location;
        }

        /**
         * Lays the quads side by side along x in pixel units, starting at 0, each with its cell's
         * width and rowHeight height. The builder is sized for four vertices and six indices per
         * character. The model's width is the total advance; its height is taken from the last
         * character, which is 0 for empty text.
         */
        public TextModel createModel(String text, ModelLoader modelLoader) {
            ModelBuilder<TextVertex> builder = new ModelBuilder<>(4 * text.length(), 6 * text.length());

            int currentX = 0;
            int height = 0;
            for (char character : text.toCharArray()) {
                RelativeCharLocation textureLocation = getLocation(character);
                float minX = currentX;
                float minY = 0;
                float maxX = currentX + textureLocation.width;
                float maxY = textureLocation.height;
                float minU = textureLocation.minU;
                float minV = textureLocation.minV;
                float maxU = textureLocation.maxU;
                float maxV = textureLocation.maxV;
                // V is swapped so that the bottom vertices sample maxV: image rows run downward
                // while the quad's y runs upward.
                int bottomLeft = builder.addVertex(new TextVertex(minX, minY, minU, maxV));
                int bottomRight = builder.addVertex(new TextVertex(maxX, minY, maxU, maxV));
                int topRight = builder.addVertex(new TextVertex(maxX, maxY, maxU, minV));
                int topLeft = builder.addVertex(new TextVertex(minX, maxY, minU, minV));
                builder.bindQuad(bottomLeft, bottomRight, topRight, topLeft);
                currentX += textureLocation.width;
                height = textureLocation.height;
            }

            return new TextModel(modelLoader.loadTextModel(builder), texture, currentX, height);
        }
    }

    /**
     * Bounds are inclusive pixel coordinates in the atlas image, so a cell from 0 to 39 is 40
     * pixels wide.
     */
    private static class CharLocation {
        final int minX;
        final int minY;
        final int maxX;
        final int maxY;

        CharLocation(int minX, int minY, int maxX, int maxY) {
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
        }

        @Override
        public String toString() {
            return "(" + minX + "," + minY + "," + maxX + "," + maxY + ")";
        }

        int getWidth() {
            return maxX - minX + 1;
        }

        int getHeight() {
            return maxY - minY + 1;
        }
    }

    private static class RelativeCharLocation {
        private final float minU;
        private final float minV;
        private final float maxU;
        private final float maxV;
        final int width;
        final int height;

        /**
         * The inclusive maximum is divided by the texture size. With maxX 39 in a 512-wide
         * texture, for example, maxU is 39/512.
         */
        RelativeCharLocation(CharLocation absolute, int textureWidth, int textureHeight) {
            minU = (float) absolute.minX / textureWidth;
            minV = (float) absolute.minY / textureHeight;
            maxU = (float) absolute.maxX / textureWidth;
            maxV = (float) absolute.maxY / textureHeight;
            width = absolute.getWidth();
            height = absolute.getHeight();
        }

        @Override
        public String toString() {
            return "(" + minU + "," + minV + "," + maxU + "," + maxV + ")";
        }
    }
}
