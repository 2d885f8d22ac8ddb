/*
 * Gives components one shared place to reach window services, the loaders, text rendering and
 * navigation. The text factory and its default text texture are created once here and shared by
 * all components that build text models from it. Menu and game state changes are passed on to the
 * consumers given by the owner. Mouse positions are turned from window pixels into normalized
 * coordinates.
 */
package group0.ui;

import group0.cg.render.factory.TextFactory;
import group0.cg.render.model.ModelLoader;
import group0.cg.render.texture.TextureLoader;
import group0.cg.window.Window;
import group0.gamestate.GameState;

import java.util.function.Consumer;

public class UIHelper {

    private final Window window;
    private final TextFactory textFactory;
    private final TextFactory.TextTexture defaultTextTexture;

    private final Consumer<UIContainer> changeMenu;
    private final Consumer<GameState> changeGameState;

    public UIHelper(Window window, Consumer<UIContainer> changeMenu, Consumer<GameState> changeGameState) {
        this.window = window;
        this.textFactory = new TextFactory(window.getTextureLoader());
        // One default text texture is shared, so every text model in the UI is built from the same
        // glyph source.
        this.defaultTextTexture = textFactory.createTextTexture();
        this.changeMenu = changeMenu;
        this.changeGameState = changeGameState;
    }

    public Window getWindow() {
        return window;
    }

    public ModelLoader getModelLoader() {
        return window.getModelLoader();
    }

    public TextureLoader getTextureLoader() {
        return window.getTextureLoader();
    }

    public TextFactory getTextFactory() {
        return textFactory;
    }

    public TextFactory.TextTexture getDefaultTextTexture() {
        return defaultTextTexture;
    }

    public void changeMenu(UIContainer newMenu) {
        changeMenu.accept(newMenu);
    }

    public float getMouseX() {
        // Maps pixels to -1..1; with a width of 800, mouse x 0 gives -1, 400 gives 0 and 800 gives
        // 1.
        return (float) (2.0 * window.getMouseX() / window.getWidth() - 1.0);
    }

    public float getMouseY() {
        // Y is inverted so the top edge maps to 1; with a height of 600, mouse y 150 gives 1 -
        // 300/600 = 0.5.
        return (float) (1.0 - 2.0 * window.getMouseY() / window.getHeight());
    }

    public void changeGameState(GameState newState) {
        changeGameState.accept(newState);
    }

}
