/*
 * Represents a static grid element that is neither a tower nor an enemy, holding a name, position,
 * hitbox length and render attachment. load and save handle the same five fields in the same
 * order. The attachment is stored as its integer id, which load maps back through the supplied
 * function. Of the Placeable flags only isObstacle is true.
 */
package group0.gamestate.elements;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.function.Function;

/*
Statischen Objekten, die nicht zu den Verteidigungsgegenständen zählen
 */
public class Obstacle implements Placeable {

    /**
     * These fields are package-private, so classes in this package, including subclasses here, can
     * read and write them directly.
     */
    int positionX;
    int positionZ;
    int hitboxLength;
    String name;
    private final RenderAttachment renderAttachment;

    public Obstacle(String name, int positionX, int positionZ, RenderAttachment renderAttachment, int hitboxLength){
        this.name=name;
        this.positionX=positionX;
        this.positionZ=positionZ;
        this.renderAttachment = renderAttachment;
        this.hitboxLength = hitboxLength;
    }

    public static Obstacle load(DataInput input, Function<Integer, RenderAttachment> attachments) throws IOException {
        // Java evaluates arguments left to right, so the reads consume name, x, z, attachment id
        // and hitbox in the order save writes them.
        return new Obstacle(
                input.readUTF(),
                input.readInt(),
                input.readInt(),
                attachments.apply(input.readInt()),
                input.readInt()
        );
    }

    public void save(DataOutput output) throws IOException {
        output.writeUTF(name);
        output.writeInt(positionX);
        output.writeInt(positionZ);
        // Only the id is written; a null attachment would throw here, and load needs the same id
        // mapping to restore it.
        output.writeInt(renderAttachment.getId());
        output.writeInt(hitboxLength);
    }

    public RenderAttachment getRenderAttachment() {
        return renderAttachment;
    }

    /**
     * This setter is package-private, unlike the other setters, so only code in this package can
     * resize the hitbox.
     */
    void setHitboxLength(int hitboxLength){
        this.hitboxLength=hitboxLength;
    }

    public void setPosition(int positionX, int positionZ){
        this.positionX=positionX;
        this.positionZ=positionZ;
    }

    public void setPositionX(int positionX){
        this.positionX=positionX;
    }

    public void setPositionZ(int positionZ){
        this.positionZ=positionZ;
    }

    public int getHitboxLength(){
        return hitboxLength;
    }

    public int getPositionX(){
        return positionX;
    }

    public int getPositionZ(){
        return positionZ;
    }

    //Placeable
    public boolean isDefensiveObject() {
        return false;
    }

    @Override
    //Placeable
    public boolean isTower() {
        return false;
    }

    @Override
    //Placeable
    public boolean isWall() {
        return false;
    }

    @Override
    //Placeable
    public boolean isEnemy() {
        return false;
    }

    @Override
    //Placeable
    public boolean isObstacle() {
        return true;
    }

    @Override
    //Placeable
    public String getName() {
        return name;
    }

    @Override
    //Placeable
    public boolean isTraversable() {
        return false;
    }

    @Override
    //Placeable
    public boolean isEmptySquare() {
        return false;
    }

    @Override
    //Placeable
    public int getX() {
        return positionX;
    }

    @Override
    //Placeable
    public int getZ() {
        return positionZ;
    }

    /**
     * Leaves the position unchanged; setPosition, setPositionX and setPositionZ are the methods
     * that move an obstacle.
     */
    @Override
    public void setX(int xCoordinate) {

    }

    @Override
    public void setZ(int zCoordinate) {

    }
}
