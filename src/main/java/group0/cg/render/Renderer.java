package group0.cg.render;

import group0.cg.Light;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.RenderPhase;
import group0.cg.render.phase.RenderPhases;
import group0.cg.window.Window;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

public class Renderer {

    private final Window window;
    /**
     * This holds one map per phase, indexed by phase id. Requests are grouped by model so that
     * each model is bound once per phase, however many objects use it.
     */
    private final List<Map<TexturedModel, Collection<Runnable>>> renderRequests;

    public Renderer(Window window) {
        this.window = window;
        this.renderRequests = new ArrayList<>(RenderPhases.getAmount());
        for (int index = 0; index < RenderPhases.getAmount(); index++) {
            renderRequests.add(new HashMap<>());
        }
    }

    public Matrix4f createProjectionMatrix() {
        // JOML takes the field of view in radians, so 1.5 is about 86 degrees. Depth runs from
        // 0.05 to 500.
        return new Matrix4f()
                .perspective(1.5f, window.getAspectRatio(), 0.05f, 500f);
    }

    public void render(Color backgroundColor, Matrix4f cameraMatrix, Vector3f cameraPosition, List<Light> lights) {
        GL11.glViewport(0, 0, window.getWidth(), window.getHeight());
        GL11.glClearColor(backgroundColor.getRed() / 255f, backgroundColor.getGreen() / 255f, backgroundColor.getBlue() / 255f,
                1.0f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

        for (int phaseIndex = 0; phaseIndex < RenderPhases.getAmount(); phaseIndex++) {
            var phase = RenderPhases.all()[phaseIndex];
            var currentRequests = renderRequests.get(phaseIndex);
            // Skip if this phase is not used
            if (currentRequests.isEmpty()) {
                continue;
            }
            // Prepare this rendering phase
            phase.start(cameraMatrix, cameraPosition, lights);
            // Render the current phase
            currentRequests.forEach((model, actions) -> {
                // A null model is allowed; its actions run with nothing bound.
                if (model != null) {
                    phase.bindModel(model);
                }
                actions.forEach(Runnable::run);
                if (model != null) {
                    phase.unbindModel(model);
                }
            });
            // Finish this rendering phase
            phase.stop();

        }

        // Requests last for one frame only and must be submitted again before every render call.
        renderRequests.forEach(Map::clear);
        window.refresh();
    }

    /**
     * Adds an object to the set of objects to be rendered.
     *
     * @param phase The phase in which this object should be rendered
     * @param model The model which is needed for each object to be rendered
     * @param renderFunction The runnable which will bind the textures,
     *                       bind the transformation matrix and render the object,
     *                       all that is needed to do after the model has been bound.
     */
    public void requestRender(RenderPhase phase, TexturedModel model, Runnable renderFunction) {
        var phaseRequests = renderRequests.get(phase.getId());
        var existingActions = phaseRequests.computeIfAbsent(model, k -> new LinkedList<>());
        existingActions.add(renderFunction);
    }

    public float getAspectRatio() {
        return window.getAspectRatio();
    }

    public float getMouseX() {
        // Converts the pixel position to NDC: 0 maps to -1 and the full width maps to 1.
        return (float) (window.getMouseX() / window.getWidth()) * 2 - 1;
    }
     public float getMouseY() {
        // Y is flipped because pixel rows grow downward: the top edge maps to 1 and the bottom to
        // -1.
        return (float) (window.getMouseY() / window.getHeight()) * -2 + 1;
     }
}
