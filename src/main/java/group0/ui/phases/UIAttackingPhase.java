package group0.ui.phases;

import group0.cg.Camera;
import group0.cg.util.TextColors;
import group0.gamestate.maps.ControlMap;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.menu.MenuComponents;

import java.awt.Color;

/**
 * Contains methods for creating UI container for Attacking phase.
 */
public class UIAttackingPhase {

    /**
     * Creates a UI container with the attacking phase layout.
     *
     * @param ui the UIHelper object used to interact with the UI.
     * @param mapState The current state of the control map.
     * @param camera The camera used for rendering.
     * @return A UI container with the attacking phase layout.
     */
    public static UIContainer createAttackingPhase(UIHelper ui, ControlMap mapState, Camera camera) {
        Color fillColor = new Color(238, 245, 214, 50);
        TextColors textColor = new TextColors(Color.BLACK);
        TextColors baseColors = new TextColors(new Color(204, 255, 242));
        TextColors hoverColors = new TextColors(new Color(0, 204, 204));

        // The round bar and main menu button reuse the preparation phase helpers, so both phases
        // share the same top bar. The colours above match those in UIPreparationPhase to keep the
        // look identical.
        UIContainer phaseContainer = new UIContainer(ui);

        // Add round information
        UIPreparationPhase.addRoundInfo(phaseContainer,fillColor,textColor,mapState);

        // Add the main menu button
        MenuComponents.addMainMenuButton(ui,phaseContainer,baseColors,hoverColors);

        return phaseContainer;
    }
}
