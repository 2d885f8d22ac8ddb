package group0.gamestate.moves;

import group0.gamestate.elements.DefensiveObject;
import group0.gamestate.maps.ControlMap;

/**
 *  Move object encoding a defence being placed or removed on the map
 */

public class PlacementMove implements Move {
    /*position_x of the defensiveObject in future gameState*/
    private int positionX;
    /*position_z of the defensiveObject in future gameState*/
    private int positionZ;
    /*The defensiveObject to insert or remove*/
    private DefensiveObject defensiveObject;
    /*type of the move, true is a remove move, false whether the defensiveObject needs to be placed*/
    private boolean removalType;

    /**
     * Constructor for the PlacementMove object
     * @param positionX future position_x of the defensiveObject
     * @param positionZ future position_z of the defensiveObject
     * @param defensiveObject defensiveObject to be put on the map
     * @param removalType whether or not the defensiveObject must be inserted or removed
     */
    public PlacementMove(int positionX, int positionZ, DefensiveObject defensiveObject, boolean removalType) {
        // With removalType true, execute deletes instead of placing; the object is still needed
        // then to find it in the defence list.
        this.positionX = positionX;
        this.positionZ = positionZ;
        this.defensiveObject = defensiveObject;
        this.removalType = removalType;
    }

    /**
     * Tells whether or not the defensiveObject should be placed or removed
     * @return <code>true</code> whether should be removed
     */
    public boolean isRemovalType() {
        return removalType;
    }

    /**
     * Set the removalType of the move
     * @param removalType if <true> the defensiveObject inside the move should not be put inside the map
     */
    public void setRemovalType(boolean removalType) {
        // Changing this after construction switches execute between placing and removing the same
        // object.
        this.removalType = removalType;
    }

    /**
     * Get the positionX of the defensiveObject
     * @return the positionX of the defensiveObject
     */
    public int getPositionX(){
        return this.positionX;
    }

    /**
     * Get the positionZ of the defensiveObject
     * @return the positionZ of the defensiveObject
     */
    public int getPositionZ(){
        return this.positionZ;
    }

    /**
     * Get the defensiveObject inside the move
     * @return the defensiveObject inside the move
     */
    public DefensiveObject getDefensiveObject(){
        return defensiveObject;
    }

    /**
     * Set the postionX of the defensiveObject within the move
     * @param positionX new Position_x for the defensiveObject
     */
    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    /**
     * Set the postionZ of the defensiveObject within the move
     * @param positionZ new Position_z for the defensiveObject
     */
    public void setPositionZ(int positionZ) {
        this.positionZ = positionZ;
    }

    /**
     * Set the defensiveObject inside the move
     * @param defensiveObject new defensiveObject
     */
    public void setDefensiveObject(DefensiveObject defensiveObject) {
        this.defensiveObject = defensiveObject;
    }

    /**
     * Executes the move on the ControlMap representation of the map
     * If the move is a removalType one, this method will delete the selected
     * defence in that position, otherwise it will be placed in it.
     * @param controlMap The ControlMap representing the current map
     */
    @Override
    public void execute(ControlMap controlMap){

        //If it should be removed
        if (removalType){
            //Changing the map accessed from every player
            controlMap.getMap()[positionZ][positionX] = null;
            // Removal clears the cell at the stored coordinates whatever it holds; the given
            // object is used only to drop it from the defence list, so the two must match.
            controlMap.getDefences().remove(defensiveObject);
        }
        else {
            //Changing the defensiveObject coordinates
            defensiveObject.setX(positionX);
            defensiveObject.setZ(positionZ);
            //Changing the map accessed from every player
            controlMap.getMap()[positionZ][positionX] = defensiveObject;
            // No check is made that the cell was empty or that the object is already listed; the
            // cell is simply overwritten.
            controlMap.getDefences().add(defensiveObject);
        }
    }
    /**
     * Returns whether or not this is a placement type move
     * @return <code>true</code> if placement type
     */
    @Override
    public boolean isPlacementMove() {
        return true;
    }

    /**
     * Returns whether or not this is a enemyAttack type move
     * @return <code>true</code> if enemyAttack type
     */
    @Override
    public boolean isEnemyAttackMove() {
        return false;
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
        return false;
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
