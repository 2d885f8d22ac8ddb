/*
 * Opens an 800×600 window, builds a small test scene and runs a render loop until the window asks
 * to close. The scene has a hand-built box model, a grass ground, a tree loaded from an OBJ file,
 * a seeded procedural tree with a matrix hierarchy, and a ghost body with two hands and their
 * fingers. Each frame moves the camera and queues one draw callback per render phase with the
 * window's renderer. It then renders with a combined projection-view matrix, the camera position
 * and a single white light, and sleeps. The procedural tree's branch matrices are rebuilt every
 * frame from a clone taken before the loop.
 */
package group0.cg.test;

import group0.cg.Camera;
import group0.cg.Light;
import group0.cg.Raytracer;
import group0.cg.render.factory.GhostFactory;
import group0.cg.render.factory.TreeFactory;
import group0.cg.render.model.MatrixTree;
import group0.cg.render.model.ModelLoader;
import group0.cg.render.model.OBJLoader;
import group0.cg.render.model.RawModel;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.model.building.BasicVertex;
import group0.cg.render.model.building.ModelBuilder;
import group0.cg.render.phase.GhostRenderPhase;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.shader.BasicShader;
import group0.cg.render.shader.TreeShader;
import group0.cg.render.texture.Texture;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Pair;
import group0.cg.window.Window;
import group0.cg.window.WindowListener;
import group0.gamestate.territory.TerritoryMap;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import static org.lwjgl.opengl.GL11.GL_TRIANGLES;
import static org.lwjgl.opengl.GL11.GL_UNSIGNED_INT;
import static org.lwjgl.opengl.GL11.glDrawArrays;
import static org.lwjgl.opengl.GL11.glDrawElements;

public class SimpleTestViewer {

    /**
     * Dumps every float up to the limit, then rewinds to position 0 so the buffer can be read
     * again. The caller must pass it at position 0. At position p > 0 the bulk get still asks for
     * limit elements while only limit − p remain, so it throws BufferUnderflowException.
     */
    public static String bufToString(FloatBuffer buffer) {
        float[] array = new float[buffer.limit()];
        buffer.get(array);
        buffer.position(0);
        return Arrays.toString(array);
    }

    /**
     * Int counterpart of the float dump, with the same rewind and the same position-0
     * precondition.
     */
    public static String bufToString(IntBuffer buffer) {
        int[] array = new int[buffer.limit()];
        buffer.get(array);
        buffer.position(0);
        return Arrays.toString(array);
    }

    /**
     * Sways a first-level branch about the X axis by 0.3·sin((now + 1271·index)/3234.5) radians,
     * so the angle stays within ±0.3. The period is 2π·3234.5 ≈ 20.3 s, and the 1271 ms per-index
     * offset keeps branches out of step; index 2, for example, runs 2542 ms ahead. The rotation
     * starts from the backup tree's matrix rather than the live one, so each frame sets an angle
     * instead of adding to last frame's.
     */
    private static void setBranchMatrix(MatrixTree tree, MatrixTree backupTree, int matrixIndex) {
        float branchRotation = (float) org.joml.Math.sin((System.currentTimeMillis() + 1271 * matrixIndex) / 3234.5);
        Matrix4f copy = backupTree.getByIndex(matrixIndex).getOwn();
        copy.rotate(0.3f * branchRotation, new Vector3f(1, 0, 0));
        tree.getByIndex(matrixIndex).setOwn(copy);
    }

    /**
     * Same scheme as the first-level sway, but faster and wider for second-level branches: the
     * period is 2π·1234.5 ≈ 7.8 s and the amplitude ±0.5 rad.
     */
    private static void setChildBranchMatrix(MatrixTree tree, MatrixTree backupTree, int matrixIndex) {
        float branchRotation = (float) org.joml.Math.sin((System.currentTimeMillis() + 1271 * matrixIndex) / 1234.5);
        Matrix4f copy = backupTree.getByIndex(matrixIndex).getOwn();
        copy.rotate(0.5f * branchRotation, new Vector3f(1, 0, 0));
        tree.getByIndex(matrixIndex).setOwn(copy);
    }

