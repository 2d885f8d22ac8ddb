/*
 * Opens a real window and loads each listed texture and OBJ model through the program's own
 * loaders. It then builds the render attachments, each tree level, a ghost and a cherry-blossom
 * model, asserting that every model has indices. At the end it checks that OpenGL has no error
 * flag set. A missing OBJ file fails through the `RuntimeException` that `OBJLoader` throws.
 */
package group0.cg;

import group0.cg.render.factory.GhostFactory;
import group0.cg.render.factory.TreeFactory;
import group0.cg.render.factory.ValuableObject;
import group0.cg.render.model.OBJLoader;
import group0.cg.render.texture.TextureLoader;
import group0.cg.render.texture.TextureStyle;
import group0.cg.window.Window;
import group0.coupling.RenderAttachments;

import java.util.Random;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.opengl.GL11.GL_NO_ERROR;
import static org.lwjgl.opengl.GL11.glGetError;

/** Loads the art the 3D viewers (cg/test) and RenderAttachments name, through the program's own loaders. */
class ResourcesTest {

    /**
     * Classpath prefix shared by all resources below.
     */
    private static final String RES = "group0/cg/resources/";

    @Test
    void everyViewerModelAndTextureLoads() {
        try (Window window = new Window(800, 600)) {
            TextureLoader textures = window.getTextureLoader();
            for (String name : new String[]{"grass", "ghost/texture2", "test/treeTex", "test/wallTex", "tower/FloorTex",
                    "tower/level1Tex", "tower/level3Tex", "tower/Mortar1", "tower/Mortar2", "tower/Mortar3"}) {
                // The returned textures are not checked, so these loads pass as long as `fromFile`
                // returns.
                textures.fromFile(RES + name + ".png", false, TextureStyle.SMOOTH);
            }
            // SimpleTestViewer's test model has texture coordinates 0..15
            assertEquals(16, textures.fromFile(RES + "test/squares.png", false, TextureStyle.SMOOTH).getWidth());

            OBJLoader objLoader = new OBJLoader(window.getModelLoader());
            for (String name : new String[]{"tree", "Floor", "WallSimple", "StandardTowerLvl0", "StandardTowerLvl1",
                    "StandardTowerLvl2", "StandardTowerLvl3", "TreeTowerLvl1", "TreeTowerLvl2", "TreeTowerLvl3",
                    "MortarTowerLvl1", "MortarTowerLvl2", "MortarTowerLvl3"}) {
                // The 4x4 texture size only scales the texture coordinates, for example u = 1
                // becomes 3. The model name is passed as the failure message.
                assertTrue(objLoader.loadObjModel(RES + "test/" + name + ".obj", 4, 4).getIndexCount() > 0, name);
            }

            // id 1 builds a TreeFactory tree at each level of detail, id 2 a ghost (GhostFactory), 3-6 towers and wall
            RenderAttachments attachments = new RenderAttachments(window.getModelLoader(), textures);
            for (int id = 1; id <= 6; id++) {
                // Each id from 1 to 6 must return an attachment that reports that same id.
                assertEquals(id, attachments.fromId(id).getId());
            }
            TreeFactory trees = new TreeFactory(window.getModelLoader(), textures);
            for (int lod = 0; lod < 4; lod++) {
                // Seeding `Random` with the level makes each run build the same tree for that
                // level.
                assertTrue(trees.createTreeModel(new Random(lod), lod).t.getModel().getIndexCount() > 0);
            }
            // the ghost and the cherry blossom as SimpleTestViewer and TowerTestViewer build them
            GhostFactory ghosts = new GhostFactory(window.getModelLoader());
            assertTrue(ghosts.createGhostBaseModel2(new GhostFactory.GhostBaseProperties(
                    1.5f, 4f, (float) Math.PI - 0.6f, (float) Math.PI + 0.6f, 1, 4.5f)).getIndexCount() > 0);
            ValuableObject blossom = new ValuableObject(window.getModelLoader(), textures);
            assertTrue(blossom.createTreeModel(new Random(123456)).t.getModel().getIndexCount() > 0);

            // `glGetError` is read once, after all the loads, so it sees any error flag set since
            // it was last cleared.
            assertEquals(GL_NO_ERROR, glGetError());
        }
    }
}
