package group0.gamestate.moves;

import group0.gamestate.elements.Enemy;
import group0.gamestate.maps.ControlMap;

/**
 * Move object encoding an enemy's step from one cell to another
 */
public class TraversalMove implements Move {
    /*Start position_x of the enemy*/
    private final int startX;
    /*Start position_z of the enemy*/
    private final int startZ;
    /*End position_x of the enemy*/
    private final int endX;
    /*End position_z of the enemy*/
    private final int endZ;

    /**
     * Constructor for the TraversalMove object
     * @param startX the position_x the enemy moves from
     * @param startZ the position_z the enemy moves from
     * @param endX the position_x the enemy moves to
     * @param endZ the position_z the enemy moves to
     */
    public TraversalMove(int startX, int startZ, int endX, int endZ) {
        this.startX = startX;
        this.startZ = startZ;
        this.endX = endX;
        this.endZ = endZ;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartZ() {
        return startZ;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndZ() {
        return endZ;
    }

    /**
     * Executes the move on the ControlMap representation of the map:
     * the enemy at the start position is moved to the end position.
     * @param controlMap The ControlMap representing the current map
     */
    @Override
    public void execute(ControlMap controlMap) {
        // The map array is indexed [z][x]; the start cell must hold an Enemy, or the cast throws.
        Enemy enemy = (Enemy) controlMap.getMap()[startZ][startX];
        // The start is cleared before the end is set, so a move onto its own cell keeps the enemy
        // instead of removing it.
        controlMap.getMap()[startZ][startX] = null;
        // The enemy's own coordinates change too, keeping them equal to its cell; whatever was in
        // the end cell is replaced.
        enemy.setX(endX);
        enemy.setZ(endZ);
        controlMap.getMap()[endZ][endX] = enemy;
    }

    /**
     * A traversal is only a traversal, none of the placement or attack kinds.
     */
    @Override
    public boolean isPlacementMove() {
        return false;
    }

    @Override
    public boolean isEnemyAttackMove() {
        return false;
    }

    @Override
    public boolean isTowerAttackMove() {
        return false;
    }

    @Override
    public boolean isAttackMove() {
        return false;
    }

    @Override
    public boolean isTraversalMove() {
        return true;
    }
}
