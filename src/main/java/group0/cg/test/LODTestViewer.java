/*
 * Opens an 800x600 window and draws four generated trees side by side, one for each detail level 0
 * to 3, with branches that sway over time. Each tree's model and MatrixTree come from TreeFactory
 * with a fixed seed, and a clone of every MatrixTree is kept as the rest pose. Each frame, main
 * queues one render request per tree. Its callback places the root, rebuilds the first two branch
 * levels from the clone with a time-based rotation, loads matrices and colours, and issues the
 * draw call. The frame is then submitted with the combined projection-view matrix and two white
 * lights.
 */
package group0.cg.test;

import group0.cg.Camera;
import group0.cg.Light;
import group0.cg.render.factory.TreeFactory;
import group0.cg.render.model.MatrixTree;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.shader.TreeShader;
import group0.cg.render.texture.Texture;
import group0.cg.util.Pair;
import group0.cg.window.Window;
import group0.cg.window.WindowListener;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

public class LODTestViewer {

	private static final int LOD = 4;
	private static final int MAP_WIDTH = 50;
	private static final int MAP_LENGTH = 100;

	/**
	 * Length of the map's diagonal, sqrt(50² + 50² + 100²) ≈ 122.5.
	 */
	private static final float MAX_DIST =
			new Vector3f(0, 0, 0).distance(MAP_WIDTH, MAP_WIDTH, MAP_LENGTH);

	/**
	 * Copies every element up to the limit and rewinds the position to 0 so the buffer can be read
	 * again. The position must already be 0, or get throws BufferUnderflowException because fewer
	 * than limit elements remain.
	 */
	public static String bufToString(FloatBuffer buffer) {
		float[] array = new float[buffer.limit()];
		buffer.get(array);
		buffer.position(0);
		return Arrays.toString(array);
	}

	public static String bufToString(IntBuffer buffer) {
		int[] array = new int[buffer.limit()];
		buffer.get(array);
		buffer.position(0);
		return Arrays.toString(array);
	}

	/**
	 * Sway angle is 0.3·sin((now + 1271·index) / 3234.5) radians about the (1,0,1) axis, a period
	 * of about 20.3 s. The 1271 ms per index offset puts neighbouring branches out of phase. The
	 * rest pose is read from original and the rotated result is written into toModify at the same
	 * index.
	 */
	private static void setBranchMatrix(MatrixTree toModify, MatrixTree original, int matrixIndex) {
		double wave = org.joml.Math.sin((System.currentTimeMillis() + 1271 * matrixIndex) / 3234.5);
		Matrix4f copied = original.getByIndex(matrixIndex).getOwn();
		copied.rotate((float) wave * 0.3f, new Vector3f(1, 0, 1));
		toModify.getByIndex(matrixIndex).setOwn(copied);
	}

	/**
	 * Same as setBranchMatrix but faster and wider: the period is 2π·1234.5 ms ≈ 7.8 s and the
	 * amplitude is 0.5 rad.
	 */
	private static void setChildBranchMatrix(
		MatrixTree toModify, MatrixTree original, int matrixIndex
	) {
		double wave = org.joml.Math.sin((System.currentTimeMillis() + 1271 * matrixIndex) / 1234.5);
		Matrix4f copied = original.getByIndex(matrixIndex).getOwn();
		copied.rotate((float) wave * 0.5f, new Vector3f(1, 0, 1));
		toModify.getByIndex(matrixIndex).setOwn(copied);
	}

	private static Color whiteLogColor() {
		// With wave fixed at 1 this always yields (170, 80, 5).
		double wave = 1;
		int red = (int) (120 + 50 * wave);
		int green = (int) (60 + 20 * wave);
		int blue = 5;
		return new Color(red, green, blue);
	}

	private static Color blackLogColor() {
		// With wave fixed at 1 this always yields (100, 63, 3).
		double wave = 1;
		int red = (int) (70 + 30 * wave);
		int green = (int) (45 + 18 * wave);
		int blue = 3;
		return new Color(red, green, blue);
	}

	private static Color whiteLeafColor() {
		// With wave fixed at 1 this always yields (20, 170, 10).
		double wave = 1;
		int red = (int) (100 - 80 * wave);
		int green = (int) (100 + 70 * wave);
		int blue = (int) (130 - 120 * wave);
		return new Color(red, green, blue);
	}

	private static Color darkLeafColor() {
		// With wave fixed at 1 this always yields (10, 80, 15).
		double wave = 1;
		int red = (int) (50 - 40 * wave);
		int green = (int) (50 + 30 * wave);
		int blue = (int) (75 - 60 * wave);
		return new Color(red, green, blue);
	}

