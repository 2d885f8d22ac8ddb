/*
 * Draws textured models with alpha blending, without enabling depth testing. start enables
 * blending and points the sampler at unit 0, bindModel binds the model's vertex array and texture
 * there, and unbindModel and stop undo those steps. RenderPhases creates two separate instances of
 * this class, each with its own shader.
 */
package group0.cg.render.phase;

import group0.cg.Light;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.shader.ImageShader;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

public class ImageRenderPhase extends RenderPhase {
	
	private final ImageShader shader = new ImageShader();
	
	ImageRenderPhase() {
	}

	public ImageShader getShader() {
		return shader;
	}
	
	@Override
	public void start(Matrix4f cameraMatrix, Vector3f cameraPosition, List<Light> lights) {
		glEnable(GL_BLEND);
		// Over blending: texels with low alpha let what is behind them stay visible.
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		glUseProgram(shader.getProgramId());
		glActiveTexture(GL_TEXTURE0);
		shader.loadTextureSampler(0);
	}

	@Override
	public void bindModel(TexturedModel model) {
		glBindVertexArray(model.getModel().getId());
		glBindTexture(GL_TEXTURE_2D, model.getTexture().getId());
	}

	@Override
	public void unbindModel(TexturedModel model) {
		glBindVertexArray(0);
		glBindTexture(GL_TEXTURE_2D, 0);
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