    private static Color whiteLogColor() {
        // wave is fixed at 1.0, so this yields (170, 80, 5). If wave is ever varied, every channel
        // must stay within 0–255 or the Color constructor throws IllegalArgumentException.
        float wave = 1.0f;
        int red = (int) (120 + wave * 50);
        int green = (int) (60 + wave * 20);
        int blue = 5;
        return new Color(red, green, blue);
    }

    private static Color blackLogColor() {
        // With wave = 1.0 this yields (100, 63, 3).
        float wave = 1.0f;
        int red = (int) (70 + wave * 30);
        int green = (int) (45 + wave * 18);
        int blue = 3;
        return new Color(red, green, blue);
    }

    private static Color whiteLeafColor() {
        // With wave = 1.0 this yields (20, 170, 10). Blue, 130 − 120·wave, turns negative once
        // wave exceeds about 1.083, which Color would reject.
        float wave = 1.0f;
        int red = (int) (100 - wave * 80);
        int green = (int) (100 + wave * 70);
        int blue = (int) (130 - wave * 120);
        return new Color(red, green, blue);
    }

    private static Color darkLeafColor() {
        // With wave = 1.0 this yields (10, 80, 15). Red falls below zero once wave exceeds 1.25.
        float wave = 1.0f;
        int red = (int) (50 - wave * 40);
        int green = (int) (50 + wave * 30);
        int blue = (int) (75 - wave * 60);
        return new Color(red, green, blue);
    }

