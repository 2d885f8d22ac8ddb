/*
 * Models a placed defensive tower. It is a target with hit points that also shoots at an Enemy,
 * and it carries a price, a level and an upgrade price. A tower is built from explicit stats,
 * copied from a template tower at a new position, or loaded from a stream. save and load share one
 * field order, and load always resets the attacking flag to false. levelUp and remove return money
 * amounts, and the target Enemy is tracked together with a separate hasTarget flag.
 */
package group0.gamestate.elements;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.function.Function;

/**
 * Traversable already extends Target, which extends Placeable, and DefensiveObject extends
 * Traversable, so the other interfaces listed here repeat those types.
 */
public class Tower implements Traversable, DefensiveObject, Target, ShootingObject {

    private String name;
    private final RenderAttachment renderAttachment;
    private int price;
    private int level;
    private int nextLevelPrice;
    private int traversalCost;
    private int hitboxLength;
    private int hitPoints;
    private int damageValue;
    private int fireRate;
    private int rangeValue;
    private boolean isAttacking;
    private int xCoordinate;
    private int zCoordinate;
    /**
     * Never saved or copied, so it is 0 after load or copying until setTraversalMultiplier is
     * called.
     */
    private float traversalMultiplier;
    private int maxHitpoints;
    /**
     * Package-private and null until setTarget; getTargetX and getTargetZ throw a
     * NullPointerException while it is null.
     */
    Enemy target;
    /**
     * Kept apart from the target field: setTarget raises it, but setHasTarget(false) leaves the
     * old Enemy in place, so check hasTarget before relying on target.
     */
    private boolean hasTarget;

    {
        hasTarget = false;
    }

    /**
     * isAttacking and isAtacking return the same flag, and both setters write it.
     */
    public boolean isAttacking() {
        return isAttacking;
    }

    public void setAttacking(boolean attacking) {
        isAttacking = attacking;
    }

    /**
     * getxCoordinate and getX return the same field, as do the matching setters.
     */
    public int getxCoordinate() {
        return xCoordinate;
    }

    public void setxCoordinate(int xCoordinate) {
        this.xCoordinate = xCoordinate;
    }

    public int getzCoordinate() {
        return zCoordinate;
    }

    public void setzCoordinate(int zCoordinate) {
        this.zCoordinate = zCoordinate;
    }

    //Target
    public int getMaxHitPoints() {
        return maxHitpoints;
    }

    //Target
    public void setMaxHitPoints(int maxHitPoints) {
        this.maxHitpoints = maxHitPoints;
    }

    public void setMaxHitpoints(int maxHitpoints) {
        this.maxHitpoints = maxHitpoints;
    }
    public Enemy getTarget() {
        return target;
    }

    /**
     * A new tower starts at level 0 with full health, because maxHitpoints is taken from
     * hitPoints.
     */
    public Tower(String name, int x, int z, RenderAttachment renderAttachment, int price, int nextLevelPrice, int traversalCost, int hitboxLength, int hitPoints, int damageValue, int fireRate, int rangeValue, boolean isAttacking) {
        this.name = name;
        xCoordinate = x;
        zCoordinate = z;
        this.renderAttachment = renderAttachment;
        this.price = price;
        this.nextLevelPrice = nextLevelPrice;
        this.traversalCost = traversalCost;
        this.hitboxLength = hitboxLength;
        this.hitPoints = hitPoints;
        maxHitpoints = hitPoints;
        this.damageValue = damageValue;
        this.fireRate = fireRate;
        this.rangeValue = rangeValue;
        this.isAttacking = isAttacking;
    }

    /**
     * Copies every stat from the template but takes the new coordinates. The target and the
     * traversal multiplier are not copied, so the copy starts with no target.
     */
    public Tower(Tower input, int x, int z) {
        name = input.getName();
        xCoordinate = x;
        zCoordinate = z;
        renderAttachment = input.getRenderAttachment();
        price = input.getPrice();
        nextLevelPrice = input.getNextLevelPrice();
        traversalCost = input.getTraversalCost();
        hitboxLength = input.getHitboxLength();
        hitPoints = input.getHitPoints();
        maxHitpoints = input.getMaxHitPoints();
        damageValue = input.getDamageValue();
        fireRate = input.getFireRate();
        rangeValue = input.getRangeValue();
        isAttacking = input.isAttacking();
        level = input.getLevel();
    }

    public static Tower load(DataInput input, Function<Integer, RenderAttachment> attachments) throws IOException {
        // Reads in save's order: name, x, z, attachment id, price, next level price, traversal
        // cost, hitbox, hit points, damage, fire rate and range. The constructor sets maxHitpoints
        // from hit points, so the stored maximum is applied afterwards.
        Tower tower = new Tower(
                input.readUTF(),
                input.readInt(),
                input.readInt(),
                attachments.apply(input.readInt()),
                input.readInt(),
                input.readInt(),
                input.readInt(),
                input.readInt(),
                input.readInt(),
                input.readInt(),
                input.readInt(),
                input.readInt(),
                false
        );
        // Level and maximum come last in the stream. A tower saved with 40 of 100 hit points comes
        // back with 40 and a maximum of 100.
        tower.setLevel(input.readInt());
        tower.setMaxHitpoints(input.readInt());
        return tower;
    }

