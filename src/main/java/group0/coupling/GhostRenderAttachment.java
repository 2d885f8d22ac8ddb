/*
 * Builds and draws a ghost enemy from nine meshes: a body, two hands and three fingers per hand,
 * all sharing one texture. The constructor turns the shape properties into raw models through
 * GhostFactory. It also keeps a GhostHelper built from the same base and hand properties. render
 * places the body at the enemy's position and derives each hand matrix from the body matrix. It
 * then derives each finger matrix from its hand's matrix, so fingers follow their hand. Every part
 * is queued into the GHOST phase with the same colours.
 */
package group0.coupling;

import group0.cg.render.Renderer;
import group0.cg.render.factory.GhostFactory;
import group0.cg.render.model.ModelLoader;
import group0.cg.render.model.RawModel;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.GhostRenderPhase;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.texture.Texture;
import group0.cg.render.texture.TextureLoader;
import group0.cg.render.texture.TextureStyle;
import group0.gamestate.elements.Enemy;

import org.joml.Matrix4f;

public class GhostRenderAttachment implements EnemyRenderAttachment {

    private final int id;
    private final TexturedModel baseModel;
    private final TexturedModel leftHandModel;
    private final TexturedModel rightHandModel;
    private final TexturedModel leftHandLeftFingerModel;
    private final TexturedModel leftHandRightFingerModel;
    private final TexturedModel leftHandThumbModel;
    private final TexturedModel rightHandLeftFingerModel;
    private final TexturedModel rightHandRightFingerModel;
    private final TexturedModel rightHandThumbModel;
    /**
     * Passed unchanged with every part queued in render, so all nine meshes get these colours.
     */
    private final GhostRenderPhase.GhostColors colors;
    private final float scale;
    private final float height;
    /**
     * Built from the same base and hand properties as the meshes; render takes every hand and
     * finger placement matrix from it.
     */
    private final GhostFactory.GhostHelper helper;

    /**
     * Preset shape. The body's angle pair is symmetric about π, from π − 0.6 to π + 0.6 (about
     * 2.54 to 3.74 radians, a 1.2 radian span). The hand and finger properties are fixed here;
     * only id, scale, texture name and colours come from the caller.
     */
    public static GhostRenderAttachment shape1(int id, ModelLoader modelLoader, TextureLoader textureLoader,
                                               float scale, String textureName, GhostRenderPhase.GhostColors colors) {
        float openness = 0.6f;
        return new GhostRenderAttachment(id, modelLoader, textureLoader, new GhostFactory.GhostBaseProperties(
                1.5f, 4, (float) Math.PI - openness, (float) Math.PI + openness, 1, 4.5f),
                new GhostFactory.GhostHandProperties(.55f, -.5f, 1, .6f, 1, -1, -.5f, .75f, -.25f, -1),
                new GhostFactory.GhostExtraFingerProperties(.7f, .35f, -1, -1.75f, -.25f, -1.9f, -.8f, 1.5f, -2.25f),
                new GhostFactory.GhostExtraFingerProperties(.7f, .35f, .5f, -1.75f, 1.15f, -1.75f, .95f, 1.5f, -2.25f),
                new GhostFactory.GhostExtraFingerProperties(.7f, .35f, .75f, -.2f, 1.8f, .65f, 1.75f, 1.4f, -.75f)
                , scale, textureName, colors);
    }

