/*
 * Draws textured, lit models with depth testing. start sets up the shader with the camera matrix,
 * camera position and lights, and points the sampler at texture unit 0; each model is then bound,
 * drawn by the caller and unbound; stop turns the program and depth testing off again. The shader
 * is freed only in cleanUp.
 */
package group0.cg.render.phase;

import group0.cg.Light;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.shader.BasicShader;
import group0.cg.render.texture.Texture;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

/**
 * This is the simplest form of render phase
 * 
 *
 */
public class BasicRenderPhase extends RenderPhase {
	
	private final BasicShader shader = new BasicShader();
	
	BasicRenderPhase() {
	}

	public BasicShader getShader() {
		return shader;
	}
	
	@Override
	public void start(Matrix4f cameraMatrix, Vector3f cameraPosition, List<Light> lights) {
		glEnable(GL_DEPTH_TEST);
		glUseProgram(shader.getProgramId());
		shader.loadCameraMatrix(cameraMatrix);
		shader.loadCameraPosition(cameraPosition);
		shader.loadLight(lights);
		
		glActiveTexture(GL_TEXTURE0);
		// Unit 0 is the active unit when bindModel binds each model's texture, so the sampler
		// reads that texture.
		shader.loadTextureSampler(0);
	}

	@Override
	public void bindModel(TexturedModel model) {
		glBindVertexArray(model.getModel().getId());
		glBindTexture(GL_TEXTURE_2D, model.getTexture().getId());
		
		Texture t = model.getTexture();
		// Shine damper and reflectivity belong to the texture, so they are reloaded for every
		// bound model.
		shader.loadReflectionVariables(t.getShineDamper(), t.getReflectivity());
	}

	@Override
	public void unbindModel(TexturedModel model) {
		glBindVertexArray(0);
		glBindTexture(GL_TEXTURE_2D, 0);
	}

	@Override
	public void stop() {
		glUseProgram(0);
		glDisable(GL_DEPTH_TEST);
	}

	@Override
	public void cleanUp() {
		shader.cleanUp();
	}

}
