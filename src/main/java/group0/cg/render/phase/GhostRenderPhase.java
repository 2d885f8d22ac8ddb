/*
 * Draws translucent ghost models from farthest to nearest, so that blending layers them correctly.
 * Between start and stop, queueRender collects entries in a set ordered by each entry's distance
 * from the camera position that start stored. stop then draws them all, back faces before front
 * faces, clears the queue and resets the GL state. The direct bindModel and unbindModel calls
 * always throw, because drawing happens only in stop.
 */
package group0.cg.render.phase;

import group0.cg.Light;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.shader.GhostShader;

import java.awt.Color;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

public class GhostRenderPhase extends RenderPhase {
	
	private final GhostShader shader = new GhostShader();
	
	/**
	 * Kept sorted by RenderEntry.compareTo, so the loop in stop runs from the farthest entry to
	 * the nearest.
	 */
	private final SortedSet<RenderEntry> renderEntries = new TreeSet<>();
	
	/**
	 * Read by every comparison in the set. It is set in start and reset to null in stop, so once a
	 * second entry is queued the phase must already be started.
	 */
	private Vector3f cameraPosition;
	
	public static class GhostColors {
		public final Color skinColor, eyeColor, mouthColor;

		public GhostColors(Color skinColor, Color eyeColor, Color mouthColor) {
			this.skinColor = skinColor;
			this.eyeColor = eyeColor;
			this.mouthColor = mouthColor;
		}
	}
	
	private class RenderEntry implements Comparable<RenderEntry> {
		
		private final Matrix4f transformMatrix;
		private final TexturedModel model;
		private final GhostColors colors;

		private RenderEntry(Matrix4f transformMatrix, TexturedModel model, GhostColors colors) {
			this.transformMatrix = transformMatrix;
			this.model = model;
			this.colors = colors;
		}
		
		/**
		 * The translation part of the matrix is taken as the ghost's position.
		 */
		private Vector3f getPosition() {
			return transformMatrix.getTranslation(new Vector3f());
		}

		@Override
		public int compareTo(RenderEntry other) {
			if (other == this)
				return 0;

			Vector3f ownPos = getPosition();
			Vector3f otherPos = other.getPosition();

			// Entries further away from the camera come first
			float diff = otherPos.distanceSquared(cameraPosition) - ownPos.distanceSquared(cameraPosition);
			// Example: an own squared distance of 4 against the other's 9 gives a diff of 5, so 1
			// is returned and this entry sorts after the farther one.
			if (diff > 0)
				return 1;
			if (diff < 0)
				return -1;

			// position was the same? Go check the matrix then!
			float[] own = transformMatrix.get(new float[16]);
			float[] oth = other.transformMatrix.get(new float[16]);
			// When the distances are equal, the 16 matrix values are compared in order. Distinct
			// ghosts at the same spot therefore still get a fixed order, instead of being dropped
			// by the set as duplicates.
			for (int i = 0; i < 16; i++) {
				if (own[i] > oth[i])
					return 1;
				if (own[i] < oth[i])
					return -1;
			}
			// Reached only when all 16 values match, so queueing two entries with identical
			// matrices throws from the set's add.
			throw new RuntimeException("2 render entries have the same transformation matrix");
		}
	}
	
	GhostRenderPhase() {
	}
	
	/**
	 * Queues a ghost to be drawn when this render phase stops
	 * 
	 * @param transformationMatrix
	 *            The transformation matrix of the ghost
	 * @param model
	 *            The model of the ghost
	 * @param colors
	 *            The colors of the ghost
	 */
	public void queueRender(Matrix4f transformationMatrix, TexturedModel model, GhostColors colors) {
		renderEntries.add(new RenderEntry(transformationMatrix, model, colors));
	}
	
	@Override
	public void start(Matrix4f cameraMatrix, Vector3f cameraPosition, List<Light> lights) {
		this.cameraPosition = cameraPosition;

		glEnable(GL_DEPTH_TEST);
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		glEnable(GL_CULL_FACE);
		glUseProgram(shader.getProgramId());
		shader.updateTime();
		shader.loadCameraMatrix(cameraMatrix);
		shader.loadCameraPosition(cameraPosition);
		shader.loadLight(lights);
		
		glActiveTexture(GL_TEXTURE0);
		shader.loadTextureSampler(0);
	}

	@Override
	public void bindModel(TexturedModel model) {
		throw new UnsupportedOperationException("This method should not be called in the ghost render phase");
	}

	@Override
	public void unbindModel(TexturedModel model) {
		throw new UnsupportedOperationException("This method should not be called in the ghost render phase");
	}

	@Override
	public void stop() {
		for (RenderEntry e : renderEntries) {
			TexturedModel ghostModel = e.model;
			glBindVertexArray(ghostModel.getModel().getId());
			glBindTexture(GL_TEXTURE_2D, ghostModel.getTexture().getId());

			shader.loadTransformationMatrix(e.transformMatrix);
			shader.setColors(e.colors);
			
			// Back faces first, then front faces
			glCullFace(GL_FRONT);
			// Culling front faces first draws the inner surface. Culling back faces next draws the
			// outer surface blended over it, so the far side shows through.
			glDrawElements(GL_TRIANGLES, ghostModel.getModel().getIndexCount(), GL_UNSIGNED_INT, 0L);

			glCullFace(GL_BACK);
			glDrawElements(GL_TRIANGLES, ghostModel.getModel().getIndexCount(), GL_UNSIGNED_INT, 0L);
		}
		glBindVertexArray(0);
		glBindTexture(GL_TEXTURE_2D, 0);

		renderEntries.clear();
		glUseProgram(0);
		glDisable(GL_CULL_FACE);
		glDisable(GL_BLEND);
		glDisable(GL_DEPTH_TEST);
		cameraPosition = null;
	}

	@Override
	public void cleanUp() {
		shader.cleanUp();
	}

}
