/*
 * Creates render attachments by numeric id, binding each id to one factory method that builds its
 * attachment with that same id. Tree attachments share four generated models built once, and each
 * attachment receives its own cloned matrix trees. Ghost and OBJ-based attachments call the
 * loaders again on every request. The four colour methods, passed as method references, vary over
 * time with a sine of the clock.
 */
package group0.coupling;

import group0.cg.render.factory.TreeFactory;
import group0.cg.render.model.MatrixTree;
import group0.cg.render.model.ModelLoader;
import group0.cg.render.model.OBJLoader;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.GhostRenderPhase;
import group0.cg.render.texture.TextureLoader;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Pair;
import group0.gamestate.elements.RenderAttachment;

import java.awt.Color;
import java.util.Random;

/**
 * This class is meant to collect all render-attachment code.
 */
public class RenderAttachments {

    private final ModelLoader modelLoader;
    private final TextureLoader textureLoader;
    private final OBJLoader objLoader;
    /**
     * Created lazily by getTreeFactory; only tree1 uses it.
     */
    private TreeFactory treeFactory;
    /**
     * Null until the first tree1 call, then filled once with four models. Index 0 to 3 is the
     * second argument given to createTreeModel, and lodTreeMatrices is filled in the same loop.
     */
    private TexturedModel[] lodTreeModels;
    private MatrixTree[] lodTreeMatrices;

    public RenderAttachments(ModelLoader modelLoader, TextureLoader textureLoader) {
        this.modelLoader = modelLoader;
        this.textureLoader = textureLoader;
        this.objLoader = new OBJLoader(modelLoader);
    }

    private TreeFactory getTreeFactory() {
        if (treeFactory == null) {
            treeFactory = new TreeFactory(modelLoader, textureLoader);
        }
        return treeFactory;
    }

    /**
     * Ids 1 to 6 map to tree1, whiteGhost1, mortarLevel1, wall, treeLevel1 and basicLevel1, and
     * each call builds a new attachment. Any other id, including 0 or negatives, throws
     * IllegalArgumentException.
     */
    public RenderAttachment fromId(int id) {
        switch (id) {
            case 1:
                return tree1();
            case 2:
                return whiteGhost1();
            case 3:
                return mortarLevel1();
            case 4:
                return wall();
            case 5:
                return treeLevel1();
            case 6:
                return basicLevel1();
            default:
                throw new IllegalArgumentException("Unknown id:" + id);
        }
    }

    public RenderAttachment tree1() {
        long seed = 8734;
        if (lodTreeModels == null) {
            lodTreeModels = new TexturedModel[4];
            lodTreeMatrices = new MatrixTree[4];
            for (int i = 0; i < lodTreeModels.length; i++) {
                // A new Random with the same seed for each index gives every index an identical
                // random sequence.
                Pair<TexturedModel, MatrixTree> pair = getTreeFactory().createTreeModel(new Random(seed), i);
                lodTreeModels[i] = pair.t;
                lodTreeMatrices[i] = pair.s;
            }
        }
        // Models are shared, but the matrix trees are cloned per attachment, so each attachment
        // holds its own MatrixTree objects rather than the cached ones.
        return new TreeRenderAttachment(1, 100, lodTreeModels, copy(lodTreeMatrices),
                this::woodColorRed1, this::woodColorBlue1,
                this::leafColorGreen1, this::leafColorAlpha1);
    }

    private MatrixTree[] copy(MatrixTree[] original) {
        MatrixTree[] copy = new MatrixTree[original.length];
        for (int i = 0; i < copy.length; i++) {
            // Clones element by element, keeping the original order, so index i still matches
            // model i.
            copy[i] = original[i].clone();
        }
        return copy;
    }

    public RenderAttachment whiteGhost1() {
        // All three colours use alpha 150 out of 255.
        return GhostRenderAttachment.shape1(2, modelLoader, textureLoader, 1f, "texture2",
                new GhostRenderPhase.GhostColors(new Color(250, 250, 250, 150), new Color(200, 0, 0, 150),
                        new Color(20, 30, 20, 150)));
    }

    public RenderAttachment mortarLevel1() {
        // The last two arguments are scale and height: 5 and 25 for the mortar.
        return new BasicRenderAttachment(3, new TexturedModel(
                objLoader.loadObjModel("group0/cg/resources/test/MortarTowerLvl1.obj", 512, 512),
                textureLoader.fromFile("group0/cg/resources/tower/Mortar1.png",
                        false, TextureStyle.SMOOTH)), 5f, 25f);
    }

    public RenderAttachment treeLevel1() {
        return new BasicRenderAttachment(5, new TexturedModel(
                objLoader.loadObjModel("group0/cg/resources/test/TreeTowerLvl1.obj", 512, 512),
                textureLoader.fromFile("group0/cg/resources/tower/level1Tex.png",
                        false, TextureStyle.SMOOTH)), 5f, 40f);
    }

    public RenderAttachment basicLevel1() {
        return new BasicRenderAttachment(6, new TexturedModel(
                objLoader.loadObjModel("group0/cg/resources/test/StandardTowerLvl1.obj", 512, 512),
                textureLoader.fromFile("group0/cg/resources/tower/level1Tex.png",
                        false, TextureStyle.SMOOTH)), 5f, 30f);
    }

    public RenderAttachment wall() {
        // The wall uses the largest scale of these attachments, 9, with height 18.
        return new BasicRenderAttachment(4, new TexturedModel(
                objLoader.loadObjModel("group0/cg/resources/test/WallSimple.obj", 512, 512),
                textureLoader.fromFile("group0/cg/resources/test/wallTex.png",
                        false, TextureStyle.SMOOTH)), 9f, 18f);
    }

    private Color woodColorRed1() {
        // sin of the clock in seconds swings between −1 and 1 with a period of 2π seconds, about
        // 6.3 s. Red therefore ranges from 70 to 170 and green from 40 to 80.
        double wave = Math.sin(System.currentTimeMillis() / 1000d);
        int r = (int) (120 + 50 * wave);
        int g = (int) (60 + 20 * wave);
        int b = 5;
        return new Color(r, g, b);
    }

    private Color woodColorBlue1() {
        // The same wave gives red 40 to 100 and green 27 to 63.
        double wave = Math.sin(System.currentTimeMillis() / 1000d);
        int r = (int) (70 + 30 * wave);
        int g = (int) (45 + 18 * wave);
        int b = 3;
        return new Color(r, g, b);
    }

    private Color leafColorGreen1() {
        // Red and blue fall as green rises: red 20 to 180, green 30 to 170, blue 10 to 250, all
        // inside the 0 to 255 range Color requires.
        double wave = Math.sin(System.currentTimeMillis() / 1000d);
        int r = (int) (100 - 80 * wave);
        int g = (int) (100 + 70 * wave);
        int b = (int) (130 - 120 * wave);
        return new Color(r, g, b);
    }

    private Color leafColorAlpha1() {
        // Ranges are red 10 to 90, green 20 to 80 and blue 15 to 135.
        double wave = Math.sin(System.currentTimeMillis() / 1000d);
        int r = (int) (50 - 40 * wave);
        int g = (int) (50 + 30 * wave);
        int b = (int) (75 - 60 * wave);
        return new Color(r, g, b);
    }

}
