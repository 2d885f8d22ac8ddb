package group0.cg.render.phase;

import group0.cg.Light;
import group0.cg.render.model.TexturedModel;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A phase of rendering. A render phase is started, models are bound and
 * unbound, and then it is stopped.
 */
public abstract class RenderPhase {

    /** The id of this render phase, assigned by RenderPhases, -1 until then */
    int id = -1;

    /** Only classes in this package can extend */
    /* package */RenderPhase() {
    }

    /** Sets the ID. Should NEVER be called outside of RenderPhases */
    void setId(int i) {
        // Called once from the RenderPhases static initializer. The value is this phase's position
        // in RenderPhases.all().
        id = i;
    }

    /** Gets the id of this render phase */
    public int getId() {
        // Stays -1 for a phase that is not a public field of RenderPhases.
        return id;
    }

    /**
     * Notify the shader that we're about to start rendering
     *
     * @param cameraMatrix
     *            The camera matrix. This might be a projection/view matrix
     *            depending on your needs
     * @param cameraPosition
     *            The position of the camera
     * @param lights
     *            The lights that are in the scene
     */
    public abstract void start(Matrix4f cameraMatrix, Vector3f cameraPosition, List<Light> lights);

    /**
     * Binds the model
     *
     * @param model
     *            The model to bind
     */
    public abstract void bindModel(TexturedModel model);

    /**
     * Unbinds the model
     *
     * @param model
     *            The model to unbind
     */
    public abstract void unbindModel(TexturedModel model);

    /** Stops the rendering */
    public abstract void stop();

    /** Cleans up the resources of this render phase */
    public abstract void cleanUp();

}
