/*
 * Draws one textured model for a defensive object. render gives the BASIC phase a callback that
 * builds a single transformation at the defence's position, loads it into that phase's shader and
 * issues an indexed draw. The id and height are only returned through the getters.
 */
package group0.coupling;

import group0.cg.render.Renderer;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.RenderPhases;
import group0.gamestate.elements.DefensiveObject;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

public class BasicRenderAttachment implements DefenceRenderAttachment {

    private final int id;
    private final TexturedModel model;
    private final float scale;
    /**
     * Returned by getHeight and not used when drawing.
     */
    private final float height;

    public BasicRenderAttachment(int id, TexturedModel model, float scale, float height) {
        this.id = id;
        this.model = model;
        this.scale = scale;
        this.height = height;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void render(DefensiveObject defence, Renderer renderer) {
        renderer.requestRender(RenderPhases.BASIC, model, () -> {
            // translate then scale gives T·S, so scale resizes the model about its own origin and
            // leaves the position alone; a defence at x 2, z 5 lands at (2.5, 0, 5.5).
            Matrix4f[] matrices = {
                    new Matrix4f().translate(defence.getX() + 0.5f, 0, defence.getZ() + 0.5f).scale(scale)
            };
            RenderPhases.BASIC.getShader().loadTransformationMatrices(matrices);
            GL11.glDrawElements(GL11.GL_TRIANGLES, model.getModel().getIndexCount(), GL11.GL_UNSIGNED_INT, 0L);
        });
    }

    public TexturedModel getModel() {
        return model;
    }

    @Override
    public float getHeight() {
        return height;
    }
}
