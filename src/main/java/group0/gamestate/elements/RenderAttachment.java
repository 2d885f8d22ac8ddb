/*
 * Gives a render attachment its integer id, which the save methods write, and a float height.
 */
package group0.gamestate.elements;

public interface RenderAttachment {

    int getId();

    float getHeight();
}
