/*
 * Contract for attachments that draw a defensive object through a renderer.
 */
package group0.coupling;

import group0.cg.render.Renderer;
import group0.gamestate.elements.DefensiveObject;
import group0.gamestate.elements.RenderAttachment;

public interface DefenceRenderAttachment extends RenderAttachment {

    void render(DefensiveObject defence, Renderer renderer);
}
