package group0.ui.component;

import group0.cg.render.Renderer;
import group0.ui.UIHelper;

import java.util.function.Consumer;

/**
 * A component which only updates and renders.
 */
public class UpdateComponent implements UIComponent {
    /**
     * Both functions are stored as given and are called once per update and once per render, with
     * no check, so each must be set.
     */
    private final Runnable updateFunction;
    private final Consumer<Renderer> renderFunction;

    /**
     * Creates an UpdateComponent with the given update and render functions.
     * 
     * @param updateFunction to run
     * @param rendererFunction to run
     */
    public UpdateComponent(Runnable updateFunction, Consumer<Renderer> rendererFunction) {
        this.updateFunction = updateFunction;
        this.renderFunction = rendererFunction;
    }

    /**
     * Init and all input events are ignored, so this component only runs the two functions.
     */
    @Override public void init(UIHelper ui) {}

    @Override public void update() {
        updateFunction.run();
    }

    @Override public void render(Renderer renderer) {
        renderFunction.accept(renderer);
    }

    @Override public void leftClick(float x, float y) {}

    @Override public void rightClick(float x, float y) {}

    @Override public void keyTyped(char character) {}

    @Override public void keyPressed(int keyCode) {}

    @Override public void keyReleased(int keyCode) {}
}
