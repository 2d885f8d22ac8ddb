package group0.gamestate.territory;

import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Holds the data about player and enemy territory and provides methods for viewing and modifying it
 */
public class TerritoryMap {

    public static final int ENEMY_SPAWN_WIDTH = 50;
    public static final int ENEMY_SPAWN_DEPTH = 50;

    /**
     * This is a jagged array indexed [x][z], where rows may differ in length and cells past a
     * row's end read as VOID.
     */
    private Territory[][] map;
    private BufferedImage image;
    private int modificationCounter;

    /**
     * Initializes a map of specified size.
     * All territory tiles are set to neutral and the modification counter is set to 0.
     *
     * @param width the width of the map
     * @param depth the depth of the map
     */
    public TerritoryMap(int width, int depth) {
        // Width and depth must both be at least 1. createImage reads map[0] and builds an image of
        // width by depth.
        this.map = new Territory[width][depth];
        for (int x = 0; x < width; x++)
            for (int z = 0; z < depth; z++)
                map[x][z] = Territory.NEUTRAL;

        this.image = createImage();
    }

    private TerritoryMap(Territory[][] map) {
        this.map = map;
        this.image = createImage();
    }

    /**
     * Loads territory map from binary data
     *
     * @param input binary data input
     * @return the loaded {@link TerritoryMap}
     * @throws IOException on read failure
     */
    public static TerritoryMap load(DataInput input) throws IOException {
        // The format is an int row count, then for each row an int length followed by one ordinal
        // byte per tile. save writes the same layout.
        int width = input.readInt();

        Territory[][] map = new Territory[width][];

        for (int x = 0; x < width; x++) {
            int depth = input.readInt();
            Territory[] row = new Territory[depth];
            map[x] = row;

            for (int z = 0; z < depth; z++) {
                row[z] = Territory.values()[input.readByte()];
            }
        }

        return new TerritoryMap(map);
    }

    /**
     * Returns the territory at specified coordinates without changing the modification counter
     *
     * @param x the x-coordinate
     * @param z the z-coordinate
     * @return the territory that occupies coordinates [x,z]
     */
    public Territory at(int x, int z) {
        // Out-of-range coordinates, including negative ones, yield VOID instead of throwing.
        if (x < 0 || x >= map.length)
            return Territory.VOID;

        Territory[] row = map[x];

        if (z < 0 || z >= row.length)
            return Territory.VOID;

        return row[z];
    }

    /**
     * Sets the territory at specified coordinates and increments the modification counter
     *
     * @param x            the x position of the territory to change
     * @param z            the z position of the territory to change
     * @param newTerritory the territory to be set
     */
    public void setAt(int x, int z, Territory newTerritory) {
        // ENEMY is refused here, so the only way to place it is the fixed-size rectangle in
        // setRectangle.
        if (x < 0 || z < 0)
            throw new IllegalArgumentException("Can't change territory of negative coordinates");
        
        if (newTerritory == Territory.ENEMY)
            throw new IllegalArgumentException("Enemy territory can only be set by filling");

        // The counter counts accepted calls, including writes that leave the tile unchanged.
        modificationCounter++;
        if (x < map.length) { // x is inside the current map array bounds
            Territory[] row = map[x];
            if (z < row.length) { // z is inside the current map sub array bounds
                row[z] = newTerritory;

                // Update color image
                image.setRGB(x, z, newTerritory.getColor().getRGB());
            } else { // z is not inside the current map sub array bounds, so it must be expanded
                // The row grows to z + 1 and the gap is filled with VOID. For example, a row of
                // length 3 with z = 5 becomes length 6, with indices 3 and 4 set to VOID.
                Territory[] newRow = new Territory[z + 1];
                System.arraycopy(row, 0, newRow, 0, row.length);
                //Fill gaps with void tiles
                for (int i = row.length; i < z; i++) {
                    newRow[i] = Territory.VOID;
                }

                //Fill goal tile with target territory
                newRow[z] = newTerritory;

                // Update map sub array with new sub array
                map[x] = newRow;

                // Update color image
                if (z >= image.getHeight())
                    image = createImage();
                else
                    image.setRGB(x, z, newTerritory.getColor().getRGB());
            }
        } else { // x is not inside the current map array bounds, so it must be expanded
            // Gap rows get a single VOID tile. For example, with 4 rows and x = 6, rows 4 and 5
            // become {VOID} and row 6 gets length z + 1.
            Territory[][] newMap = new Territory[x + 1][];
            System.arraycopy(map, 0, newMap, 0, map.length);
            // Fill gap with voids
            for (int i = map.length; i < x; i++)
                newMap[i] = new Territory[] {Territory.VOID};

            // Fill goal map with voids up to goal position
            newMap[x] = new Territory[z + 1];
            for (int i = 0; i < z; i++)
                newMap[x][i] = Territory.VOID;

            // Fill goal map at goal position with target territory
            newMap[x][z] = newTerritory;

            // Overwrite old map array
            map = newMap;

            // Update color image
            image = createImage();
        }
    }

