/*
 * Builds the TERRITORY-mode design menu by extending the shared base menu. It adds a label showing
 * the state's current territory and a row of four buttons that set it to NEUTRAL, PLAYER, ENEMY or
 * VOID. Each button handler updates the state first, then rewrites the label from the state,
 * because the label is not refreshed in any other way.
 */
package group0.ui.phases.design;

import group0.cg.render.shader.TextShader;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.gamestate.StateDesign;
import group0.gamestate.territory.Territory;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.ColorFillComponent;
import group0.ui.component.TextButton;
import group0.ui.component.TextDrawingComponent;

import java.awt.Color;

/**
 * Menu for editing territory of the map
 */
public class UIDesignTerritory {

    /**
     * Creates new UIContainer for editing territory of the map
     * @param ui currently used UIHelper
     * @param state instance of StateDesign
     * @return new UIContainer displaying map's territory edit menu
     */
    public static UIContainer createDesignTerritoryMenu(UIHelper ui, StateDesign state) {
        UIContainer container = UIDesignBase.createDesignBaseMenu(ui, state, StateDesign.Mode.TERRITORY);

        container.addComponent(new ColorFillComponent(new Region(0.6f, 0.0f, 1.0f, 0.5f), UIDesignBase.MENU_BACKGROUND));

        container.addComponent(new TextDrawingComponent("Current territory", new Region(0.62f, 0.45f, 0.84f, 0.5f), UIDesignBase.LABEL_COLORS, TextShader.TextAlignment.LEFT));
        // The label is created from toString() of the current territory. It changes only when one
        // of the four button handlers below runs.
        TextDrawingComponent territoryComponent = new TextDrawingComponent(state.getCurrentTerritory().toString(), new Region(0.86f, 0.45f, 0.98f, 0.5f), UIDesignBase.LABEL_COLORS, TextShader.TextAlignment.RIGHT);
        container.addComponent(territoryComponent);

        container.addComponent(new TextDrawingComponent("Change to", new Region(0.62f, 0.4f, 0.98f, 0.45f), UIDesignBase.LABEL_COLORS, TextShader.TextAlignment.CENTER));
        // In these TextColors, the first colour is shared by all four buttons in both base and
        // hover states. Only the second colour differs, varying by territory and by hover.
        Color textColor = new Color(50, 50, 50);
        // The buttons start at x = 0.61, 0.71, 0.81 and 0.91. Each is 0.08 wide, leaving 0.02
        // gaps, and the last ends at 0.99, inside the panel's 1.0 edge.
        container.addComponent(new TextButton("Neutral", new Region(0.61f, 0.35f, 0.69f, 0.4f),
                new TextColors(textColor, new Color(213, 213, 19)),
                new TextColors(textColor, new Color(250, 200, 30)),
                TextShader.TextAlignment.CENTER, () -> {
            state.setCurrentTerritory(Territory.NEUTRAL);
            // The label is read back from the state after the setter, so it always matches what
            // the state holds.
            territoryComponent.setText(state.getCurrentTerritory().toString());
        }));
        container.addComponent(new TextButton("Player", new Region(0.71f, 0.35f, 0.79f, 0.4f),
                new TextColors(textColor, new Color(0, 100, 250)),
                new TextColors(textColor, new Color(30, 100, 250)),
                TextShader.TextAlignment.CENTER, () -> {
            state.setCurrentTerritory(Territory.PLAYER);
            territoryComponent.setText(state.getCurrentTerritory().toString());
        }));
        container.addComponent(new TextButton("Enemy", new Region(0.81f, 0.35f, 0.89f, 0.4f),
                new TextColors(textColor, new Color(200, 50, 0)),
                new TextColors(textColor, new Color(250, 100, 30)),
                TextShader.TextAlignment.CENTER, () -> {
            state.setCurrentTerritory(Territory.ENEMY);
            territoryComponent.setText(state.getCurrentTerritory().toString());
        }));
        // Void's colours are black with alpha 100 (base) and 50 (hover), so the panel shows
        // through the button.
        container.addComponent(new TextButton("Void", new Region(0.91f, 0.35f, 0.99f, 0.4f),
                new TextColors(textColor, new Color(0, 0, 0, 100)),
                new TextColors(textColor, new Color(0, 0, 0, 50)),
                TextShader.TextAlignment.CENTER, () -> {
            state.setCurrentTerritory(Territory.VOID);
            territoryComponent.setText(state.getCurrentTerritory().toString());
        }));

        return container;
    }
}
