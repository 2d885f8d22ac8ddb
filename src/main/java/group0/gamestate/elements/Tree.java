/*
 * Specialises Obstacle with no added state or behaviour; it only forwards the constructor
 * arguments.
 */
package group0.gamestate.elements;

public class Tree extends Obstacle {

    public Tree(String name, int positionX, int positionZ, RenderAttachment renderAttachment, int hitboxLength) {
        super(name, positionX, positionZ, renderAttachment, hitboxLength);
    }

}