	/**
	 * Launch test
	 *
	 * @param args Ignored
	 */
	public static void main(String[] args) {
		// try-with-resources closes the window when the loop exits or an exception escapes.
		try (Window window = new Window(800, 600)) {
			Camera camera = new Camera(0, 0, 50, 75, 200, -50, -250, -50, 300, 250, 550);
			window.addListener(camera);

			ArrayList<Pair<TexturedModel, MatrixTree>> treePairs = new ArrayList<>();
			int[] rngSeeds = { 123458, 123459, 123457, 123466 };

			// Make backup trees for computing the deformation
			ArrayList<MatrixTree> backups = new ArrayList<>();

			TreeFactory treeFactory = new TreeFactory(window.getModelLoader(), window.getTextureLoader());

			// Index i serves as both the seed choice and the detail level, so rngSeeds needs at
			// least LOD entries.
			for (int i = 0; i < LOD; i++) {
				Pair<TexturedModel, MatrixTree> treePair =
						treeFactory.createTreeModel(new Random(rngSeeds[i]), i);
				treePairs.add(treePair);
				MatrixTree matrixTree = treePair.s;
				// Clone taken before any deformation, so it holds the undeformed pose that
				// setBranchMatrix and setChildBranchMatrix read from.
				backups.add(matrixTree.clone());
				Texture treeTex = treePair.t.getTexture();
				treeTex.setShineDamper(100);
				treeTex.setReflectivity(0);
			}

			ArrayList<Matrix4f> trees = new ArrayList<>();
			for (int i = 0; i < LOD; i++) {
				// Places the trees on a diagonal at (0,0,0), (75,0,75), (150,0,150) and
				// (225,0,225).
				Matrix4f position = new Matrix4f().translate(75 * i, 0, 75 * i);
				trees.add(position);
			}

			ArrayList<Light> lights = new ArrayList<>();
			Light sun = new Light(new Vector3f(0, 500, 500), new Color(255, 255, 255));
			Light back = new Light(new Vector3f(0, 500, -500), new Color(255, 255, 255));
			lights.add(sun);
			lights.add(back);

			while (!window.wantsToClose()) {
				camera.moveCamera();

				for (int i = 0; i < LOD; i++) {
					Pair<TexturedModel, MatrixTree> treePair = treePairs.get(i);
					TexturedModel treeModel = treePair.t;
					MatrixTree matrixTree = treePair.s;
					MatrixTree matrixTreeBackup = backups.get(i);
					Matrix4f pos = trees.get(i);

					// The callback captures this iteration's model, tree, backup and position, so
					// each request draws its own tree.
					window.getRenderer()
						.requestRender(RenderPhases.TREE, treeModel, () -> {
							TreeShader shader = RenderPhases.TREE.getShader();

							matrixTree.getRoot().setOwn(pos);

							// Deform the branches
							for (MatrixTree.MatrixNode branchNode : matrixTree.getRoot().getChildren()) {
								setBranchMatrix(matrixTree, matrixTreeBackup,
									branchNode.getMatrixIndex());

								// Deform the child branches
								for (MatrixTree.MatrixNode childBranchNode : branchNode.getChildren()) {
									setChildBranchMatrix(matrixTree, matrixTreeBackup,
										childBranchNode.getMatrixIndex());
								}
							}

							// Load the matrices
							shader.loadTransformationMatrices(matrixTree);
							shader.setLogColors(whiteLogColor(), blackLogColor());
							shader.setLeafColors(whiteLeafColor(), darkLeafColor());
							// Draws the model's whole index buffer from offset 0 as unsigned int
							// triangles.
							GL11.glDrawElements(GL11.GL_TRIANGLES, treeModel.getModel()
								.getIndexCount(), GL11.GL_UNSIGNED_INT, 0L);
						});
				}

				// The cast avoids integer division, e.g. 800/600 gives 1.333 instead of 1.
				float aspectRatio = (float) window.getWidth() / window.getHeight();
				Matrix4f projectionMatrix = new Matrix4f()
					.perspective(1.5f, aspectRatio, 0.05f, 500f);
				Matrix4f viewMatrix = camera.createViewMatrix();
				// Writes projection × view into a new matrix, so projectionMatrix itself is left
				// unchanged.
				Matrix4f cameraMatrix = projectionMatrix.mul(viewMatrix, new Matrix4f());
				window.getRenderer()
					.render(new Color(31, 174, 241), cameraMatrix, camera.getPosition(), lights);

				window.sleep();
			}
		}
	}

	/**
	 * Prints clicks and drags to standard output.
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
