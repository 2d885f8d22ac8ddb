package group0.cg.util;

import java.awt.Color;

/**
 * A class to represent different colors of text. The color consists of a
 * foreground and a background color.
 */
public class TextColors {

    /**
     * The color of the text.
     */
    public final Color textColor;

    /**
     * The color of the background.
     */
    public final Color backgroundColor;

    /**
     * Constructs a new TextColors object from the given colors.
     *
     * @param textColor the color of the text
     * @param backgroundColor the color of the background
     */
    public TextColors(Color textColor, Color backgroundColor) {
        // Neither color is checked for null.
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Constructs a new TextColors object from the given text color. The
     * background color of the text will be transparent.
     *
     * @param textColor the color of the text
     */
    public TextColors(Color textColor) {
        // The default background is black with alpha 0. It is transparent only where the alpha
        // channel is honoured.
        this(textColor, new Color(0, 0, 0, 0));
    }

}
