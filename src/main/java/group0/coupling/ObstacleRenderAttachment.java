/*
 * Contract for attachments that draw an obstacle; unlike the other two kinds, it also receives the
 * camera.
 */
package group0.coupling;

import group0.cg.Camera;
import group0.cg.render.Renderer;
import group0.gamestate.elements.Obstacle;
import group0.gamestate.elements.RenderAttachment;

public interface ObstacleRenderAttachment extends RenderAttachment {

    void render(Obstacle obstacle, Renderer renderer, Camera camera);
}
