/*
 * Builds the OBSTACLE-mode design menu by extending the shared base menu with a panel. The panel
 * shows the name of the design state's current obstacle and has one button that selects TREE1. The
 * label is a plain text component with no update hook, so only the button handler keeps it in sync
 * with the state.
 */
package group0.ui.phases.design;

import group0.cg.render.shader.TextShader;
import group0.cg.util.Region;
import group0.gamestate.StateDesign;
import group0.gamestate.design.DesignObstacles;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.ColorFillComponent;
import group0.ui.component.TextButton;
import group0.ui.component.TextDrawingComponent;

/**
 * Menu for editing obstacles of the map
 */
public class UIDesignObstacle {

    /**
     * Creates new UIContainer for editing map's obstacles
     * @param ui currently used UIHelper
     * @param state instance of StateDesign
     * @return new UIContainer displaying obstacle edit menu
     */
    public static UIContainer createDesignObstacleMenu(UIHelper ui, StateDesign state) {
        UIContainer container = UIDesignBase.createDesignBaseMenu(ui, state, StateDesign.Mode.OBSTACLE);

        container.addComponent(new ColorFillComponent(new Region(0.6f, 0.0f, 1.0f, 0.5f), UIDesignBase.MENU_BACKGROUND));

        container.addComponent(new TextDrawingComponent("Current obstacle", new Region(0.61f, 0.45f, 0.79f, 0.5f), UIDesignBase.LABEL_COLORS, TextShader.TextAlignment.LEFT));
        // The obstacle name is read once, when the menu is created. Any new button that changes
        // the obstacle must also reset this label, or it will show a stale name.
        TextDrawingComponent obstacleText = new TextDrawingComponent(state.getCurrentObstacle().getName(), new Region(0.81f, 0.45f, 0.99f, 0.5f), UIDesignBase.LABEL_COLORS, TextShader.TextAlignment.RIGHT);
        container.addComponent(obstacleText);

        container.addComponent(new TextDrawingComponent("Change to", new Region(0.61f, 0.4f, 0.99f, 0.45f), UIDesignBase.LABEL_COLORS, TextShader.TextAlignment.CENTER));
        container.addComponent(new TextButton("Tree1", new Region(0.61f, 0.35f, 0.69f, 0.4f),
                UIDesignBase.BASE_BUTTON_COLORS,
                UIDesignBase.HOVER_BUTTON_COLORS,
                TextShader.TextAlignment.CENTER, () -> {
            state.setCurrentObstacle(DesignObstacles.TREE1);
            // Reads the name back from the state rather than from TREE1, so the label shows
            // whatever the setter actually stored.
            obstacleText.setText(state.getCurrentObstacle().getName());
        }));

        return container;
    }
}
