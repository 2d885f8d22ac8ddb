/*
 * Draws a ControlMap each frame. The constructor prepares the grass ground model and a
 * valuable-object tree model. For the tree model it reuses copies stored in the model and texture
 * loaders under one key when present. renderControlMap hands the renderer callbacks for the
 * ground, the valuable object and every obstacle, defence and enemy. The last three delegate to
 * the render attachment each element carries. It then builds the combined projection and view
 * matrix and calls renderer.render once with a single light.
 */
package group0.coupling;

import group0.cg.Camera;
import group0.cg.Light;
import group0.cg.render.Renderer;
import group0.cg.render.factory.ValuableObject;
import group0.cg.render.model.MatrixTree;
import group0.cg.render.model.ModelLoader;
import group0.cg.render.model.RawModel;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.shader.GroundShader;
import group0.cg.render.shader.TreeShader;
import group0.cg.render.texture.Texture;
import group0.cg.render.texture.TextureLoader;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Pair;
import group0.gamestate.elements.DefensiveObject;
import group0.gamestate.elements.Enemy;
import group0.gamestate.elements.Obstacle;
import group0.gamestate.maps.ControlMap;
import group0.gamestate.territory.TerritoryMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

public class MapRenderer {

    /**
     * Passed to renderer.render as the background colour on every call.
     */
    private static final Color BACKGROUND_COLOR = new Color(0x14CFE7);
    private final Renderer renderer;
    private final TextureLoader textureLoader;
    private final TexturedModel groundModel;
    private final TexturedModel valuableObjectModel;
    /**
     * One tree of matrices for the valuable object; its root is overwritten with the object's
     * position each time it is drawn.
     */
    private final MatrixTree valuableObjectMatrices;

    public MapRenderer(Renderer renderer, ModelLoader modelLoader, TextureLoader textureLoader) {
        this.renderer = renderer;
        this.textureLoader = textureLoader;
        this.groundModel = new TexturedModel(modelLoader.loadGroundModel(),
                textureLoader.fromFile("group0/cg/resources/grass.png", false, TextureStyle.WRAPPING_SMOOTH));
        // All three loaders use this key. Only the model cache is checked, but the else branch
        // stores model, matrix tree and texture together under it.
        String valuableKey = "ValuableObject";
        RawModel cachedValuableModel = modelLoader.cached(valuableKey);
        MatrixTree cachedMatrixTree = modelLoader.cachedMatrix(valuableKey);
        Texture cachedValuableTexture = textureLoader.cached(valuableKey);
        if (cachedValuableModel != null) {
            this.valuableObjectModel = new TexturedModel(cachedValuableModel, cachedValuableTexture);
            this.valuableObjectMatrices = cachedMatrixTree;
        } else {
            Pair<TexturedModel, MatrixTree> valuableObject = new ValuableObject(modelLoader, textureLoader)
                    .createTreeModel(new Random(626));
            this.valuableObjectModel = valuableObject.t;
            this.valuableObjectMatrices = valuableObject.s;
            modelLoader.cache(valuableKey, valuableObject.t.getModel());
            modelLoader.cacheMatrix(valuableKey, valuableObject.s);
            textureLoader.cache(valuableKey, valuableObject.t.getTexture());
        }
    }

    public void renderControlMap(ControlMap map, Camera camera, Consumer<GroundShader> beforeGroundRender) {
        renderGround(map.getTerritoryMap(), beforeGroundRender);
        renderValuableObject(map.getValuableObject());
        map.getObstacles().forEach(obstacle -> renderObstacle(obstacle, camera));
        map.getDefences().forEach(this::renderDefence);
        map.getEnemies().forEach(this::renderEnemy);

        // A new list with one white light at (50, 1000, 0) is built on each call.
        List<Light> lights = new ArrayList<>();
        lights.add(new Light(new Vector3f(50, 1000, 0), Color.WHITE));

        final Matrix4f projectionMatrix = renderer.createProjectionMatrix();
        final Matrix4f viewMatrix = camera.createViewMatrix();
        // mul with a separate destination leaves projectionMatrix unchanged and yields projection
        // · view, so points go through the view first.
        final Matrix4f cameraMatrix = projectionMatrix.mul(viewMatrix, new Matrix4f());
        // Called only after every callback above was handed over, so all elements of this map are
        // among the requests.
        renderer.render(BACKGROUND_COLOR, cameraMatrix, camera.getPosition(), lights);
    }

