/*
 * Adds a traversal cost and traversal multiplier accessors to a target element.
 */
package group0.gamestate.elements;

public interface Traversable extends Target {

    int getTraversalCost();

    boolean hasTraversalMultiplier();

    void setTraversalMultiplier(float newValue);

    double getTraversalMultiplier();

    double getCurrentTraversalMultiplier();

}
