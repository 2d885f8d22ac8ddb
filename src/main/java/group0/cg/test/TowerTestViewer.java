/*
 * Opens an 800×600 window, loads a randomly generated swaying tree plus tower, floor and wall
 * models, and redraws them every frame until the window is asked to close. Each frame the camera
 * is moved and each object is handed to the renderer as a render phase plus a callback. That
 * callback loads the object's transformation matrices and issues its draw call. The projection and
 * view matrices are then combined and passed to the renderer with the camera position and light
 * list. The tree's branch matrices are recomputed every frame from a clone taken at load time,
 * driven by the system clock, so the branches oscillate over time. Leaving the try-with-resources
 * block closes the window, which frees its loaders and render phases.
 */
package group0.cg.test;

import group0.cg.Camera;
import group0.cg.Light;
import group0.cg.render.factory.ValuableObject;
import group0.cg.render.model.MatrixTree;
import group0.cg.render.model.OBJLoader;
import group0.cg.render.model.RawModel;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.shader.BasicShader;
import group0.cg.render.shader.TreeShader;
import group0.cg.render.texture.Texture;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Pair;
import group0.cg.window.Window;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Random;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

public class TowerTestViewer {

    /**
     * Half-width of each square wall ring around the four corner positions; with 5 the indices run
     * -5..5, an 11×11 grid whose 40 border cells each get a wall.
     */
    private static final int WALL_RANGE = 5;

    /**
     * Places a model on the ground plane: posX becomes the x translation and posY the z
     * translation, while y stays 0. The shader receives an array of two identical translation
     * matrices, and glDrawElements draws the model's full index count as unsigned-int triangles
     * from offset 0.
     */
    private static void renderObject(
            Window window,
            TexturedModel objectToRender,
            float posX, float posY
    ) {
        window.getRenderer().requestRender(RenderPhases.BASIC, objectToRender, () -> {

            BasicShader shader = RenderPhases.BASIC.getShader();

            Matrix4f[] transformMatrices = new Matrix4f[]{
                    new Matrix4f().translate(posX, 0, posY),
                    new Matrix4f().translate(posX, 0, posY)
            };

            shader.loadTransformationMatrices(transformMatrices);
            GL11.glDrawElements(
                    GL11.GL_TRIANGLES,
                    objectToRender.getModel().getIndexCount(),
                    GL11.GL_UNSIGNED_INT,
                    0
            );
        });
    }

    /**
     * Loads a texture with smooth filtering, sets its shine damper to 10 and its reflectivity to
     * 0.2, then parses the OBJ file with a new OBJLoader that is given the texture's width and
     * height, and pairs mesh and texture.
     */
    private static TexturedModel getModel(
            Window window,
            String texturePath,
            String modelPath
    ) {
        Texture modelTex = window.getTextureLoader()
                .fromFile(
                        texturePath,
                        false,
                        TextureStyle.SMOOTH
                );
        modelTex.setShineDamper(10);
        modelTex.setReflectivity(0.2f);

        OBJLoader objLoader = new OBJLoader(window.getModelLoader());
        RawModel model = objLoader.loadObjModel(
                modelPath,
                modelTex.getWidth(),
                modelTex.getHeight()
        );
        return new TexturedModel(model, modelTex);
    }

    /**
     * Sways a first-level branch by rotating the matrix at matrixIndex from original by
     * 0.3·sin((now + matrixIndex·1271) / 3234.5) radians about (1, 0, 1), then writes it to the
     * same index in toModify. The sine repeats every 2π·3234.5 ≈ 20 300 ms, so the angle swings
     * within ±0.3 rad over about 20 s. The index term shifts each branch's phase, e.g. index 2
     * runs 2542 ms ahead of index 0, so branches do not move in step.
     */
    private static void setBranchMatrix(
            MatrixTree toModify,
            MatrixTree original,
            int matrixIndex
    ) {
        double wave = org.joml.Math.sin((System.currentTimeMillis() + (matrixIndex * 1271)) / 3234.5);

        Matrix4f copied = original.getByIndex(matrixIndex).getOwn();
        copied.rotate((float) wave * 0.3f, new Vector3f(1, 0, 1));
        toModify.getByIndex(matrixIndex).setOwn(copied);
    }

