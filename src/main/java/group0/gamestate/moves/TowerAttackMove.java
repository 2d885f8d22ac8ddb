package group0.gamestate.moves;

import group0.gamestate.elements.Target;
import group0.gamestate.elements.Tower;
import group0.gamestate.maps.ControlMap;

/**
 * Move object encoding a tower's attack
 */
public class TowerAttackMove implements Move {
    /*Tower who's making the attack*/
    private Tower attacker;
    /*Position_x of the target*/
    private int targetPositionX;
    /*Position_z of the target*/
    private int targetPositionZ;

    /**
     * Constructor for the TowerAttackMove object
     * @param attacker The tower that will attack
     * @param targetPositionX The position_x of the attacker's target
     * @param targetPositionZ the position_z of the attacker's target
     */
    public TowerAttackMove(Tower attacker, int targetPositionX, int targetPositionZ) {
        this.attacker = attacker;
        this.targetPositionX = targetPositionX;
        this.targetPositionZ = targetPositionZ;
    }

    /**
     * Executes the attack on the ControlMap representation of the map:
     * the target loses the attacker's damage value; the ControlMap removes it once it is dead
     * @param controlMap The ControlMap that represents the current map
     */
    @Override
    public void execute(ControlMap controlMap) {
        // The grid is indexed [z][x]; the cell must hold a Target or the cast fails.
        Target target = (Target) controlMap.getMap()[targetPositionZ][targetPositionX];
        // Hit points are neither clamped nor is the cell cleared here, unlike EnemyAttackMove: 3
        // hit points and 5 damage leave -2.
        target.setHitPoints(target.getHitPoints() - attacker.getDamageValue());
    }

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
        return true;
    }

    /**
     * Of the type checks, only isTowerAttackMove answers true for this move.
     */
    @Override
    public boolean isAttackMove() {
        return false;
    }

    @Override
    public boolean isTraversalMove() {
        return false;
    }

}
