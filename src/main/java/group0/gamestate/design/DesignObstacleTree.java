/*
 * Draws a seeded procedural tree as a design obstacle with a fixed hitbox radius of 7.
 * prepareRender builds the tree model paired with its matrix tree. render casts that pair back and
 * queues a draw in the tree render phase.
 */
package group0.gamestate.design;

import group0.cg.render.Renderer;
import group0.cg.render.factory.TreeFactory;
import group0.cg.render.model.MatrixTree;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.shader.TreeShader;
import group0.cg.util.Pair;
import group0.cg.window.Window;
import group0.gamestate.StateDesign;

import java.awt.Color;
import java.util.Random;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

public class DesignObstacleTree extends DesignObstacle {

    private final long seed;

    public DesignObstacleTree(String name, int renderAttachmentId, long seed) {
        super(name, renderAttachmentId, 7);
        this.seed = seed;
    }

    @Override
    public Object prepareRender(Window window, StateDesign state) {
        // A fresh Random built from the stored seed makes every call yield the same tree shape for
        // this obstacle.
        return new TreeFactory(window.getModelLoader(), window.getTextureLoader())
                .createTreeModel(new Random(seed), 0);
    }

    @Override
    public void render(Renderer renderer, Object preparation, int x, int z) {
        // The preparation must be the pair returned by prepareRender; any other object fails this
        // cast at run time.
        final Pair<TexturedModel, MatrixTree> treePair = (Pair<TexturedModel, MatrixTree>) preparation;
        renderer.requestRender(RenderPhases.TREE, treePair.t, () -> {
            final TreeShader shader = RenderPhases.TREE.getShader();
            shader.setLogColors(new Color(250, 250, 250), new Color(250, 250, 250));
            shader.setLeafColors(new Color(250, 250, 250), new Color(250, 250, 250));
            // Sets the root matrix on the shared pair before the matrices are loaded; the
            // half-unit offset puts x = 3, z = 4 at (3.5, 0, 4.5).
            treePair.s.getRoot().setOwn(new Matrix4f().translation(x + 0.5f, 0.0f, z + 0.5f));
            // Loaded after the root is set, so the shader sees this call's position.
            shader.loadTransformationMatrices(treePair.s);
            // Draws all indices of the model as triangles.
            GL11.glDrawElements(GL11.GL_TRIANGLES, treePair.t.getModel().getIndexCount(), GL11.GL_UNSIGNED_INT, 0L);
        });
    }
}