    public static void main(String[] args) {
        // try-with-resources closes the window, and with it whatever it owns, when the loop exits
        // or an exception escapes.
        try (Window window = new Window(800, 600)) {
            Camera camera = new Camera(-60, 0, 0, 4, 0, -50, -50, -50, 50, 50, 50);
            // The camera is registered as a listener so window input reaches it; moveCamera in the
            // loop then applies the movement.
            window.addListener(camera);
            Texture squaresTexture = window.getTextureLoader().fromFile("group0/cg/resources/test/squares.png", false, TextureStyle.SMOOTH);
            // Shine damper and reflectivity are stored on the texture itself, so every model
            // sharing this texture gets the same specular settings.
            squaresTexture.setShineDamper(10);
            squaresTexture.setReflectivity(10);
            RawModel rawHatModel = createTestModel(window.getModelLoader(), squaresTexture);
            TexturedModel testModel = new TexturedModel(rawHatModel, squaresTexture);

            RawModel rawGround = window.getModelLoader().loadGroundModel();
            Texture grassTexture = window.getTextureLoader().fromFile("group0/cg/resources/grass.png", false, TextureStyle.WRAPPING_SMOOTH);
            TexturedModel groundModel = new TexturedModel(rawGround, grassTexture);

            Texture treeTexture = window.getTextureLoader().fromFile("group0/cg/resources/test/treeTex.png", false, TextureStyle.SMOOTH);
            treeTexture.setShineDamper(10);
            treeTexture.setReflectivity(1);
            OBJLoader objLoader = new OBJLoader(window.getModelLoader());
            // The tree texture's pixel size is passed into the OBJ load, so the texture must be
            // loaded before the model.
            RawModel rawTree = objLoader.loadObjModel("group0/cg/resources/test/tree.obj", treeTexture.getWidth(), treeTexture.getHeight());
            TexturedModel treeObjModel = new TexturedModel(rawTree, treeTexture);

            TreeFactory treeFactory = new TreeFactory(window.getModelLoader(), window.getTextureLoader());
            // A fixed seed makes the factory produce the same tree on every run.
            Pair<TexturedModel, MatrixTree> treePair = treeFactory.createTreeModel(new Random(123456L));
            TexturedModel treeModel = treePair.t;
            MatrixTree matrixTree = treePair.s;
            // The clone is taken before any sway is applied, so it keeps the rest pose that
            // setBranchMatrix and setChildBranchMatrix start from each frame.
            MatrixTree matrixTreeBackup = matrixTree.clone();
            Texture treeTex = treeModel.getTexture();
            treeTex.setShineDamper(100);
            treeTex.setReflectivity(0);

            GhostFactory ghostFactory = new GhostFactory(window.getModelLoader());
            float faceAngle = 0.6f;
            // The two angle arguments are π − 0.6 and π + 0.6, a 1.2 rad span centred on π.
            GhostFactory.GhostBaseProperties ghostBaseProps = new GhostFactory.GhostBaseProperties(1.5f, 4f, (float) Math.PI - faceAngle, (float) Math.PI + faceAngle, 1, 4.5f);
            RawModel rawGhost = ghostFactory.createGhostBaseModel2(ghostBaseProps);
            Texture ghostTexture = window.getTextureLoader().fromFile("group0/cg/resources/ghost/texture2.png", false, TextureStyle.PIXELATED);
            ghostTexture.setShineDamper(100);
            ghostTexture.setReflectivity(0.2f);
            TexturedModel ghostModel = new TexturedModel(rawGhost, ghostTexture);
            GhostFactory.GhostHandProperties ghostHandProps = new GhostFactory.GhostHandProperties(0.55f, -0.5f, 1f, 0.6f, 1f, -1f, -0.5f, 0.75f, -0.25f, -1f);
            // One set of hand properties serves both sides; the boolean picks the variant, and
            // true is used for the left hand.
            RawModel rawGhostRightHand = ghostFactory.createGhostHandModel(ghostHandProps, false);
            TexturedModel ghostRightHandModel = new TexturedModel(rawGhostRightHand, ghostTexture);
            RawModel rawGhostLeftHand = ghostFactory.createGhostHandModel(ghostHandProps, true);
            TexturedModel ghostLeftHandModel = new TexturedModel(rawGhostLeftHand, ghostTexture);
            // Each finger's properties combine the shared hand properties with its own extra
            // values. Each finger is then built twice below, with false for the right hand and
            // true for the left.
            GhostFactory.GhostFingerProperties ghostLeftFingerProps = ghostHandProps.leftFinger(new GhostFactory.GhostExtraFingerProperties(0.7f, 0.35f, -1f, -0.35f, -0.35f, -1.9f, -0.8f, 1.5f, -2.25f));
            GhostFactory.GhostFingerProperties ghostRightFingerProps = ghostHandProps.rightFinger(new GhostFactory.GhostExtraFingerProperties(0.14f, 0.07f, 0.1f, -0.35f, 1.15f, -1.75f, 0.95f, 1.5f, -2.25f));
            GhostFactory.GhostFingerProperties ghostThumbProps = ghostHandProps.thumb(new GhostFactory.GhostExtraFingerProperties(0.14f, 0.07f, 0.25f, -0.04f, 1.8f, 0.65f, 1.75f, 1.4f, -0.75f));
            RawModel rawGhostRightHandLeftFinger = ghostFactory.createGhostFingerModel(ghostLeftFingerProps, false);
            TexturedModel ghostRightHandLeftFingerModel = new TexturedModel(rawGhostRightHandLeftFinger, ghostTexture);
            RawModel rawGhostLeftHandLeftFinger = ghostFactory.createGhostFingerModel(ghostLeftFingerProps, true);
            TexturedModel ghostLeftHandLeftFingerModel = new TexturedModel(rawGhostLeftHandLeftFinger, ghostTexture);
            RawModel rawGhostRightHandRightFinger = ghostFactory.createGhostFingerModel(ghostRightFingerProps, false);
            TexturedModel ghostRightHandRightFingerModel = new TexturedModel(rawGhostRightHandRightFinger, ghostTexture);
            RawModel rawGhostLeftHandRightFinger = ghostFactory.createGhostFingerModel(ghostRightFingerProps, true);
            TexturedModel ghostLeftHandRightFingerModel = new TexturedModel(rawGhostLeftHandRightFinger, ghostTexture);
            RawModel rawGhostRightHandThumb = ghostFactory.createGhostFingerModel(ghostThumbProps, false);
            TexturedModel ghostRightHandThumbModel = new TexturedModel(rawGhostRightHandThumb, ghostTexture);
            RawModel rawGhostLeftHandThumb = ghostFactory.createGhostFingerModel(ghostThumbProps, true);
            TexturedModel ghostLeftHandThumbModel = new TexturedModel(rawGhostLeftHandThumb, ghostTexture);

            // Setup lights.
            ArrayList<Light> lights = new ArrayList<>();
            // The only light: white, placed at (0, 100, 100).
            Light sun = new Light(new Vector3f(0, 100, 100), new Color(255, 255, 255));
            lights.add(sun);

            // A 16×16 territory map is handed to the ground phase once, before the loop, together
            // with the texture loader.
            TerritoryMap territories = new TerritoryMap(16, 16);
            RenderPhases.GROUND.setTerritory(territories, window.getTextureLoader());
            while (!window.wantsToClose()) {
                // Move camera.
                camera.moveCamera();

                // Setup render calls
                window.getRenderer().requestRender(RenderPhases.GROUND, groundModel,
                        () -> {
                            // The ground is drawn without an index buffer, so its index count is
                            // used as the vertex count for glDrawArrays.
                            glDrawArrays(GL_TRIANGLES, 0, groundModel.getModel().getIndexCount());
                        });

                window.getRenderer().requestRender(RenderPhases.BASIC, treeObjModel, () -> {
                    BasicShader shader = RenderPhases.BASIC.getShader();
                    // Two matrices go to the shader; for the OBJ tree both are identity
                    // translations, which leave it at the origin.
                    Matrix4f[] transformMatrices = new Matrix4f[]{new Matrix4f().translate(0, 0, 0), new Matrix4f().translate(0, 0, 0)};
                    shader.loadTransformationMatrices(transformMatrices);
                    shader.loadCameraPosition(camera.getPosition());
                    // The final 0L is a byte offset into the bound index buffer, so drawing starts
                    // at the first index.
                    glDrawElements(GL_TRIANGLES, treeObjModel.getModel().getIndexCount(), GL_UNSIGNED_INT, 0L);
                });

                window.getRenderer().requestRender(RenderPhases.BASIC, testModel, () -> {
                    BasicShader shader = RenderPhases.BASIC.getShader();
                    // The box is drawn twice from one callback, each time after reloading the
                    // matrices. The first copy gets equal translations of (5, 0, 5).
                    Matrix4f[] transformMatrices = new Matrix4f[]{new Matrix4f().translate(5, 0, 5), new Matrix4f().translate(5, 0, 5)};
                    shader.loadTransformationMatrices(transformMatrices);
                    shader.loadCameraPosition(camera.getPosition());
                    glDrawElements(GL_TRIANGLES, testModel.getModel().getIndexCount(), GL_UNSIGNED_INT, 0L);

                    // For the second copy the two matrices differ: the first is raised to y = 4
                    // while the second stays at y = 0.
                    transformMatrices = new Matrix4f[]{new Matrix4f().translate(-5, 4, 5), new Matrix4f().translate(-5, 0, 5)};
                    shader.loadTransformationMatrices(transformMatrices);
                    shader.loadCameraPosition(camera.getPosition());
                    glDrawElements(GL_TRIANGLES, testModel.getModel().getIndexCount(), GL_UNSIGNED_INT, 0L);
                });

                window.getRenderer().requestRender(RenderPhases.TREE, treeModel, () -> {
                    TreeShader shader = RenderPhases.TREE.getShader();

                    // The root is reset every frame to a fixed translation before the branch sway,
                    // so the branch matrices are rewritten beneath a known root.
                    matrixTree.getRoot().setOwn(new Matrix4f().translate(-5, 4, -5));

                    // Sway branches and their child branches relative to the untouched backup tree.
                    for (MatrixTree.MatrixNode branchMatrixNode : matrixTree.getRoot().getChildren()) {
                        // Only the root's children and grandchildren are swayed; deeper nodes keep
                        // whatever matrices they already hold.
                        setBranchMatrix(matrixTree, matrixTreeBackup, branchMatrixNode.getMatrixIndex());
                        for (MatrixTree.MatrixNode childBranchMatrixNode : branchMatrixNode.getChildren()) {
                            setChildBranchMatrix(matrixTree, matrixTreeBackup, childBranchMatrixNode.getMatrixIndex());
                        }
                    }

                    // The whole matrix tree is loaded after all of its nodes are updated, so the
                    // draw sees this frame's pose.
                    shader.loadTransformationMatrices(matrixTree);
                    shader.setLogColors(whiteLogColor(), blackLogColor());
                    shader.setLeafColors(whiteLeafColor(), darkLeafColor());
                    glDrawElements(GL_TRIANGLES, treeModel.getModel().getIndexCount(), GL_UNSIGNED_INT, 0L);
                });

                // No model is passed here; the callback instead queues each ghost part on the
                // ghost phase with its own matrix and model.
                window.getRenderer().requestRender(RenderPhases.GHOST, null, () -> {
                    Matrix4f baseMatrix = new Matrix4f().translate(0f, 40, 5f);
                    GhostFactory.GhostHelper helper = new GhostFactory.GhostHelper(ghostBaseProps, ghostHandProps);
                    // All three colours use alpha 150, about 59% opacity.
                    GhostRenderPhase.GhostColors colors = new GhostRenderPhase.GhostColors(new Color(250, 250, 250, 150), new Color(200, 0, 0, 150), new Color(20, 30, 20, 150));
                    RenderPhases.GHOST.queueRender(baseMatrix, ghostModel, colors);
                    // Hand matrices derive from the body matrix, and each finger matrix from its
                    // hand's matrix, so moving baseMatrix moves the whole ghost together.
                    Matrix4f leftHandMatrix = helper.getLeftHandMatrix(baseMatrix);
                    Matrix4f rightHandMatrix = helper.getRightHandMatrix(baseMatrix);
                    RenderPhases.GHOST.queueRender(leftHandMatrix, ghostLeftHandModel, colors);
                    RenderPhases.GHOST.queueRender(rightHandMatrix, ghostRightHandModel, colors);
                    RenderPhases.GHOST.queueRender(helper.getLeftHandLeftFingerMatrix(leftHandMatrix), ghostLeftHandLeftFingerModel, colors);
                    RenderPhases.GHOST.queueRender(helper.getRightHandLeftFingerMatrix(rightHandMatrix), ghostRightHandLeftFingerModel, colors);
                    RenderPhases.GHOST.queueRender(helper.getLeftHandRightFingerMatrix(leftHandMatrix), ghostLeftHandRightFingerModel, colors);
                    RenderPhases.GHOST.queueRender(helper.getRightHandRightFingerMatrix(rightHandMatrix), ghostRightHandRightFingerModel, colors);
                    RenderPhases.GHOST.queueRender(helper.getLeftHandThumbMatrix(leftHandMatrix), ghostLeftHandThumbModel, colors);
                    RenderPhases.GHOST.queueRender(helper.getRightHandThumbMatrix(rightHandMatrix), ghostRightHandThumbModel, colors);
                });

                Matrix4f projectionMatrix = window.getRenderer().createProjectionMatrix();
                Matrix4f viewMatrix = camera.createViewMatrix();
                // mul with a destination writes projection × view into a new matrix and leaves
                // projectionMatrix unchanged, so the Raytracer call below still receives the plain
                // projection. In this product the view transform is applied first.
                Matrix4f cameraMatrix = projectionMatrix.mul(viewMatrix, new Matrix4f());

                // Casts a ray from the camera along the direction at screen coordinates (0, 0) and
                // tests it against the ground; the result is not used.
                Raytracer.groundIntersection(camera.getPosition(), Raytracer.getCameraDirection(camera, projectionMatrix, 0, 0));

                // The colour passed first is the sky-blue clear colour (31, 174, 241); the queued
                // callbacks run inside this call.
                window.getRenderer().render(new Color(31, 174, 241), cameraMatrix, camera.getPosition(), lights);
                // Paces the loop between frames.
                window.sleep();
            }
        }
    }