    public GhostRenderAttachment(int id, ModelLoader modelLoader, TextureLoader textureLoader, GhostFactory.GhostBaseProperties baseProps, GhostFactory.GhostHandProperties handProps,
                                 GhostFactory.GhostExtraFingerProperties leftFingerProps, GhostFactory.GhostExtraFingerProperties rightFingerProps,
                                 GhostFactory.GhostExtraFingerProperties thumbProps, float scale, String textureName,
                                 GhostRenderPhase.GhostColors colors) {
        this.id = id;
        this.colors = colors;
        this.scale = scale;
        // Worked example: tailLength 3, radius 1 and scale 2 give (3 + 1) · 2 = 8, the same
        // uniform scale render applies to the body.
        this.height = (baseProps.tailLength + baseProps.radius) * scale;

        GhostFactory factory = new GhostFactory(modelLoader);
        RawModel rawBase = factory.createGhostBaseModel2(baseProps);
        RawModel rawLeftHand = factory.createGhostHandModel(handProps, true);
        RawModel rawRightHand = factory.createGhostHandModel(handProps, false);
        // Each finger kind is built twice from the same properties: true for the left hand and
        // false for the right, the same flag the hand models use.
        RawModel rawLeftHandLeftFinger = factory.createGhostFingerModel(handProps.leftFinger(leftFingerProps), true);
        RawModel rawLeftHandRightFinger = factory.createGhostFingerModel(handProps.rightFinger(rightFingerProps), true);
        RawModel rawLeftHandThumb = factory.createGhostFingerModel(handProps.thumb(thumbProps), true);
        RawModel rawRightHandLeftFinger = factory.createGhostFingerModel(handProps.leftFinger(leftFingerProps), false);
        RawModel rawRightHandRightFinger = factory.createGhostFingerModel(handProps.rightFinger(rightFingerProps), false);
        RawModel rawRightHandThumb = factory.createGhostFingerModel(handProps.thumb(thumbProps), false);

        // One texture, looked up as group0/cg/resources/ghost/<textureName>.png and sampled
        // pixelated, is shared by all nine textured models.
        Texture texture = textureLoader.fromFile("group0/cg/resources/ghost/" + textureName + ".png",
                false, TextureStyle.PIXELATED);
        baseModel = new TexturedModel(rawBase, texture);
        leftHandModel = new TexturedModel(rawLeftHand, texture);
        rightHandModel = new TexturedModel(rawRightHand, texture);
        leftHandLeftFingerModel = new TexturedModel(rawLeftHandLeftFinger, texture);
        leftHandRightFingerModel = new TexturedModel(rawLeftHandRightFinger, texture);
        leftHandThumbModel = new TexturedModel(rawLeftHandThumb, texture);
        rightHandLeftFingerModel = new TexturedModel(rawRightHandLeftFinger, texture);
        rightHandRightFingerModel = new TexturedModel(rawRightHandRightFinger, texture);
        rightHandThumbModel = new TexturedModel(rawRightHandThumb, texture);
        this.helper = new GhostFactory.GhostHelper(baseProps, handProps);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void render(Enemy enemy, Renderer renderer) {
        // translation resets the matrix before scaling, giving T·S. The matrix is built once
        // outside the callback and captured by it, so the body and every derived hand and finger
        // matrix start from the same transform.
        Matrix4f transformMatrix = new Matrix4f().translation(enemy.getX(), 0, enemy.getZ()).scale(scale);
        // No single model is handed to the phase here; the callback queues each part with its own
        // matrix and model.
        renderer.requestRender(RenderPhases.GHOST, null, () -> {
            RenderPhases.GHOST.queueRender(transformMatrix, baseModel, colors);
            Matrix4f leftHandMatrix = helper.getLeftHandMatrix(transformMatrix);
            Matrix4f rightHandMatrix = helper.getRightHandMatrix(transformMatrix);
            RenderPhases.GHOST.queueRender(leftHandMatrix, leftHandModel, colors);
            RenderPhases.GHOST.queueRender(rightHandMatrix, rightHandModel, colors);
            // Finger matrices take the hand's matrix rather than the body's, so each finger is
            // placed relative to its hand.
            RenderPhases.GHOST.queueRender(helper.getLeftHandLeftFingerMatrix(leftHandMatrix), leftHandLeftFingerModel, colors);
            RenderPhases.GHOST.queueRender(helper.getLeftHandRightFingerMatrix(leftHandMatrix), leftHandRightFingerModel, colors);
            RenderPhases.GHOST.queueRender(helper.getLeftHandThumbMatrix(leftHandMatrix), leftHandThumbModel, colors);
            RenderPhases.GHOST.queueRender(helper.getRightHandLeftFingerMatrix(rightHandMatrix), rightHandLeftFingerModel, colors);
            RenderPhases.GHOST.queueRender(helper.getRightHandRightFingerMatrix(rightHandMatrix), rightHandRightFingerModel, colors);
            RenderPhases.GHOST.queueRender(helper.getRightHandThumbMatrix(rightHandMatrix), rightHandThumbModel, colors);
        });
    }

    @Override
    public float getHeight() {
        return height;
    }
}
