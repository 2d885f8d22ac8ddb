package group0.cg;

import java.awt.Color;

import org.joml.Vector3f;

/**
 * A point light with a position and a color. Its attenuation (constant, linear, quadratic) is (1, 0, 0): no fall-off.
 */
public class Light {

    private final Vector3f position;
    private final Color color;
    /**
     * Constant 1 with zero linear and quadratic terms leaves the light equally strong at every
     * distance.
     */
    private final Vector3f attenuation = new Vector3f(1, 0, 0);

    public Light(Vector3f position, Color color) {
        this.position = position;
        this.color = color;
    }

    public Vector3f getPosition() {
        return position;
    }

    public Color getColor() {
        return color;
    }

    public Vector3f getAttenuation() {
        return attenuation;
    }
}
