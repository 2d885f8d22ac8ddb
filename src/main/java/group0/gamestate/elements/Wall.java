package group0.gamestate.elements;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.function.Function;

/**
 * This class is a GameStateElement. It represents a wall of a tower
 * defense game which is a possible type of the
 * ControlMap, which has a traversal multiplier, a traversal cost,
 * a next level price, a price, a level, a name, a hitboxlength
 * a maxHitPoints, an amount of current hitPoints
 * and a renderAttachment. It also has two tags (isWall and
 * isDefensiveObject).
 */
public class Wall implements Traversable, DefensiveObject, Target {

    int maxHitPoints;
    int hitPoints;
    private int xCoordinate;
    private int zCoordinate;
    private final RenderAttachment renderAttachment; // render id
    int nextLevelPrice;
    float traversalMultiplier;
    int level;
    int traversalCost;
    int price;
    String name;
    int hitboxLength;

    /**
     * constructor to create a new Wall. The traversalMultiplier is 2.0 at level 1
     * and gets increased by 1 every level up.
     * @param attachment represents the id for the wall's texture
     * @param xPos the x coordinate of the wall
     * @param zPos the z coordinate of the wall
     * @param hitboxLength the length of the wall's hitbox
     * @param hitPoints the current amount of hit points of the wall
     * @param maxHitPoints the maximum amount of hit points of the wall
     * @param name the name of the wall
     * @param price the normal price of the wall
     * @param level the level of the wall
     * @param nextLevelPrice the price if upgrading to level+1
     */
    public Wall(RenderAttachment attachment, int xPos, int zPos, int hitboxLength, int hitPoints, int maxHitPoints, String name, int price, int level, int nextLevelPrice) {
        this.renderAttachment = attachment;
        this.xCoordinate = xPos;
        this.zCoordinate = zPos;
        this.nextLevelPrice = nextLevelPrice;
        this.hitboxLength = hitboxLength;


        this.hitPoints = hitPoints;
        this.maxHitPoints = maxHitPoints;

        this.level = level;
        this.price = price;
        this.name = name;

        // The multiplier is derived from level rather than passed in: level 1 gives 2.0 and level
        // 3 gives 4.0, so it always equals level + 1 at construction.
        traversalMultiplier = 2.0f + level - 1;
    }

    public Wall(Wall input, int xCoordinate, int zCoordinate) {
        this.name = input.getName();
        this.xCoordinate = xCoordinate;
        this.zCoordinate = zCoordinate;
        this.renderAttachment=input.getRenderAttachment();
        this.price=input.getPrice();
        nextLevelPrice = input.getNextLevelPrice();
        // The copy keeps the source's current multiplier instead of rederiving it from level, so a
        // value set through setTraversalMultiplier carries over.
        traversalMultiplier = (float)input.getTraversalMultiplier();
        hitboxLength = input.getHitboxLength();
        hitPoints = input.getHitPoints();
        maxHitPoints = input.getMaxHitPoints();
        level = input.getLevel();
        traversalCost = input.getTraversalCost();
    }

    @Override
    public double getTraversalMultiplier() {
        return traversalMultiplier;
    }

    @Override
    public int getMaxHitPoints() {
        return maxHitPoints;
    }

    @Override
    public void setMaxHitPoints(int maxHitPoints) {
        this.maxHitPoints = maxHitPoints;
    }

    public void setMaxHitpoints(int maxHitpoints){
        this.maxHitPoints=maxHitpoints;
    }

    /**
     * load that returns a Wall depending on the given
     * @param input DataInput with every field of Wall
     * @param attachments function that takes in a Integer id of a RenderAttachment and returns said RenderAttachment
     * @return new Wall
     * @throws IOException if something happens with readInt() and readUTF()
     */
    public static Wall load(DataInput input, Function<Integer, RenderAttachment> attachments) throws IOException {
        // Java evaluates arguments left to right, so this read order must match save exactly:
        // attachment id, x, z, hitboxLength, hitPoints, maxHitPoints, name, price, level,
        // nextLevelPrice. The multiplier is not stored; the constructor derives it from the loaded
        // level.
        return new Wall(attachments.apply(input.readInt()),input.readInt(), input.readInt(),
                input.readInt(), input.readInt(), input.readInt(), input.readUTF(), input.readInt()
                , input.readInt(), input.readInt());
    }

