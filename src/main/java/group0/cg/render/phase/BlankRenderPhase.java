/*
 * Sets up no GL state at all: start, stop and cleanUp do nothing, and binding or unbinding a model
 * always throws, so a caller using this phase must bind and draw everything itself.
 */
package group0.cg.render.phase;

import group0.cg.Light;
import group0.cg.render.model.TexturedModel;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/* package */class BlankRenderPhase extends RenderPhase {

    @Override
    public void start(Matrix4f cameraMatrix, Vector3f cameraPosition, List<Light> lights) {
    }

    @Override
    public void bindModel(TexturedModel model) {
        throw new UnsupportedOperationException("This render phase requires custom stuff");
    }

    @Override
    public void unbindModel(TexturedModel model) {
        throw new UnsupportedOperationException("This render phase requires custom stuff");
    }

    @Override
    public void stop() {
    }

    @Override
    public void cleanUp() {
    }

}
