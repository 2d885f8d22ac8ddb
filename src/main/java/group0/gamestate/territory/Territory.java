/*
 * Pairs each territory kind with a fixed display color; VOID has an alpha of 0, so its pixels are
 * fully transparent.
 */
package group0.gamestate.territory;

import java.awt.Color;

/**
 * Enumeration of all territory types
 */
public enum Territory {

    NEUTRAL(new Color(213, 213, 19)),
    ENEMY(new Color(250, 50, 10)),
    PLAYER(new Color(0, 100, 250)),
    VOID(new Color(100, 100, 100, 0));

    private final Color color;

    Territory(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

}
