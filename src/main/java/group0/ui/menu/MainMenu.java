package group0.ui.menu;

import group0.cg.render.shader.TextShader;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.TextButton;

import java.awt.Color;

/**
 * Creates a scene which is called main menu.
 */
public class MainMenu {

    /**
     * Creates a fully featured UIContainer to be used with the UIHelper class. The container has a title, different
     * scenes reachable from main (like maps, high scores, info and the map design tool) and quit button.
     * 
     * @param  ui for which the container will be made
     * @return   main container for the UIHelper
     */
    public static UIContainer createMainMenu(UIHelper ui) {
        UIContainer mainContainer = new UIContainer(ui);
        // Creates the colors of the text in the menu
        TextColors titleColor = new TextColors(new Color(204, 255, 217));
        TextColors itemColor = new TextColors(new Color(204, 255, 242));
        TextColors hoverColor = new TextColors(new Color(0, 204, 204));

        float minX = -0.9f;
        float maxY = 0.9f;

        // Adds menu components to the container
        MenuComponents.addBackgroundImage(mainContainer, "randomPicture1");
        // The game title fills 0.5 to 0.9, above the first item's top at 0.25.
        MenuComponents.addGameTitle(mainContainer, minX, maxY, titleColor);

        // 6 is the amount of menu items shown
        float y = 0.25f;
        // The loop bounds 1 to 6 must match the switch cases. With these bounds the default branch
        // is never reached.
        for (int item = 1; item < 7; item++) {
            String itemName;
            Runnable action;
            switch (item) {
            case 1:
                itemName = "Continue";
                // Each action builds its menu at click time, so every visit gets a fresh
                // container; for example, High Scores rereads the file.
                action = () -> {ui.changeMenu(MapsMenu.createMapsMenu(ui));};
                break;
            case 2:
                itemName = "New Game";
                action = () -> {ui.changeMenu(MapsMenu.createMapsMenu(ui));};
                break;
            case 3:
                itemName = "High Scores";
                action = () -> {ui.changeMenu(HighScoresMenu.createScoresMenu(ui));};
                break;
            case 4:
                itemName = "Info";
                action = () -> {ui.changeMenu(InfoMenu.createInfoMenu(ui));};
                break;
            case 5:
                itemName = "Map Design Tool";
                action = () -> {ui.changeMenu(MapDesignChoice.createMapDesignChoice(ui));};
                break;
            case 6:
                itemName = "Quit Game";
                // Quit asks the window to close instead of ending the process directly.
                action = () -> {ui.getWindow().requestClose();};
                break;
            default:
                itemName = " ";
                action = () -> {ui.changeMenu(MainMenu.createMainMenu(ui));};
                break;
            }
            addMenuItems(mainContainer, itemName, minX, y, itemColor, hoverColor, action);
            y -= 0.2f;
        }

        return mainContainer;
    }

    /**
     * Draws a TextButton which can be clicked
     * 
     * @param container the UIContainer where the menu should be placed
     * @param  itemName name of the text button
     * @param  minX     is the minimum X coordinate
     * @param  maxY     is the maximum Y coordinate
     * @param  color    is the starting color for the button
     * @param  hoverColor    is the color that will be used when the cursor is hovered over the button
     * @param  action   Runnable to run when the button is clicked
     */
    private static void addMenuItems(UIContainer container, String itemName, float minX, float maxY, TextColors color,
            TextColors hoverColor, Runnable action) {
        // Each button is 0.15 tall below maxY and spans minX to -minX.
        container.addComponent(new TextButton(itemName, new Region(minX, maxY - 0.15f, -minX, maxY), color, hoverColor,
                TextShader.TextAlignment.CENTER, action));
    }

}