    /**
     * wave is fixed at 1.0, so this returns (170, 80, 5); RenderAttachments uses the same formulas
     * with a sine wave instead.
     */
    private static Color valuableWhiteLogColor() {
        double wave = 1.0;
        int r = (int) (120 + 50 * wave);
        int g = (int) (60 + 20 * wave);
        int b = 5;
        return new Color(r, g, b);
    }

    /**
     * With wave fixed at 1.0 this returns (100, 63, 3).
     */
    private static Color valuableBlackLogColor() {
        double wave = 1.0;
        int r = (int) (70 + 30 * wave);
        int g = (int) (45 + 18 * wave);
        int b = 3;
        return new Color(r, g, b);
    }

    /**
     * A wave of 1.0 leaves (255, 182, 193) as written; red is already at the 255 limit Color
     * accepts.
     */
    private static Color valuableWhiteLeafColor() {
        double wave = 1.0;
        int r = (int) (255 * wave);
        int g = (int) (182 * wave);
        int b = (int) (193 * wave);
        return new Color(r, g, b);
    }

    /**
     * With wave fixed at 1.0 this returns (219, 112, 147).
     */
    private static Color valuableDarkLeafColor() {
        double wave = 1.0;
        int r = (int) (219 * wave);
        int g = (int) (112 * wave);
        int b = (int) (147 * wave);
        return new Color(r, g, b);
    }

    private void renderValuableObject(group0.gamestate.elements.ValuableObject valuableObject) {
        renderer.requestRender(RenderPhases.TREE, valuableObjectModel, () -> {
            TreeShader shader = RenderPhases.TREE.getShader();
            shader.setLeafColors(valuableWhiteLeafColor(), valuableDarkLeafColor());
            shader.setLogColors(valuableWhiteLogColor(), valuableBlackLogColor());
            // The root transform is set before the matrices are loaded, so the shader receives the
            // tree placed at the object's position plus 0.5 on x and z, as for defences.
            valuableObjectMatrices.getRoot().setOwn(new Matrix4f().translation(valuableObject.getX() + 0.5f, 0, valuableObject.getZ() + 0.5f));
            shader.loadTransformationMatrices(valuableObjectMatrices);
            GL11.glDrawElements(GL11.GL_TRIANGLES, valuableObjectModel.getModel().getIndexCount(), GL11.GL_UNSIGNED_INT, 0L);
        });
    }

    private void renderGround(TerritoryMap territoryMap, Consumer<GroundShader> before) {
        // Compares references: setTerritory runs only when a different TerritoryMap object
        // arrives. Repeated frames with the same map skip it, while a separate object with equal
        // content still triggers it.
        if (RenderPhases.GROUND.getCurrentTerritory() != territoryMap) {
            RenderPhases.GROUND.setTerritory(territoryMap, textureLoader);
        }

        renderer.requestRender(RenderPhases.GROUND, groundModel, () -> {
            // The caller's hook runs inside the callback just before the draw, so uniforms it sets
            // on the ground shader apply to this draw.
            before.accept(RenderPhases.GROUND.getShader());
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, groundModel.getModel().getIndexCount());
        });
    }

    private void renderObstacle(Obstacle obstacle, Camera camera) {
        // The element's attachment must implement ObstacleRenderAttachment or the cast throws
        // ClassCastException; renderDefence and renderEnemy below have the same requirement for
        // their own interfaces.
        ObstacleRenderAttachment attachment = (ObstacleRenderAttachment) obstacle.getRenderAttachment();
        attachment.render(obstacle, renderer, camera);
    }

    private void renderDefence(DefensiveObject defence) {
        DefenceRenderAttachment attachment = (DefenceRenderAttachment) defence.getRenderAttachment();
        attachment.render(defence, renderer);
    }

    private void renderEnemy(Enemy enemy) {
        EnemyRenderAttachment attachment = (EnemyRenderAttachment) enemy.getRenderAttachment();
        attachment.render(enemy, renderer);
    }
}