    /**
     * isAttacking and the target are not written, so a loaded tower starts idle.
     */
    public void save(DataOutput output) throws IOException {
        output.writeUTF(name);
        output.writeInt(xCoordinate);
        output.writeInt(zCoordinate);
        output.writeInt(renderAttachment.getId());
        output.writeInt(price);
        output.writeInt(nextLevelPrice);
        output.writeInt(traversalCost);
        output.writeInt(hitboxLength);
        output.writeInt(hitPoints);
        output.writeInt(damageValue);
        output.writeInt(fireRate);
        output.writeInt(rangeValue);
        output.writeInt(level);
        output.writeInt(maxHitpoints);
    }

    //DefensiveObject
    public RenderAttachment getRenderAttachment() {
        return renderAttachment;
    }

    //DefensiveObject
    public void setHitPoints(int hitPoints) {
        // Hit points are stored unclamped; a value above maxHitpoints pushes
        // getCurrentTraversalMultiplier past the full multiplier.
        this.hitPoints = hitPoints;
    }

    //DefensiveObject
    public void setName(String name) {
        this.name = name;
    }

    //DefensiveObject
    public void setPrice(int price) {
        this.price = price;
    }

    //DefensiveObject
    public void setLevel(int level) {
        this.level = level;
    }

    //DefensiveObject
    public void setNextLevelPrice(int nextLevelPrice) {
        this.nextLevelPrice = nextLevelPrice;
    }

    //DefensiveObject
    public void setHitboxLength(int hitboxLength) {
        this.hitboxLength = hitboxLength;
    }

    //DefensiveObject
    public void setTraversalCost(int traversalCost) {
        this.traversalCost = traversalCost;
    }

    //DefensiveObject --> Placeable
    public int getHitboxLength() {
        return hitboxLength;
    }

    //DefensiveObject
    public int getHitPoints() {
        return hitPoints;
    }

    //DefensiveObject --> Placeable
    public String getName() {
        return name;
    }

    //DefensiveObject --> Placeable
    public boolean isTraversable() {
        return false;
    }

    //DefensiveObject --> Placeable
    public boolean isEmptySquare() {
        return false;
    }

    //DefensiveObject
    public int getPrice() {
        return price;
    }

    //DefensiveObject
    public int getLevel() {
        return level;
    }

    //DefensiveObject
    public int getNextLevelPrice() {
        return nextLevelPrice;
    }

    //Traversable
    public int getTraversalCost() {
        return traversalCost;
    }

    //Traversable
    public boolean hasTraversalMultiplier() {
        return false;
    }

    //Traversable
    public void setTraversalMultiplier(float newValue) {
        traversalMultiplier = newValue;
    }

    //Traversable
    public double getTraversalMultiplier() {
        return 0.0d;
    }

    //Traversable
    public double getCurrentTraversalMultiplier() {
        // Scales the multiplier by remaining health in float arithmetic: a multiplier of 2.0 with
        // 30 of 60 hit points gives 2.0 * 30 / 60 = 1.0. A maximum of 0 yields infinity or NaN,
        // not an exception.
        return traversalMultiplier * hitPoints / maxHitpoints;
    }

    //DefensiveObject
    public int levelUp() {
        // nextLevelPrice itself is left unchanged, so each level costs the same unless
        // setNextLevelPrice is called.
        level++;
        return nextLevelPrice;
    }

    //DefensiveObject
    public int remove() {
        // Integer halving of price plus level times upgrade price: price 100, level 3 and upgrade
        // price 50 give (100 + 150) / 2 = 125, and an odd total rounds down.
        return (price + level*nextLevelPrice) / 2;
    }

    //Placeable
    public boolean isTower() {
        return true;
    }

    //ShootingObject
    public int getDamageValue() {
        return damageValue;
    }

    //ShootingObject
    public int getFireRate() {
        return fireRate;
    }

    //ShootingObject
    public int getRangeValue() {
        return rangeValue;
    }

    //ShootingObject
    public boolean isAtacking() {
        return isAttacking;
    }

    //ShootingObject
    public void setDamageValue(int damageValue) {
        this.damageValue = damageValue;
    }

    //ShootingObject
    public void setFireRate(int fireRate) {
        this.fireRate = fireRate;
    }

    //ShootingObject
    public void setRangeValue(int rangeValue) {
        this.rangeValue = rangeValue;
    }

    //ShootingObject
    public void setAtacking(boolean attacking) {
        isAttacking = attacking;
    }

    @Override
    public int getTargetX() {
        // Reads the Enemy's live position on each call.
        return target.getX();
    }

    @Override
    public int getTargetZ() {
        return target.getZ();
    }

    @Override
    public boolean isDefensiveObject() {
        return true;
    }

    //DefensiveObject --> Placeable
    public boolean isWall() {
        return false;
    }

    //DefensiveObject --> Placeable
    public boolean isEnemy() {
        return false;
    }

    //DefensiveObject --> Placeable
    public boolean isObstacle() {
        return false;
    }

    //DefensiveObject --> Placeable
    public int getX() {
        return xCoordinate;
    }

    //DefensiveObject --> Placeable
    public int getZ() {
        return zCoordinate;
    }

    //DefensiveObject --> Placeable
    public void setX(int xCoordinate) {
        this.xCoordinate = xCoordinate;
    }

    //DefensiveObject --> Placeable
    public void setZ(int zCoordinate) {
        this.zCoordinate = zCoordinate;
    }

    /**
     * Setting a target also raises hasTarget, and passing null still sets it to true.
     */
    public void setTarget(Enemy target){
        this.target=target;
        hasTarget=true;
    }

    public boolean hasTarget() {return hasTarget;}

    public void setHasTarget(boolean hasTarget){this.hasTarget = hasTarget;}
}
