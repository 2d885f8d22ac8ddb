package group0.gamestate.moves;

import group0.gamestate.elements.DefensiveObject;
import group0.gamestate.elements.Enemy;
import group0.gamestate.elements.Placeable;
import group0.gamestate.elements.ShootingObject;
import group0.gamestate.elements.Target;
import group0.gamestate.elements.Traversable;
import group0.gamestate.maps.ControlMap;

/**
 * Move object encoding an enemy's attack
 */
public class EnemyAttackMove implements Move {
    /*Enemy entity who's making the attack*/
    private Enemy attacker;
    /*Position_x of the target*/
    private int targetPositionX;
    /*Position_z of the target*/
    private int targetPositionZ;
    /*The target of the enemy*/
    private DefensiveObject target;

    /**
     * Constructor for the EnemyAttackMove object
     * @param attacker The enemy that will attack
     * @param targetPositionX The position_x of the attacker's target
     * @param targetPositionZ the position_z of the attacker's target
     */
    public EnemyAttackMove (Enemy attacker, int targetPositionX, int targetPositionZ) {
        this.attacker = attacker;
        this.targetPositionX = targetPositionX;
        this.targetPositionZ = targetPositionZ;
    }

    /**
     * Get the enemy's target
     * @return The enemy's target
     */
    public DefensiveObject getTarget() {
        return target;
    }

    /**
     * Set the enemy's target
     * @param target New enemy's target
     */
    public void setTarget(DefensiveObject target) {
        // execute reads the target from the grid at the stored coordinates and never reads this
        // field.
        this.target = target;
    }

    /**
     * Get the attacker entity
     * @return The attacker entity
     */
    public ShootingObject getAttacker(){
        return this.attacker;
    }

    /**
     * Get the target's position_x
     * @return Target's position_x
     */
    public int getTargetPositionX(){
        return this.targetPositionX;
    }

    /**
     * Get the target's position_z
     * @return The target's position_z
     */
    public int getTargetPositionZ() {
        return this.targetPositionZ;
    }

    /**
     * Set the attacker entity
     * @param attacker The new attacker entity
     */
    public void setAttacker(Enemy attacker) {
        this.attacker = attacker;
    }

    /**
     * Set the target position_x
     * @param targetPositionX New target position_x
     */
    public void setTargetPositionX(int targetPositionX) {
        this.targetPositionX = targetPositionX;
    }

    /**
     * Set the target position_z
     * @param targetPositionZ New target position_z
     */
    public void setTargetPositionZ(int targetPositionZ) {
        this.targetPositionZ = targetPositionZ;
    }

    /**
     * Executes the attack on the ControlMap representation of the map
     * @param controlMap The ControlMap that represents the current map
     */
    @Override
    public void execute(ControlMap controlMap) {
        //Acquiring the target
        Placeable[][] map = controlMap.getMap();
        // The grid is indexed [z][x]. The cell must hold a Target: an empty cell throws a
        // NullPointerException and any other kind a ClassCastException.
        Target target = (Target) map[targetPositionZ][targetPositionX];
        //Calculating leftover hitpoints and dealing damage
        int remainingValue = target.getHitPoints() - attacker.getDamageValue();
        target.setHitPoints(Math.max(remainingValue, 0));
        // A target left at zero that is not a defensive object stays in its cell.
        if (remainingValue > 0) {
            //Updating ControlMap if necessary
            map[targetPositionZ][targetPositionX] = target;
        }
        else if (target.isDefensiveObject()){
            //Removing from ControlMap if necessary
            map[targetPositionZ][targetPositionX] = null;
            // Both the grid cell and the defence list are cleared, so the two views keep agreeing.
            controlMap.getDefences().remove(target);
        }
    }

    /**
     * Finds a target for the enemy if the enemy had not aimed properly.
     * Distance one square away from the target is considered first, and afterwards more distances.
     * @param controlMap The ControlMap representing the current map
     * @return The closest defence found, or null if there is none
     */
    Traversable findTarget(ControlMap controlMap){
        // Searches square rings of growing radius c around the target cell, so all cells one step
        // away are checked before any two steps away. The first qualifying cell ends the search;
        // finding none returns null.
        Traversable closestDefence = null;
        //Altering the coordinate for search
        int x = targetPositionX;
        int z = targetPositionZ;
        Placeable[][] map = controlMap.getMap();
        int c = 1;
        // The radius stops before the larger map dimension; on a 10 by 6 grid c runs from 1 to 9.
        while (closestDefence == null && c < Math.max(map.length, map[0].length)) {
            // Top and bottom rows of the ring, corners included, clipped to the grid. When both
            // rows qualify at the same column, the bottom row's cell is kept.
            for (int i = Math.max(x - c, 0); i <= Math.min(x + c, map[0].length - 1) && closestDefence == null; i++) {
                // A cell qualifies only if half its hitbox length, in integer division, reaches
                // the ring radius: a hitbox of 3 counts only at c = 1.
                if (z - c >= 0 && controlMap.getMap()[z - c][i] != null
                        && controlMap.getMap()[z - c][i].isTraversable()
                        && controlMap.getMap()[z - c][i].getHitboxLength() / 2 >= Math.abs(c))
                    closestDefence = (Traversable) controlMap.getMap()[z - c][i];
                if (z + c < map.length && controlMap.getMap()[z + c][i] != null
                        && controlMap.getMap()[z + c][i].isTraversable()
                        && controlMap.getMap()[z + c][i].getHitboxLength() / 2 >= Math.abs(c))
                    closestDefence = (Traversable) controlMap.getMap()[z + c][i];
            }
            // Left and right columns, leaving out the corner rows the previous loop already
            // covered.
            for (int i = Math.max(z - c + 1, 0); i < Math.min(z + c, map.length) && closestDefence == null; i++) {
                if (x + c < map[0].length && controlMap.getMap()[i][x + c] != null
                        && controlMap.getMap()[i][x + c].isTraversable()
                        && controlMap.getMap()[i][x + c].getHitboxLength() / 2 >= Math.abs(c))
                    closestDefence = (Traversable) controlMap.getMap()[i][x + c];
                if (x - c >= 0 && controlMap.getMap()[i][x - c] != null
                        && controlMap.getMap()[i][x - c].isTraversable()
                        && controlMap.getMap()[i][x - c].getHitboxLength() / 2 >= Math.abs(c))
                    closestDefence = (Traversable) controlMap.getMap()[i][x - c];
            }
            c++;
        }
        return closestDefence;
    }

    /**
     * Returns whether or not this is a placement type move
     * @return <code>true</code> if placement type
     */
    @Override
    public boolean isPlacementMove() {
        return false;
    }

    /**
     * Returns whether or not this is a enemyAttack type move
     * @return <code>true</code> if enemyAttack type
     */
    @Override
    public boolean isEnemyAttackMove() {
        return true;
    }

    /**
     * Returns whether or not this is a towerAttack type move
     * @return <code>true</code> if towerAttack type
     */
    @Override
    public boolean isTowerAttackMove() {
        return false;
    }

    /**
     * Returns whether or not this is a attack type move
     * @return <code>true</code> if attack type
     */
    @Override
    public boolean isAttackMove() {
        return true;
    }

    /**
     * Returns whether or not this is a traversal type move
     * @return <code>true</code> if traversal type
     */
    @Override
    public boolean isTraversalMove() {
        return false;
    }
}
