/*
 * Adds current and maximum hit points to a placeable element.
 */
package group0.gamestate.elements;

public interface Target extends Placeable {

    int getHitPoints();

    void setHitPoints(int hitPoints);

    int getMaxHitPoints();

    void setMaxHitPoints(int maxHitPoints);

}