    /**
     * Same scheme as setBranchMatrix for second-level branches, but with divisor 1234.5 and
     * amplitude 0.5: the period is 2π·1234.5 ≈ 7 760 ms and the angle stays within ±0.5 rad, so
     * these branches swing faster and wider.
     */
    private static void setChildBranchMatrix(
            MatrixTree toModify,
            MatrixTree original,
            int matrixIndex
    ) {
        double wave = org.joml.Math.sin((System.currentTimeMillis() + (matrixIndex * 1271)) / 1234.5);

        Matrix4f copied = original.getByIndex(matrixIndex).getOwn();
        copied.rotate((float) wave * 0.5f, new Vector3f(1, 0, 1));
        toModify.getByIndex(matrixIndex).setOwn(copied);
    }

    /**
     * With wave fixed at 1.0 this returns (170, 80, 5); red and green scale with wave, and any
     * wave pushing a channel outside 0..255 would make the Color constructor throw
     * IllegalArgumentException.
     */
    private static Color whiteLogColor() {
        double wave = 1.0;

        int r = (int) (120 + 50 * wave);
        int g = (int) (60  + 20 * wave);
        int b = 5;

        return new Color(r, g, b);
    }

    /**
     * Returns (100, 63, 3) with wave at 1.0, for example green is 45 + 18 = 63.
     */
    private static Color blackLogColor() {
        double wave = 1.0;

        int r = (int) (70 + 30 * wave);
        int g = (int) (45 + 18 * wave);
        int b = 3;

        return new Color(r, g, b);
    }

    /**
     * Returns (255, 182, 193) with wave at 1.0; red is already at the 255 limit, so any wave above
     * 1.0 would make the Color constructor throw.
     */
    private static Color whiteLeafColor() {
        double wave = 1.0;
        int r = (int) (255 * wave);
        int g = (int) (182 * wave);
        int b = (int) (193 * wave);

        return new Color(r, g, b);
    }

    /**
     * Returns (219, 112, 147) with wave at 1.0, lower in every channel than whiteLeafColor; the
     * two are passed together as the tree shader's leaf colors.
     */
    private static Color darkLeafColor() {
        double wave = 1.0;
        int r = (int) (219 * wave);
        int g = (int) (112 * wave);
        int b = (int) (147 * wave);

        return new Color(r, g, b);
    }