    /**
     * Builds a test model of six quads over 24 vertices. The first four vertices vary only in
     * their first and third arguments (±2) with the second fixed at −1, forming a flat square. The
     * other five quads use ±1, forming the faces of a box. The texture coordinates run 0–15, so
     * the texture repeats across each face.
     */
    private static RawModel createTestModel(ModelLoader loader, Texture texture) {
        // The capacities are 24 vertices, matching the calls below, and 36 indices, which is six
        // quads at two triangles of three indices each.
        ModelBuilder<BasicVertex> builder = new ModelBuilder<>(24, 36);
        builder.addVertex(new BasicVertex(-2, -1, -2, 0, 0, 0, 1, 0, 0));
        builder.addVertex(new BasicVertex(-2, -1, 2, 0, 15, 0, 1, 0, 0));
        builder.addVertex(new BasicVertex(2, -1, 2, 15, 15, 0, 1, 0, 0));
        builder.addVertex(new BasicVertex(2, -1, -2, 15, 0, 0, 1, 0, 0));
        builder.addVertex(new BasicVertex(-1, -1, -1, 0, 0, -1, 0, 0, 1));
        builder.addVertex(new BasicVertex(-1, -1, 1, 0, 15, -1, 0, 0, 1));
        builder.addVertex(new BasicVertex(-1, 1, 1, 15, 15, -1, 0, 0, 1));
        builder.addVertex(new BasicVertex(-1, 1, -1, 15, 0, -1, 0, 0, 1));
        builder.addVertex(new BasicVertex(1, -1, -1, 0, 0, 1, 0, 0, 1));
        builder.addVertex(new BasicVertex(1, -1, 1, 0, 15, 1, 0, 0, 1));
        builder.addVertex(new BasicVertex(1, 1, 1, 15, 15, 1, 0, 0, 1));
        builder.addVertex(new BasicVertex(1, 1, -1, 15, 0, 1, 0, 0, 1));

        builder.addVertex(new BasicVertex(-1, 1, -1, 0, 0, 0, 1, 0, 1));
        builder.addVertex(new BasicVertex(-1, 1, 1, 0, 15, 0, 1, 0, 1));
        builder.addVertex(new BasicVertex(1, 1, 1, 15, 15, 0, 1, 0, 1));
        builder.addVertex(new BasicVertex(1, 1, -1, 15, 0, 0, 1, 0, 1));
        builder.addVertex(new BasicVertex(-1, -1, -1, 0, 0, 0, 0, -1, 1));
        builder.addVertex(new BasicVertex(1, -1, -1, 15, 0, 0, 0, -1, 1));
        builder.addVertex(new BasicVertex(1, 1, -1, 15, 15, 0, 0, -1, 1));
        builder.addVertex(new BasicVertex(-1, 1, -1, 0, 15, 0, 0, -1, 1));
        builder.addVertex(new BasicVertex(-1, -1, 1, 0, 0, 0, 0, 1, 1));
        builder.addVertex(new BasicVertex(1, -1, 1, 15, 0, 0, 0, 1, 1));
        builder.addVertex(new BasicVertex(1, 1, 1, 15, 15, 0, 0, 1, 1));
        builder.addVertex(new BasicVertex(-1, 1, 1, 0, 15, 0, 0, 1, 1));

        // Each quad joins four consecutive vertices in the order they were added, so changing the
        // order of the addVertex calls changes the faces.
        builder.bindQuad(0, 1, 2, 3);
        builder.bindQuad(4, 5, 6, 7);
        builder.bindQuad(8, 9, 10, 11);
        builder.bindQuad(12, 13, 14, 15);
        builder.bindQuad(16, 17, 18, 19);
        builder.bindQuad(20, 21, 22, 23);
        // The texture's pixel size goes into the load along with the geometry.
        return loader.loadBasicModel(builder, texture.getWidth(), texture.getHeight());
    }

    /**
     * A window listener that logs left clicks, right clicks and drag distances to standard output.
     */
    private static class TestListener implements WindowListener {

        @Override
        public void onLeftClick(float x, float y) {
            System.out.println("Left click at (" + x + "," + y + ")");
        }

        @Override
        public void onRightClick(float x, float y) {
            System.out.println("Right click at (" + x + "," + y + ")");
        }

        @Override
        public void onLeftDrag(double distanceX, double distanceY) {
            System.out.println("Dragged (" + distanceX + "," + distanceY + ")");
        }
    }
}
