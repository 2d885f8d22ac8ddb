/*
 * Draws lit, textured trees with depth testing and back-face culling. start sets the culling mode,
 * binds the shader with the camera matrix, camera position and lights, and selects texture unit 0.
 * bindModel binds each model's vertex array and texture and loads that texture's reflection
 * values. stop turns depth testing, culling and the program off.
 */
package group0.cg.render.phase;

import group0.cg.Light;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.shader.TreeShader;
import group0.cg.render.texture.Texture;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL30;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL20.*;

/** The render phase for the trees */
public class TreeRenderPhase extends RenderPhase
{

    private final TreeShader shader = new TreeShader();

    TreeRenderPhase()
    {}

    public TreeShader getShader()
    {
        return shader;
    }

    @Override
    public void start(Matrix4f cameraMatrix, Vector3f cameraPosition, List<Light> lights)
    {
        glEnable(GL_DEPTH_TEST);
        glEnable(GL_CULL_FACE);
        // Set on every start because the cull mode is global GL state that other phases, such as
        // the ghost phase, also change.
        glCullFace(GL_BACK);

        glUseProgram(shader.getProgramId());
        shader.loadCameraMatrix(cameraMatrix);
        shader.loadCameraPosition(cameraPosition);
        shader.loadLight(lights);

        glActiveTexture(GL_TEXTURE0);
        shader.loadTextureSampler(0);
    }

    @Override
    public void bindModel(TexturedModel model)
    {
        GL30.glBindVertexArray(model.getModel().getId());
        glBindTexture(GL_TEXTURE_2D, model.getTexture().getId());

        Texture t = model.getTexture();
        // Shine damper and reflectivity come from the texture, so each tree model gets its own
        // values.
        shader.loadReflectionVariables(t.getShineDamper(), t.getReflectivity());
    }

    @Override
    public void unbindModel(TexturedModel model)
    {
        GL30.glBindVertexArray(0);
        glBindTexture(GL_TEXTURE_2D, 0);
    }

    @Override
    public void stop()
    {
        glDisable(GL_DEPTH_TEST);
        glDisable(GL_CULL_FACE);
        glUseProgram(0);
    }

    @Override
    public void cleanUp()
    {
        shader.cleanUp();
    }

}
