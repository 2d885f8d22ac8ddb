package group0.gamestate.moves;

import group0.gamestate.elements.Tower;
import group0.gamestate.maps.ControlMap;

public class TowerAttackMove implements Move {
    private Tower attacker;
    private int targetPositionX;
    private int targetPositionZ;

    @Override
    public void execute(ControlMap controlMap) {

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

    @Override
    public boolean isAttackMove() {
        return false;
    }

    @Override
    public boolean isTraversalMove() {
        return false;
    }

}
