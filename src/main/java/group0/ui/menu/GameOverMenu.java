package group0.ui.menu;

import group0.cg.render.shader.TextShader;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.gamestate.maps.ControlMap;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.TextDrawingComponent;

import java.awt.Color;

/**
 * 
 * Creates a scene which says Game Over and shows the final score of the player.
 */
public class GameOverMenu {

    /**
     * Creates a fully featured UIContainer to be used with the UIHelper class. The container has a big 'Game Over'
     * text and the number of rounds the player survived
     * and the final score
     * 
     * @param  ui for which the container will be made
     * @param map with all the game info
     * @return   main container for the UIHelper
     */
    public static UIContainer createGameOverMenu(UIHelper ui, ControlMap map) {
        UIContainer mainContainer = new UIContainer(ui);
        // Creates the colors of the text in the menu
        TextColors titleColor = new TextColors(new Color(204, 255, 217));
        TextColors gameOverColor = new TextColors(Color.RED);
        TextColors itemColor = new TextColors(new Color(204, 255, 242));
        TextColors baseColor = new TextColors(new Color(204, 255, 242));
        TextColors hoverColor = new TextColors(new Color(0, 204, 204));

        float minX = -0.9f;
        // Adds menu components to the container
        MenuComponents.addBackgroundImage(mainContainer, "randomPicture1");
        // Each text region runs from minX to -minX, so it spans -0.9 to 0.9 and the centered text
        // sits in the middle of the screen.
        mainContainer.addComponent(new TextDrawingComponent("Game Over ",
                new Region(minX, 0.5f, -minX, 0.9f), gameOverColor,
                TextShader.TextAlignment.CENTER));

        MenuComponents.addMainMenuButton(ui, mainContainer, baseColor, hoverColor);
        // Shows one less than the current round number; a game that ended in round 3 reads "You
        // survived 2 rounds".
        int rounds = map.getRoundNumber() - 1;
        String text = " rounds";
        // Only exactly one round takes the singular form, so zero still reads "0 rounds".
        if(rounds == 1){
            text = " round";
        }

        // The rounds line fills 0 to 0.2 and the score line fills -0.2 to 0, so they stack
        // directly with no gap.
        mainContainer.addComponent(new TextDrawingComponent("You survived " + rounds + text,
                new Region(minX, 0, -minX, 0.2f), titleColor,
                TextShader.TextAlignment.CENTER));

        mainContainer.addComponent(new TextDrawingComponent("Your final score is " + map.getScore(),
                new Region(minX, -0.2f, -minX, 0f), titleColor,
                TextShader.TextAlignment.CENTER));
        return mainContainer;
    }

}
