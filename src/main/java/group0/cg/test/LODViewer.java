/*
 * Scatters 25 trees at random over a 50 by 100 area and draws each one with one of four tree
 * models, chosen by its distance from the camera. createModels builds the models for levels 0 to 3
 * along with rest-pose clones, and createLists builds four position groups. Each frame the groups
 * are cleared and refilled through assignLOD and calcLOD. Then one render request per model draws
 * every position in its group. A single MatrixTree is reused for all of them, re-placed and
 * re-deformed before each draw call. Leaf colours pulse over time.
 */
package group0.cg.test;

import group0.cg.Camera;
import group0.cg.Light;
import group0.cg.render.factory.TreeFactory;
import group0.cg.render.model.MatrixTree;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.shader.TreeShader;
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

public class LODViewer {

	private static final int LOD = 4;
	private static final int MAP_WIDTH = 50;
	private static final int MAP_LENGTH = 100;

	/**
	 * Map diagonal of about 122.5; calcLOD's distance bands are fractions of it.
	 */
	private static final float MAX_DIST =
			new Vector3f(0, 0, 0).distance(MAP_WIDTH, MAP_WIDTH, MAP_LENGTH);

	/**
	 * Rewinds to position 0 after reading, so the buffer must start at position 0 for get to find
	 * limit elements.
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
	 * Angle is 0.3·sin((now + 1271·index) / 3234.5) rad, a period of about 20.3 s, with branches
	 * offset in phase by index. The rest pose is read from original and the result is written into
	 * toModify.
	 */
	private static void setBranchMatrix(MatrixTree toModify, MatrixTree original, int matrixIndex) {
		double wave = org.joml.Math.sin((System.currentTimeMillis() + 1271 * matrixIndex) / 3234.5);
		Matrix4f copied = original.getByIndex(matrixIndex).getOwn();
		copied.rotate((float) wave * 0.3f, new Vector3f(1, 0, 1));
		toModify.getByIndex(matrixIndex).setOwn(copied);
	}

	/**
	 * Period 2π·1234.5 ms ≈ 7.8 s and amplitude 0.5 rad, so child branches sway faster and further
	 * than their parents.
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
		// Wave is fixed at 1, so this always yields (170, 80, 5).
		double wave = 1;
		int red = (int) (120 + 50 * wave);
		int green = (int) (60 + 20 * wave);
		int blue = 5;
		return new Color(red, green, blue);
	}

	private static Color blackLogColor() {
		// Wave is fixed at 1, so this always yields (100, 63, 3).
		double wave = 1;
		int red = (int) (70 + 30 * wave);
		int green = (int) (45 + 18 * wave);
		int blue = 3;
		return new Color(red, green, blue);
	}

	private static Color whiteLeafColor() {
		// Oscillates with a period of about 6.3 s between (20,170,10) at wave 1 and (180,30,250)
		// at wave -1. Every channel stays within 0..255, which the Color constructor requires.
		double wave = org.joml.Math.sin(System.currentTimeMillis() / 1000.0);
		int red = (int) (100 - 80 * wave);
		int green = (int) (100 + 70 * wave);
		int blue = (int) (130 - 120 * wave);
		return new Color(red, green, blue);
	}

	private static Color darkLeafColor() {
		// Ranges from (10,80,15) at wave 1 to (90,20,135) at wave -1.
		double wave = org.joml.Math.sin(System.currentTimeMillis() / 1000.0);
		int red = (int) (50 - 40 * wave);
		int green = (int) (50 + 30 * wave);
		int blue = (int) (75 - 60 * wave);
		return new Color(red, green, blue);
	}

	/**
	 * Calculate the tree LOD given the tree's position and the camera's position
	 *
	 * @param cameraPosition the camera position vector
	 * @param treePosition tree position vector
	 * @return LOD
	 */
	private static int calcLOD(Vector3f cameraPosition, Vector3f treePosition) {
		float distance = cameraPosition.distance(treePosition);
		int lod = 0;
		// Bands end at about 36.7, 61.2 and 85.7 units. For example, a distance of 50 gives level
		// 1, and anything from about 85.7 outward gives 3, so the result is always 0..3.
		if (distance < MAX_DIST * 0.3) lod = 0;
		else if (distance < MAX_DIST * 0.5)
			lod = 1;
		else if (distance < MAX_DIST * 0.7)
			lod = 2;
		else
			lod = 3;
		return lod;
	}

	/**
	 * Assign the matrix to the grouped arraylists based on LOD
	 *
	 * @param cameraPosition the camera position vector
	 * @param tree matrix position of tree
	 * @param treePositionsLOD arraylist of arraylist of tree matrices in LOD groups
	 */
	private static void assignLOD(
		Vector3f cameraPosition,
		Matrix4f tree,
		ArrayList<ArrayList<Matrix4f>> treePositionsLOD
	) {
		// m30, m31 and m32 form the translation column, which for these translate-only matrices is
		// the tree's position.
		Vector3f treePosition = new Vector3f(tree.m30(), tree.m31(), tree.m32());
		int lod = calcLOD(cameraPosition, treePosition);
		// Adds the same matrix object to the group rather than a copy.
		treePositionsLOD.get(lod).add(tree);
	}