    /**
     * Sets the territory within the specified bounds and increments the modification counter
     *
     * @param newTerritory the territory to be set
     * @param startX       the start x position
     * @param startZ       the start z position
     * @param endX         the end x position
     * @param endZ         the end z position
     */
    public void setRectangle(Territory newTerritory, int startX, int startZ, int endX, int endZ) {
        // Bounds are inclusive, so an enemy spawn must span exactly 50 by 50, e.g. startX 10 to
        // endX 59.
        if (newTerritory == Territory.ENEMY && ((endX - startX + 1) != ENEMY_SPAWN_WIDTH || (endZ - startZ + 1) != ENEMY_SPAWN_DEPTH))
            throw new IllegalArgumentException("The enemy territory must be of size " + ENEMY_SPAWN_WIDTH + " x " + ENEMY_SPAWN_DEPTH);

        // The counter is incremented once per rectangle, not once per tile.
        modificationCounter++;

        // Reset all enemy territory if new enemy spawn is placed
        if (newTerritory == Territory.ENEMY) {
            // Only one enemy spawn exists at a time. Earlier ENEMY tiles revert to NEUTRAL before
            // the new one is placed.
            for (Territory[] sub : this.map) {
                for (int i = 0; i < sub.length; i++) {
                    if (sub[i] == Territory.ENEMY) {
                        sub[i] = Territory.NEUTRAL;
                    }
                }
            }
        }

        // Expand x dimension of map array if necessary
        if (endX >= map.length) {
            // New rows are sized endZ + 1 and are all VOID until the loop below fills them.
            Territory[][] newMap = new Territory[endX + 1][];
            System.arraycopy(map, 0, newMap, 0, map.length);
            for (int x = map.length; x <= endX; x++) {
                newMap[x] = new Territory[endZ + 1];
                Arrays.fill(newMap[x], Territory.VOID);
            }

            // Overwrite old map array
            map = newMap;
        }

        // Expand z dimension and place territory
        for (int x = startX; x <= endX; x++) {
            Territory[] sub = map[x];

            // A short row is extended to endZ + 1. Cells between its old end and startZ become
            // VOID, and startZ to endZ is written below.
            if (endZ >= sub.length) {
                Territory[] newSub = new Territory[endZ + 1];
                System.arraycopy(sub, 0, newSub, 0, sub.length);
                for (int z = sub.length; z < startZ; z++) {
                    newSub[z] = Territory.VOID;
                }

                sub = newSub;
                map[x] = sub;
            }

            for (int z = startZ; z <= endZ; z++) {
                sub[z] = newTerritory;
            }
        }

        // Update color image
        image = createImage();

    }

    /**
     * The counter starts at 0 for both new and loaded maps and is not saved.
     */
    public int getModificationCounter() {
        return modificationCounter;
    }

    /**
     * Writes the territory map to the given output
     *
     * @param output binary data output
     * @throws IOException on write failure
     */
    public void save(DataOutput output) throws IOException {
        output.writeInt(map.length);

        for (Territory[] sub : map) {
            output.writeInt(sub.length);

            for (Territory terr : sub) {
                // Each tile is written as its ordinal in one byte, matching how load reads it
                // back.
                output.writeByte((byte) terr.ordinal());
            }
        }
    }

    public int getWidth() {
        return map.length;
    }

    /**
     * Returns the longest row length. This requires at least one row.
     */
    public int getDepth() {
        int depth = map[0].length;

        for (Territory[] sub : map) {
            if (sub.length > depth)
                depth = sub.length;
        }

        return depth;
    }

    /**
     * The image is as wide as the row count and as tall as the longest row. Cells past the end of
     * a shorter row are drawn via at() as VOID.
     */
    private BufferedImage createImage() {
        int width = getWidth();
        int depth = getDepth();

        BufferedImage image = new BufferedImage(width, depth, BufferedImage.TYPE_INT_ARGB);

        for (int x = 0; x < width; x++)
            for (int z = 0; z < depth; z++)
                image.setRGB(x, z, at(x, z).getColor().getRGB());

        return image;
    }

    /**
     * The image object is replaced rather than resized when the map grows or a rectangle is set,
     * so a held reference can go stale.
     */
    public BufferedImage getImage() {
        return image;
    }

}
