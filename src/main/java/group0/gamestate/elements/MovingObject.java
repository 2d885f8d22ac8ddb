package group0.gamestate.elements;

/**
 * A placeable that can move. isMoving reports whether it currently does.
 */
public interface MovingObject extends Placeable {

    boolean isMoving();

    int getMovementSpeed();

}