	/**
	 * Create the lists of tree matrices
	 *
	 * @return the arraylist of arraylist of tree matrices
	 */
	private static ArrayList<ArrayList<Matrix4f>> createLists() {
		// Exactly four groups, matching LOD and calcLOD's range of 0..3, so indexing by level
		// never goes out of bounds.
		ArrayList<ArrayList<Matrix4f>> treeLODS = new ArrayList<>();
		ArrayList<Matrix4f> treeLOD0 = new ArrayList<>();
		ArrayList<Matrix4f> treeLOD1 = new ArrayList<>();
		ArrayList<Matrix4f> treeLOD2 = new ArrayList<>();
		ArrayList<Matrix4f> treeLOD3 = new ArrayList<>();
		treeLODS.add(treeLOD0);
		treeLODS.add(treeLOD1);
		treeLODS.add(treeLOD2);
		treeLODS.add(treeLOD3);

		return treeLODS;
	}

	/**
	 * Create the models and their lod models
	 *
	 * @param window the window
	 * @param treePairs the arraylist of tree pairs
	 * @param backups the arraylist of matrix trees to backup
	 */
	public static void createModels(
		Window window,
		ArrayList<Pair<TexturedModel, MatrixTree>> treePairs,
		ArrayList<MatrixTree> backups
	) {
		//create trees with different seeds
		int[] rngSeeds = { 123458, 123459, 123457, 123466 };

		// Make backup trees for computing the deformation
		TreeFactory treeFactory = new TreeFactory(window.getModelLoader(), window.getTextureLoader());
		// Appends to the caller's lists in order, so index i of treePairs and of backups both
		// refer to level i.
		for (int i = 0; i < LOD; i++) {
			Pair<TexturedModel, MatrixTree> treePair =
					treeFactory.createTreeModel(new Random(rngSeeds[i]), i);
			treePairs.add(treePair);
			MatrixTree matrixTree = treePair.s;
			backups.add(matrixTree.clone());
		}
	}

	/**
	 * Launch test
	 *
	 * @param args Ignored
	 */
	public static void main(String[] args) {
		try (Window window = new Window(800, 600)) {
			Camera camera = new Camera(0, 0, 10, 15, 40, 0, 0, 0, 70, 50, 120);
			window.addListener(camera);

			ArrayList<Pair<TexturedModel, MatrixTree>> treePairs = new ArrayList<>();
			ArrayList<MatrixTree> backups = new ArrayList<>();
			createModels(window, treePairs, backups);

			//create the lists of trees at varying lod
			ArrayList<ArrayList<Matrix4f>> treeLODS = createLists();

			//create the trees
			ArrayList<Matrix4f> trees = new ArrayList<>();
			Random ran = new Random();
			// Random is unseeded, so the layout changes from run to run. X falls in [0,50) and Z
			// in [0,100).
			for (int i = 0; i < 25; i++) {
				Matrix4f position =
						new Matrix4f().translate(ran.nextFloat() * MAP_WIDTH, 0, ran.nextFloat() * MAP_LENGTH);
				trees.add(position);
			}

			ArrayList<Light> lights = new ArrayList<>();
			Light sun = new Light(new Vector3f(0, 100, 100), new Color(255, 255, 255));
			Light sun2 = new Light(new Vector3f(0, 100, -100), new Color(255, 255, 255));
			lights.add(sun);
			lights.add(sun2);

			while (!window.wantsToClose()) {
				camera.moveCamera();
				Vector3f cameraPosition = camera.getPosition();
				// Without clearing, every frame would add each tree again and the groups would
				// grow without bound.
				for (int i = 0; i < LOD; i++) {
					treeLODS.get(i).clear();
				}
				for (Matrix4f tree : trees) {
					assignLOD(cameraPosition, tree, treeLODS);
				}

				for (int i = 0; i < LOD; i++) {
					Pair<TexturedModel, MatrixTree> treePair = treePairs.get(i);
					TexturedModel treeModel = treePair.t;
					MatrixTree matrixTree = treePair.s;
					MatrixTree matrixTreeBackup = backups.get(i);
					// The callback keeps a reference to this list, which is cleared and refilled
					// on the next frame.
					ArrayList<Matrix4f> treePositions = treeLODS.get(i);
					window.getRenderer()
						.requestRender(RenderPhases.TREE, treeModel, () -> {
							TreeShader shader = RenderPhases.TREE.getShader();

							// An empty group issues no draw call. Because one MatrixTree is shared
							// by every tree in the group, the matrices are loaded and drawn before
							// the root moves to the next position.
							for (Matrix4f tree : treePositions) {
								matrixTree.getRoot().setOwn(tree);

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
								// Recomputed for each tree, so trees drawn in the same frame can
								// differ slightly in leaf colour.
								shader.setLeafColors(whiteLeafColor(), darkLeafColor());
								GL11.glDrawElements(GL11.GL_TRIANGLES, treeModel.getModel()
									.getIndexCount(), GL11.GL_UNSIGNED_INT, 0L);
							}
						});
				}

				float aspectRatio = (float) window.getWidth() / window.getHeight();
				Matrix4f projectionMatrix = new Matrix4f()
					.perspective(1.5f, aspectRatio, 0.01f, 100f);
				Matrix4f viewMatrix = camera.createViewMatrix();
				// projection × view goes into a new matrix, leaving projectionMatrix untouched.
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
