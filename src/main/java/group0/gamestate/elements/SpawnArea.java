package group0.gamestate.elements;

/**
 * The bounding box of the enemy territory, where enemies spawn. All bounds are inclusive.
 */
public class SpawnArea {

    /**
     * Inclusive bounds: minX 2 and maxX 5 cover 4 cells.
     */
    public final int minX;
    public final int minZ;
    public final int maxX;
    public final int maxZ;

    public SpawnArea(int minX, int minZ, int maxX, int maxZ) {
        this.minX = minX;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxZ = maxZ;
    }
}
