package group0.ui.menu;

import group0.cg.render.shader.TextShader;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.gamestate.StateMenu;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.BackgroundImageComponent;
import group0.ui.component.TextButton;
import group0.ui.component.TextDrawingComponent;

/**
 * This class contains all the components which will be used in multiple menu's
 */
public class MenuComponents {
    /**
     * Only addMainMenuButton reads this field. addGameTitle's minX parameter shadows it.
     */
    private static final float minX = -0.9f;

    /**
     * Adds a background image to the specified UI container.
     *
     * @param container to add the background image to
     * @param picture used for the image
     *
     */
    static void addBackgroundImage(UIContainer container, String picture) {
        // Callers pass a bare name: the path adds the group0/cg/resources/test folder and ".png".
        container.addComponent(new BackgroundImageComponent("group0/cg/resources/test/" + picture + ".png",
                TextureStyle.SMOOTH));
    }

    /**
     * Adds the game title in the specified UI container.
     *
     * @param container     to add the title to
     * @param minX          of the title
     * @param maxY          of the title
     * @param color         of the title
     */
    static void addGameTitle(UIContainer container, float minX, float maxY, TextColors color) {
        // The title band is 0.4 tall below maxY, from 0.5 to 0.9 with maxY 0.9.
        container.addComponent(new TextDrawingComponent("GHOST WATCH",
                new Region(minX, maxY - 0.4f, -minX, maxY), color,
                TextShader.TextAlignment.CENTER));
    }

    /**
     * Adds a title related to the specific menu in the specified UI container.
     *
     * @param container to add the title to
     * @param title     text of the title
     * @param maxY      of the title
     * @param color     of the title
     */
    static void addTitle(UIContainer container, String title, float maxY, TextColors color) {
        // The width is fixed at -0.9 to 0.9 and the height at 0.2 whatever the caller's layout, so
        // titles always span the center.
        container.addComponent(new TextDrawingComponent(title,
                new Region(-0.9f, maxY - 0.2f, 0.9f, maxY), color,
                TextShader.TextAlignment.CENTER));
    }

    /**
     * Draws a TextButton which can be clicked to get back to the main menu
     * 
     * @param ui main ui for the game
     * @param container for the ui components
     * @param  baseColor    is the color when the button is not selected
     * @param  hoverColor   is the color that will be used when the cursor is hovered over the button
     */
    public static void addMainMenuButton(UIHelper ui, UIContainer container, TextColors baseColor,
            TextColors hoverColor) {
        // The button fills -0.9 to -0.8. It changes the whole game state to a new StateMenu rather
        // than calling changeMenu as the main menu buttons do.
        container.addComponent(
                new TextButton("Back to Main Menu", new Region(minX, -0.9f, -minX, -0.8f), baseColor, hoverColor,
                        TextShader.TextAlignment.CENTER, () -> ui.changeGameState(new StateMenu())));
    }

}
