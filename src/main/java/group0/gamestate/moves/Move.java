package group0.gamestate.moves;

import group0.gamestate.maps.ControlMap;

/**
 * Interface for the Move objects representing a certain move in the game
 * Every child objects can and need to be cast to one of the child classes to know the attributes
 * associated to a more specific move
 */
public interface Move {
    /**
     * Executes the move on the ControlMap representation of the map
     * @param controlMap The ControlMap representing the current map
     */
    void execute(ControlMap controlMap);
    /**
     * Returns whether or not this is a placement type move
     * @return <code>true</code> if placement type
     */
    public boolean isPlacementMove();
    /**
     * Returns whether or not this is a enemyAttack type move
     * @return <code>true</code> if enemyAttack type
     */
    public boolean isEnemyAttackMove();
    /**
     * Returns whether or not this is a towerAttack type move
     * @return <code>true</code> if towerAttack type
     */
    public boolean isTowerAttackMove();
    /**
     * Returns whether or not this is a attack type move
     * @return <code>true</code> if attack type
     */
    public boolean isAttackMove();
    /**
     * Returns whether or not this is a traversal type move
     * @return <code>true</code> if traversal type
     */
    public boolean isTraversalMove();
}