    @Override
    public void save(DataOutput output) throws IOException {
        // Field order here is the file format that load reads back; reordering or inserting a
        // field breaks existing saves.
        output.writeInt(this.renderAttachment.getId());
        output.writeInt(this.xCoordinate);
        output.writeInt(this.zCoordinate);
        output.writeInt(this.hitboxLength);
        output.writeInt(this.hitPoints);
        output.writeInt(this.maxHitPoints);
        // writeUTF throws UTFDataFormatException if the encoded name exceeds 65535 bytes.
        output.writeUTF(name);
        output.writeInt(this.price);
        output.writeInt(this.level);
        output.writeInt(this.nextLevelPrice);

    }

    @Override
    public RenderAttachment getRenderAttachment() {
        return renderAttachment;
    }

    @Override
    public void setHitPoints(int hitPoints) {
        this.hitPoints = hitPoints;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setPrice(int price) {
        this.price = price;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void setNextLevelPrice(int nextLevelPrice) {
        this.nextLevelPrice = nextLevelPrice;
    }

    @Override
    public void setHitboxLength(int hitboxLength) {
        this.hitboxLength = hitboxLength;
    }

    @Override
    public void setTraversalCost(int traversalCost) {
        this.traversalCost = traversalCost;
    }

    @Override
    public int getHitboxLength() {
        return hitboxLength;
    }

    @Override
    public int getHitPoints() {
        return hitPoints;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isTraversable() {
        return false;
    }

    @Override
    public boolean isEmptySquare() {
        return false;
    }

    @Override
    public int getX() {
        return xCoordinate;
    }

    @Override
    public int getZ() {
        return zCoordinate;
    }

    @Override
    public void setX(int xCoordinate) {
        this.xCoordinate = xCoordinate;
    }

    @Override
    public void setZ(int zCoordinate) {
        this.zCoordinate = zCoordinate;
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getNextLevelPrice() {
        return nextLevelPrice;
    }

    @Override
    public int getTraversalCost() {
        return traversalCost;
    }

    @Override
    public boolean hasTraversalMultiplier() {
        return true;
    }

    @Override
    public void setTraversalMultiplier(float newValue) {
        this.traversalMultiplier = newValue;
    }

    @Override
    public double getCurrentTraversalMultiplier() {
        // Scales the multiplier by remaining health. For example, multiplier 3.0 at 50 of 100 hit
        // points gives 1.5. The arithmetic is in float, so a maxHitPoints of 0 yields Infinity or
        // NaN rather than an exception.
        return traversalMultiplier*hitPoints/maxHitPoints;
    }

    @Override
    public int levelUp() {
        // Level and multiplier rise together, which keeps multiplier = level + 1 for walls built
        // by the first constructor. nextLevelPrice is not changed, so every upgrade returns the
        // same cost.
        level++;
        traversalMultiplier += 1;
        return nextLevelPrice;
    }

    @Override
    public int remove() {
        // Refunds half of what was spent, counting each level above 1 as one upgrade at
        // nextLevelPrice. For example, price 100, level 3 and nextLevelPrice 50 give (100 + 100) /
        // 2 = 100. Integer division rounds odd totals down.
        return (price + (level - 1) * nextLevelPrice) / 2;
    }

    @Override
    public boolean isTower() {
        return false;
    }

    /**
     * tag to show that this is type of a DefensiveObject
     * @return always true
     */
    @Override
    public boolean isDefensiveObject() {
        return true;
    }

    /**
     * tag to show that this is a type of wall
     * @return always true
     */
    @Override
    public boolean isWall() {
        return true;
    }

    @Override
    public boolean isEnemy() {
        return false;
    }

    @Override
    public boolean isObstacle() {
        return false;
    }
}
