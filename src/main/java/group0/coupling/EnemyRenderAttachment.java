/*
 * Contract for attachments that draw an enemy through a renderer.
 */
package group0.coupling;

import group0.cg.render.Renderer;
import group0.gamestate.elements.Enemy;
import group0.gamestate.elements.RenderAttachment;

public interface EnemyRenderAttachment extends RenderAttachment {

    void render(Enemy enemy, Renderer renderer);
}
