/*
 * Defines what every grid element shares: hitbox length, name, x and z coordinates, and boolean
 * flags that callers check to tell the kinds apart.
 */
package group0.gamestate.elements;

public interface Placeable {

    int getHitboxLength();

    boolean isDefensiveObject();

    boolean isTower();

    boolean isWall();

    boolean isEnemy();

    boolean isObstacle();

    String getName();

    boolean isTraversable();

    boolean isEmptySquare();

    int getX();

    int getZ();

    void setX(int xCoordinate);

    void setZ(int zCoordinate);

}
