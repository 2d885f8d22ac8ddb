/*
 * Represents a valuable object on the grid: a target with hit points and a position, reporting no
 * kind flag as true and the fixed name "Valuable Object". load and save stream five ints in one
 * order: hitbox length, hit points, x, z and maximum hit points. Its traversal cost is always 0,
 * and its current traversal multiplier shrinks with remaining health.
 */
package group0.gamestate.elements;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ValuableObject implements Traversable {

    /**
     * Never saved or loaded, so it is 0 after load until setTraversalMultiplier is called.
     */
    private double traversalMultiplier;
    /**
     * The initializer value 20 is overwritten by the only constructor, so it never survives.
     */
    private int hitBoxLength = 20;
    private int hitPoints;
    private int xCoordinate;
    private int zCoordinate;
    private int maxHitPoints;

    public static ValuableObject load(DataInput input) throws IOException {
        // Reads in save's order, which matches the constructor's parameters: hitbox, hit points,
        // x, z and maximum.
        return new ValuableObject(
                input.readInt(),
                input.readInt(),
                input.readInt(),
                input.readInt(),
                input.readInt()
        );
    }

    /**
     * Hit points are not checked against the maximum, so a loaded object keeps whatever damage was
     * saved.
     */
    public ValuableObject(int hitBoxLength, int hitPoints, int xCoordinate, int zCoordinate, int maxHitPoints) {
        this.hitBoxLength = hitBoxLength;
        this.hitPoints = hitPoints;
        this.xCoordinate = xCoordinate;
        this.zCoordinate = zCoordinate;
        this.maxHitPoints = maxHitPoints;
    }

    public void save(DataOutput output) throws IOException {
        output.writeInt(hitBoxLength);
        output.writeInt(hitPoints);
        output.writeInt(xCoordinate);
        output.writeInt(zCoordinate);
        output.writeInt(maxHitPoints);
    }

    //Traversable
    public double getTraversalMultiplier() {
        return traversalMultiplier;
    }

    //Placeable
    public int getHitboxLength() {
        return hitBoxLength;
    }

    @Override
    public boolean isDefensiveObject() {
        return false;
    }

    //Placeable
    public boolean isTower() {
        return false;
    }

    //Placeable
    public boolean isWall() {
        return false;
    }

    //Placeable
    public boolean isEnemy() {
        return false;
    }

    //Placeable
    public boolean isObstacle() {
        return false;
    }

    //Placeable
    public String getName() {
        return "Valuable Object";
    }

    //Placeable
    public boolean isTraversable() {
        return false;
    }

    //Placeable
    public boolean isEmptySquare() {
        return false;
    }

    //Placeable
    public int getX() {
        return xCoordinate;
    }

    //Placeable
    public int getZ() {
        return zCoordinate;
    }

    //Placeable
    public void setX(int xCoordinate) {
        this.xCoordinate = xCoordinate;
    }

    //Placeable
    public void setZ(int zCoordinate) {
        this.zCoordinate = zCoordinate;
    }

    //Target
    public int getHitPoints() {
        return hitPoints;
    }

    //Target
    public void setHitPoints(int hitPoints) {
        this.hitPoints = hitPoints;
    }

    //Target
    public int getMaxHitPoints() {
        return maxHitPoints;
    }

    //Target
    public void setMaxHitPoints(int maxHitPoints) {
        this.maxHitPoints = maxHitPoints;
    }

    //Traversable
    public int getTraversalCost() {
        return 0;
    }

    //Traversable
    public boolean hasTraversalMultiplier() {
        return true;
    }

    //Traversable
    public void setTraversalMultiplier(float newValue) {
        // The float argument widens to double without loss.
        traversalMultiplier = newValue;
    }

    //Traversable
    public double getCurrentTraversalMultiplier() {
        // Divides as double before multiplying: 50 of 200 hit points with a multiplier of 0.8
        // gives 0.25 * 0.8 = 0.2. A maximum of 0 gives infinity or NaN rather than an exception.
        return (double) hitPoints / maxHitPoints * traversalMultiplier;
    }
}
