package group0.cg.util;

/**
 * A rectangle in OpenGL screen coordinates: x and y both run from -1 to 1, y points up.
 */
public class Region {

    public final float minX, minY, maxX, maxY;

    public Region(float minX, float minY, float maxX, float maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /**
     * Checks whether the point (x, y) lies within this region (bounds included).
     *
     * @param x the x-coordinate of the point
     * @param y the y-coordinate of the point
     * @return true if the point is inside this region
     */
    public boolean isInside(float x, float y) {
        // Bounds are inclusive, so a point on an edge shared by two neighbouring regions lies
        // inside both.
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }
}
