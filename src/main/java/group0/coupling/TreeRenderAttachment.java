/*
 * Picks one of four tree meshes by the distance from the camera to the centre of the obstacle's
 * cell and queues that mesh in the tree render phase. The constructor takes matching per-level
 * arrays of models and matrix trees, and `render` only hands the renderer a callback. Inside that
 * callback the log and leaf colours are fetched from the suppliers and the root transform is set,
 * so every run of the callback uses the supplier values current at that moment.
 */
package group0.coupling;

import group0.cg.Camera;
import group0.cg.render.Renderer;
import group0.cg.render.model.MatrixTree;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.shader.TreeShader;
import group0.gamestate.elements.Obstacle;

import java.awt.Color;
import java.util.function.Supplier;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

/**
 * Renders an obstacle as a procedural tree, choosing its level of detail from the distance to the camera.
 */
public class TreeRenderAttachment implements ObstacleRenderAttachment {

    /**
     * Length of the vector (50, 50, 100): sqrt(2500 + 2500 + 10000) ≈ 122.47. This sets the band
     * edges below at about 36.7, 61.2 and 85.7 units.
     */
    private static final float MAX_DIST = new Vector3f(0, 0, 0).distance(50, 50, 100);

    private final int id;
    private final float height;
    /**
     * Both arrays are indexed by the level 0..3 chosen in `render`, so each needs at least four
     * entries, and entry i of one must belong to entry i of the other.
     */
    private final TexturedModel[] lodModels;
    private final MatrixTree[] lodMatrices;
    private final Supplier<Color> logColorRed, logColorBlue, leafColorGreen, leafColorAlpha;

    public TreeRenderAttachment(int id, float height, TexturedModel[] lodModels, MatrixTree[] lodMatrices,
                                Supplier<Color> logColorRed, Supplier<Color> logColorBlue,
                                Supplier<Color> leafColorGreen, Supplier<Color> leafColorAlpha) {
        this.id = id;
        this.height = height;
        this.lodModels = lodModels;
        this.lodMatrices = lodMatrices;
        this.logColorRed = logColorRed;
        this.logColorBlue = logColorBlue;
        this.leafColorGreen = leafColorGreen;
        this.leafColorAlpha = leafColorAlpha;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void render(Obstacle obstacle, Renderer renderer, Camera camera) {
        // Adding 0.5 puts the tree at the centre of its cell, at ground height 0.
        Vector3f position = new Vector3f(obstacle.getX() + 0.5f, 0, obstacle.getZ() + 0.5f);
        float distance = camera.getPosition().distance(position);
        int lod;
        // Example: a camera 50 units away is not below 36.7 but is below 61.2, so level 1 is used.
        // The nearest band gets level 0, and anything at 85.7 or more gets level 3.
        if (distance < MAX_DIST * 0.3) lod = 0;
        else if (distance < MAX_DIST * 0.5) lod = 1;
        else if (distance < MAX_DIST * 0.7) lod = 2;
        else lod = 3;

        TexturedModel model = lodModels[lod];
        MatrixTree matrices = lodMatrices[lod];
        renderer.requestRender(RenderPhases.TREE, model, () -> {
            TreeShader shader = RenderPhases.TREE.getShader();
            shader.setLogColors(logColorRed.get(), logColorBlue.get());
            shader.setLeafColors(leafColorGreen.get(), leafColorAlpha.get());
            // The matrix tree of a level is reused for every obstacle this attachment renders, so
            // the root translation has to be overwritten here, right before the upload. Set
            // outside the callback, every tree would take whichever position was written last.
            matrices.getRoot().setOwn(new Matrix4f().translation(position));
            shader.loadTransformationMatrices(matrices);
            // Draws the model's full index count as triangles from offset 0, reading unsigned-int
            // indices.
            GL11.glDrawElements(GL11.GL_TRIANGLES, model.getModel().getIndexCount(), GL11.GL_UNSIGNED_INT, 0L);
        });
    }
}
