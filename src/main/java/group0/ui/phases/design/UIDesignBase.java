package group0.ui.phases.design;

import group0.cg.render.shader.TextShader;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.gamestate.StateDesign;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.ColorFillComponent;
import group0.ui.component.TextButton;
import group0.ui.component.TextDrawingComponent;

import java.awt.Color;

/**
 * Base class for container displaying editing menu
 */
public class UIDesignBase {
    /**
     * Colours are shared by all design submenus so each mode looks the same.
     */
    static final Color MENU_BACKGROUND = new Color(0, 50, 150, 100);
    static final TextColors LABEL_COLORS = new TextColors(new Color(0, 0, 0, 200));
    static final TextColors BASE_BUTTON_COLORS = new TextColors(new Color(150, 150, 0), new Color(0, 50, 150));
    static final TextColors HOVER_BUTTON_COLORS = new TextColors(new Color(200, 200, 30), new Color(0, 70, 200));
    static final TextColors BASE_INPUT_COLORS = new TextColors(new Color(40, 40, 40), new Color(200, 200, 200));
    static final TextColors HOVER_INPUT_COLORS = new TextColors(new Color(70, 70, 70), new Color(210, 210, 210));
    static final TextColors ACTIVE_INPUT_COLORS = new TextColors(new Color(76, 70, 4), new Color(250, 250, 250));
    /**
     * Holds the modes in enum declaration order; prevMode and nextMode step through this array.
     */
    static StateDesign.Mode[] ALL_MODES = StateDesign.Mode.values();


    /**
     * Returns the previous mode, wrapping from the first constant to the last.
     */
    static StateDesign.Mode prevMode(StateDesign.Mode current) {
        int ord = current.ordinal();

        if (ord > 0) {
            return ALL_MODES[ord - 1];
        } else {
            return ALL_MODES[ALL_MODES.length - 1];
        }
    }

    /**
     * Returns the next mode, wrapping from the last constant back to the first.
     */
    static StateDesign.Mode nextMode(StateDesign.Mode current) {
        int ord = current.ordinal();

        if (ord + 1 < ALL_MODES.length) {
            return ALL_MODES[ord + 1];
        } else {
            return ALL_MODES[0];
        }
    }

    /**
     * Creates a new design menu for the given game state and mode.
     * <p>
     * This method initializes and returns the appropriate design menu based on the provided mode. The menu can be used
     * to interact with and make changes to the game design.
     *
     * @param ui    The UIHelper used for creating and managing UI components.
     * @param state The StateDesign representing the current state of the game design.
     * @param mode  The StateDesign.Mode indicating the specific design mode to be used.
     * @return An UIContainer representing the design menu.
     * @throws Error If an unknown mode is encountered.
     */
    public static UIContainer createDesignMenu(UIHelper ui, StateDesign state, StateDesign.Mode mode) {
        // Every Mode constant needs a case here. The mode buttons cycle through all constants, so
        // a missing case throws the Error as soon as that mode is reached.
        switch (mode) {
            case FILE:
                return UIDesignFile.createDesignFileMenu(ui, state);
            case TERRITORY:
                return UIDesignTerritory.createDesignTerritoryMenu(ui, state);
            case OBSTACLE:
                return UIDesignObstacle.createDesignObstacleMenu(ui, state);
            case VALUABLE:
                return UIDesignValuable.createDesignValuableMenu(ui, state);
            default:
                throw new Error("Unknown mode: " + mode.name());
        }
    }

    /**
     * Builds the shared top-right panel, from y 0.6 to 1.0. Each submenu starts from this
     * container and adds its own components lower down.
     */
    public static UIContainer createDesignBaseMenu(UIHelper ui, StateDesign state, StateDesign.Mode mode) {
        UIContainer container = new UIContainer(ui);
        container.addComponent(new ColorFillComponent(new Region(0.6f, 0.6f, 1.0f, 1.0f), MENU_BACKGROUND));
        container.addComponent(new TextDrawingComponent("Current mode", new Region(0.62f, 0.9f, 0.78f, 0.95f), LABEL_COLORS, TextShader.TextAlignment.LEFT));
        container.addComponent(new TextDrawingComponent(mode.toString(), new Region(0.82f, 0.9f, 0.98f, 0.95f), LABEL_COLORS, TextShader.TextAlignment.RIGHT));
        container.addComponent(new TextButton("Previous mode", new Region(0.62f, 0.8f, 0.78f, 0.85f), BASE_BUTTON_COLORS, HOVER_BUTTON_COLORS, TextShader.TextAlignment.LEFT, () -> {
            // The state's mode is set before the menu is swapped, so the new menu and the state
            // agree. The mode label is fixed text, so the whole menu is rebuilt rather than
            // updated.
            state.setMode(prevMode(mode));
            ui.changeMenu(createDesignMenu(ui, state, prevMode(mode)));
        }));
        container.addComponent(new TextButton("Next mode", new Region(0.82f, 0.8f, 0.98f, 0.85f), BASE_BUTTON_COLORS, HOVER_BUTTON_COLORS, TextShader.TextAlignment.RIGHT, () -> {
            state.setMode(nextMode(mode));
            ui.changeMenu(createDesignMenu(ui, state, nextMode(mode)));
        }));

        return container;
    }
}
