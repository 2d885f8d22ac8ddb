package group0.ui.component;

import group0.cg.render.Renderer;
import group0.ui.UIHelper;

/**
 * Containers send every event to every component, so each implementation hit-tests the NDC
 * coordinates itself. init is called before any render.
 */
public interface UIComponent {

    /**
     * Called when the component is added to a container
     * @param ui Access to base UI functions
     */
    void init(UIHelper ui);

    /**
     * Called every tick
     */
    void update();

    /**
     * Called every frame to render the component
     * @param renderer The renderer (responsible for rendering / culling pipelines)
     */
    void render(Renderer renderer);

    /**
     * Called when the left mouse button is pressed
     * @param x Mouse x position in NDC
     * @param y Mouse y position in NDC
     */
    void leftClick(float x, float y);

    /**
     * Called when the right mouse button is pressed
     * @param x Mouse x position in NDC
     * @param y Mouse y position in NDC
     */
    void rightClick(float x, float y);

    /**
     * Called when a key is typed (including repeat)
     * @param character The typed character
     */
    void keyTyped(char character);

    /**
     * Called when a key is pressed
     * @param keyCode The key code of the pressed key
     */
    void keyPressed(int keyCode);

    /**
     * Called when a key is released
     * @param keyCode The key code of the released key
     */
    void keyReleased(int keyCode);

}
