/*
 * Fills models with a flat color blended over what is already drawn. start turns on alpha blending
 * and binds the shader, bindModel binds only the model's vertex array because no texture is
 * sampled, and stop turns blending off again. Depth testing is not enabled here.
 */
package group0.cg.render.phase;

import group0.cg.Light;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.shader.ColorFillingShader;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import static org.lwjgl.opengl.ARBVertexArrayObject.*;
import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL20.*;

/**
 * Render phase that fills models with a color, using alpha blending
 * 
 *
 */
public class ColorFillRenderPhase extends RenderPhase {
	
	private final ColorFillingShader shader = new ColorFillingShader();
	
	ColorFillRenderPhase() {
	}

	public ColorFillingShader getShader() {
		return shader;
	}
	
	@Override
	public void start(Matrix4f cameraMatrix, Vector3f cameraPosition, List<Light> lights) {
		glEnable(GL_BLEND);
		// Mixes by source alpha, so a fragment with alpha 0.25 adds 0.25 of its color to 0.75 of
		// the pixel already there.
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		glUseProgram(shader.getProgramId());
	}
	
	@Override
	public void bindModel(TexturedModel model) {
		glBindVertexArray(model.getModel().getId());
	}

	@Override
	public void unbindModel(TexturedModel model) {
		glBindVertexArray(0);
	}

	@Override
	public void stop() {
		glUseProgram(0);
		glDisable(GL_BLEND);
	}

	@Override
	public void cleanUp() {
		shader.cleanUp();
	}

}
