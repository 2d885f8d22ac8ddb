/*
 * Models an enemy unit on the grid with position, hit points, movement and shooting stats and a
 * render attachment. Among the Placeable flags only isEnemy is true. Hit points start at the
 * maximum given to the constructor, and isDead compares them against zero. Shooting aims at a
 * DefensiveObject set through setTarget, whose coordinates getTargetX and getTargetZ read on each
 * call.
 */
package group0.gamestate.elements;

/**
 * MovingObject and Target both extend Placeable; ShootingObject adds the combat stats.
 */
public class Enemy implements Placeable, ShootingObject, Target, MovingObject {
    private int hitBoxLength;
    private int hitPoints;
    private boolean isMoving;
    private int movementSpeed;
    private int resourceValue;
    private int damageValue;
    private int fireRate;
    private int rangeValue;
    private boolean isAttacking;
    private String name;
    private int xCoordinate;
    private int zCoordinate;
    /**
     * Set only through setTarget; until then it is null, and getTargetX or getTargetZ throw a
     * NullPointerException.
     */
    private DefensiveObject target;
    private int maxHitPoints;
    private final RenderAttachment renderAttachment;

    /**
     * The arguments follow a different order from the fields: damage, fire rate, range and
     * attacking come before hitbox, max hit points, moving, speed and resource value.
     */
    public Enemy(String name, int x, int z, RenderAttachment renderAttachment, int damageValue, int fireRate, int rangeValue, boolean isAttacking, int hitBoxLength, int maxHitPoints, boolean isMoving, int movementSpeed, int resourceValue) {
        this.name=name;
        this.xCoordinate=x;
        this.zCoordinate=z;
        this.renderAttachment = renderAttachment;
        this.damageValue = damageValue;
        this.fireRate = fireRate;
        this.rangeValue = rangeValue;
        this.isAttacking = isAttacking;
        this.hitBoxLength = hitBoxLength;
        // Both current and maximum hit points start from maxHitPoints, so a new enemy is at full
        // health.
        this.hitPoints = maxHitPoints;
        this.maxHitPoints = maxHitPoints;
        this.isMoving = isMoving;
        this.movementSpeed = movementSpeed;
        this.resourceValue=resourceValue;


    }

    public RenderAttachment getRenderAttachment() {
        return renderAttachment;
    }

    //MovingObject --> Placeable
    public int getHitboxLength() {
        return hitBoxLength;
    }

    //Target
    public int getHitPoints() {
        return hitPoints;
    }

    //Moving Object
    public boolean isMoving() {
        return isMoving;
    }

    //Moving Object
    public int getMovementSpeed() {
        return movementSpeed;
    }

    public int getResourceValue() {
        return resourceValue;
    }

    public void setHitBoxLength(int hitBoxLength) {
        this.hitBoxLength = hitBoxLength;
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

    public void setMoving(boolean moving) {
        isMoving = moving;
    }

    public void setMovementSpeed(int movementSpeed) {
        this.movementSpeed = movementSpeed;
    }

    public void setResourceValue(int resourceValue) {
        this.resourceValue = resourceValue;
    }

    /**
     * Zero counts as dead: with 1 hit point left the enemy is alive, while at 0 or below (for
     * example -5 after overkill) it is dead.
     */
    public boolean isDead(){
        if(hitPoints<=0){
            return true;
        }
        return false;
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

    public void setTarget(DefensiveObject target){
        this.target=target;
    }

    @Override
    public int getTargetX() {
        // Reads the target's current position on each call, so it follows a target that moves.
        return target.getX();
    }

    @Override
    public int getTargetZ() {
        return target.getZ();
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
        return true;
    }
    //Placeable
    public boolean isObstacle() {
        return false;
    }
    //Placeable
    public String getName() {
        return name;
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
}