    public static void main(String[] args) {
        // Window is AutoCloseable, so leaving this block normally or by exception runs close() and
        // frees its loaders, render phases and GLFW state.
        try (Window window = new Window(800, 600)) {
            Camera camera = new Camera(
                    -60.0f,
                    0,
                    0,
                    4,
                    0,
                    -50, -50, -50,
                    50, 50, 50
            );
            // Registering the camera routes window input events to it; Window queues the
            // registration and applies it only in its refresh().
            window.addListener(camera);

            // Load and get texture
            Texture treeTexture = window.getTextureLoader()
                    .fromFile(
                            "group0/cg/resources/test/treeTex.png",
                            false,
                            TextureStyle.SMOOTH
                    );
            treeTexture.setShineDamper(10);
            treeTexture.setReflectivity(1);

            OBJLoader objLoader = new OBJLoader(window.getModelLoader());
            RawModel rawTree = objLoader.loadObjModel(
                    "group0/cg/resources/test/tree.obj",
                    treeTexture.getWidth(),
                    treeTexture.getHeight()
            );
            TexturedModel tree = new TexturedModel(rawTree, treeTexture);

            ValuableObject treeFactory = new ValuableObject(
                    window.getModelLoader(),
                    window.getTextureLoader()
            );
            // A fixed seed hands the factory the same random sequence on every run; the pair
            // carries the textured model in t and its MatrixTree in s.
            Pair<TexturedModel, MatrixTree> treePair = treeFactory.createTreeModel(new Random(123456));

            TexturedModel treeModel = treePair.t;
            MatrixTree matrixTree = treePair.s;
            // The clone keeps the matrices as generated; the per-frame sway reads its base
            // matrices from it while writing results into matrixTree.
            MatrixTree matrixTreeBackup = matrixTree.clone();

            Texture treeTex = treeModel.getTexture();
            // The generated tree gets its own lighting values, 100 and 0, instead of the 10 and
            // 0.2 that getModel applies.
            treeTex.setShineDamper(100);
            treeTex.setReflectivity(0);

            TexturedModel floor     = getModel(window, "group0/cg/resources/tower/FloorTex.png", "group0/cg/resources/test/Floor.obj");
            TexturedModel TowerLvl0 = getModel(window, "group0/cg/resources/tower/level1Tex.png", "group0/cg/resources/test/StandardTowerLvl0.obj");

            TexturedModel STowerLvl1 = getModel(window, "group0/cg/resources/tower/level1Tex.png", "group0/cg/resources/test/StandardTowerLvl1.obj"),
                          STowerLvl2 = getModel(window, "group0/cg/resources/tower/level1Tex.png", "group0/cg/resources/test/StandardTowerLvl2.obj"),
                          STowerLvl3 = getModel(window, "group0/cg/resources/tower/level3Tex.png", "group0/cg/resources/test/StandardTowerLvl3.obj");

            TexturedModel TreeTowerLvl1 = getModel(window, "group0/cg/resources/tower/level1Tex.png", "group0/cg/resources/test/TreeTowerLvl1.obj"),
                          TreeTowerLvl2 = getModel(window, "group0/cg/resources/tower/level1Tex.png", "group0/cg/resources/test/TreeTowerLvl2.obj"),
                          TreeTowerLvl3 = getModel(window, "group0/cg/resources/tower/level1Tex.png", "group0/cg/resources/test/TreeTowerLvl3.obj");

            TexturedModel MortarTowerLvl1 = getModel(window, "group0/cg/resources/tower/Mortar1.png", "group0/cg/resources/test/MortarTowerLvl1.obj"),
                          MortarTowerLvl2 = getModel(window, "group0/cg/resources/tower/Mortar2.png", "group0/cg/resources/test/MortarTowerLvl2.obj"),
                          MortarTowerLvl3 = getModel(window, "group0/cg/resources/tower/Mortar3.png", "group0/cg/resources/test/MortarTowerLvl3.obj");

            TexturedModel wallModel = getModel(window, "group0/cg/resources/test/wallTex.png", "group0/cg/resources/test/WallSimple.obj");

            ArrayList<Light> lights = new ArrayList<>();
            Light sun = new Light(
                    new Vector3f(0, 100, 100),
                    new Color(255, 255, 255)
            );
            lights.add(sun);

            // Per frame: move the camera, queue the tree and every static model, build the camera
            // matrix from the current window size, render, then pause. wantsToClose also polls
            // events here because this loop runs on the thread that created the window.
            while (!window.wantsToClose()) {
                camera.moveCamera();

                window.getRenderer().requestRender(RenderPhases.TREE, treeModel, () -> {
                    TreeShader shader = RenderPhases.TREE.getShader();

                    // The root is reset every frame to a uniform half scale at the origin before
                    // the branch matrices are refreshed.
                    matrixTree.getRoot().setOwn(
                            new Matrix4f().translate(-0, 0, 0).scale(0.5f, 0.5f, 0.5f)
                    );

                    // Only two levels are animated: the root's direct children go through
                    // setBranchMatrix and their children through setChildBranchMatrix; deeper
                    // nodes keep whatever matrices they already hold.
                    for (MatrixTree.MatrixNode branchNode : matrixTree.getRoot().getChildren()) {
                        setBranchMatrix(matrixTree, matrixTreeBackup, branchNode.getMatrixIndex());

                        for (MatrixTree.MatrixNode childBranchNode : branchNode.getChildren()) {
                            setChildBranchMatrix(matrixTree, matrixTreeBackup, childBranchNode.getMatrixIndex());
                        }
                    }

                    // Matrices are uploaded only after all sway updates, so the draw below uses
                    // this frame's angles.
                    shader.loadTransformationMatrices(matrixTree);
                    shader.setLogColors(whiteLogColor(), blackLogColor());
                    shader.setLeafColors(whiteLeafColor(), darkLeafColor());

                    GL11.glDrawElements(
                            GL11.GL_TRIANGLES,
                            treeModel.getModel().getIndexCount(),
                            GL11.GL_UNSIGNED_INT,
                            0
                    );
                });

                //floor
                renderObject(window, STowerLvl1, 20.0f ,  20.0f);
                // The floor sits at the origin; each tower below is placed by its x and z
                // position.
                renderObject(window, floor     , 0.0f   , 0.0f);
                //Standard
                renderObject(window, STowerLvl2, -20.0f,-20.0f);
                renderObject(window, STowerLvl2, 0.0f,25.0f);
                renderObject(window, STowerLvl2, -10.0f, -10.0f);
                renderObject(window, STowerLvl3, 20.0f ,-20.0f);
                renderObject(window, STowerLvl3, -20.0f,20.0f);
                renderObject(window, STowerLvl3, 0.0f  ,-25.0f);
                renderObject(window, STowerLvl3, 10.0f, -10.0f);
                renderObject(window, STowerLvl3, -10.0f, 10.0f);

                //Tree
                renderObject(window, TreeTowerLvl2, 25.0f, -25.0f);
                renderObject(window, TreeTowerLvl3, 25.0f,  25.0f);
                //Mortar
                renderObject(window, MortarTowerLvl1, -25.0f,  12.0f);
                renderObject(window, MortarTowerLvl2, -25.0f,  0.0f);
                renderObject(window, MortarTowerLvl3, -25.0f, -12.0f);
                    //Walls for show
                for (int i = -WALL_RANGE; i <= WALL_RANGE; i++) {
                    for (int j = -WALL_RANGE; j <= WALL_RANGE; j++) {
                        if(i == -WALL_RANGE || i == WALL_RANGE || j == WALL_RANGE || j == -WALL_RANGE) {
                            renderObject(window, wallModel, 20.0f + i, 20.0f + j);
                            renderObject(window, wallModel, 20.0f + i, -20.0f + j);
                            renderObject(window, wallModel, -20.0f + i, 20.0f + j);
                            renderObject(window, wallModel, -20.0f + i, -20.0f + j);
                        }
                    }
                }
                // Straight runs along x = ±20 and z = ±20 for positions -14..14, 29 positions
                // times 4 = 116 walls. They join the rings, whose cells on these lines sit at ±15
                // and ±25; for example the z = 20 line has ring walls at x = -25 and -15 and these
                // walls at -14..14.
                for(int i = -14; i  <= 14; i++){
                    renderObject(window, wallModel, i, 20.0f);
                    renderObject(window, wallModel, i, -20.0f);
                    renderObject(window, wallModel, -20.0f, i);
                    renderObject(window, wallModel, 20.0f, i);
                }

                // Render
                float aspectRatio = (float) window.getWidth() / window.getHeight();
                // A 1.5 rad (about 86°) vertical field of view with near plane 0.01 and far plane
                // 100, so geometry farther than 100 units from the camera is clipped.
                Matrix4f projectionMatrix = new Matrix4f()
                        .perspective(1.5f, aspectRatio, 0.01f, 100.0f);
                Matrix4f viewMatrix = camera.createViewMatrix();
                // mul with a fresh destination leaves projectionMatrix untouched; the product
                // projection·view applies the view transform to a point first.
                Matrix4f cameraMatrix = projectionMatrix.mul(viewMatrix, new Matrix4f());

                // render receives the color, the combined matrix, the camera position and the
                // one-light list built before the loop.
                window.getRenderer().render(
                        new Color(31, 174, 241),
                        cameraMatrix,
                        camera.getPosition(),
                        lights
                );

                // Sleep
                window.sleep();
            }
        }
    }
}
