package group0.ui.menu;

import group0.cg.util.TextColors;
import group0.ui.UIContainer;
import group0.ui.UIHelper;

import java.awt.Color;

/**
 * 
 * This class creates the info menu which can be reached from the main menu.
 * It is a placeholder for now.
 *
 */
class InfoMenu {

    /**
     * Creates the info menu
     * The menu will consist of a title and a return button to the main menu
     * @param  ui for which you want to create this menu
     * @return    the menu
     */
    static UIContainer createInfoMenu(UIHelper ui) {
        // Holds only a background, a title and a back button.
        UIContainer mainContainer = new UIContainer(ui);
        // Creates the colors of the text in the menu
        TextColors titleColor = new TextColors(new Color(204, 255, 217));
        TextColors baseColor = new TextColors(new Color(204, 255, 242));
        TextColors hoverColor = new TextColors(new Color(0, 204, 204));
        Color fillColor = new Color(0, 0, 0, 150);

        float minX = -0.9f;
        float maxY = 0.9f;
        //adds menu components to the container
        MenuComponents.addBackgroundImage(mainContainer, "randomPicture1");
        // With maxY 0.9, addTitle places the title in the band from 0.7 to 0.9.
        MenuComponents.addTitle(mainContainer, "Info", maxY, titleColor);
        // The back button switches to a new StateMenu rather than calling changeMenu.
        MenuComponents.addMainMenuButton(ui, mainContainer, baseColor, hoverColor);

        return mainContainer;
    }

}
