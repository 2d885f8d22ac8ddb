/*
 * Describes a kind of obstacle for the design state by its name, hitbox radius and numeric render
 * attachment id. It has two abstract render hooks: prepareRender builds an object, and render
 * later receives that object back together with a grid position.
 */
package group0.gamestate.design;

import group0.cg.render.Renderer;
import group0.cg.window.Window;
import group0.coupling.RenderAttachments;
import group0.gamestate.StateDesign;
import group0.gamestate.elements.RenderAttachment;

public abstract class DesignObstacle {

    private final String name;
    private final int renderAttachmentId;
    private final int hitboxRadius;

    DesignObstacle(String name, int renderAttachmentId, int hitboxRadius) {
        this.name = name;
        this.renderAttachmentId = renderAttachmentId;
        this.hitboxRadius = hitboxRadius;
    }

    public String getName() {
        return name;
    }

    public int getHitboxRadius() {
        return hitboxRadius;
    }

    public abstract Object prepareRender(Window window, StateDesign state);

    public abstract void render(Renderer renderer, Object preparation, int x, int z);

    /**
     * Looks the stored id up in the given registry on each call instead of holding the attachment
     * itself.
     */
    public RenderAttachment getRenderAttachment(RenderAttachments attachments) {
        return attachments.fromId(renderAttachmentId);
    }
}
