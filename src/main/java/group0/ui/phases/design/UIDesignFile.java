/*
 * Builds the FILE-mode design menu on top of the shared base menu, which supplies the mode label
 * and the previous/next mode buttons. Its own panels add a starting-money input wired straight to
 * the design state, plus Quit, Save and "Save and quit" buttons. Both save buttons write to the
 * file that MapDesignChoice.getCustomMapFile derives from the state's map name.
 */
package group0.ui.phases.design;

import group0.cg.render.shader.TextShader;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.gamestate.StateDesign;
import group0.gamestate.StateMenu;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.ColorFillComponent;
import group0.ui.component.TextButton;
import group0.ui.component.TextDrawingComponent;
import group0.ui.component.TextInputComponent;
import group0.ui.menu.MapDesignChoice;

import java.awt.Color;

/**
 * Menu for editing on_file properties
 */
public class UIDesignFile {

    /**
     * Creates new UI container for editing basic on_file properties
     * @param ui currently used UIHelper
     * @param state instance of StateDesign
     * @return new UIContainer displaying file edit menu
     */
    public static UIContainer createDesignFileMenu(UIHelper ui, StateDesign state) {
        UIContainer container = UIDesignBase.createDesignBaseMenu(ui, state, StateDesign.Mode.FILE);

        container.addComponent(new ColorFillComponent(new Region(0.6f, -0.1f, 1.0f, 0.1f), UIDesignBase.MENU_BACKGROUND));

        container.addComponent(new TextDrawingComponent("Starting money", new Region(0.61f, 0.0f, 0.79f, 0.05f), UIDesignBase.LABEL_COLORS, TextShader.TextAlignment.RIGHT));

        // The field is pre-filled with the state's current starting money. The callback parses the
        // new text with Integer.parseInt, so input such as "", "12a" or a number beyond int range
        // is dropped silently and the previous value stays.
        container.addComponent(new TextInputComponent(Integer.toString(state.getStartingMoney()), new Region(0.81f, 0.0f, 1.0f, 0.05f), UIDesignBase.BASE_INPUT_COLORS, UIDesignBase.HOVER_INPUT_COLORS, UIDesignBase.ACTIVE_INPUT_COLORS, newText -> {
            try {
                state.setStartingMoney(Integer.parseInt(newText));
            } catch (NumberFormatException ignored) { }
        }));

        container.addComponent(new ColorFillComponent(new Region(0.6f, -0.8f, 1.0f, -0.4f), UIDesignBase.MENU_BACKGROUND));

        container.addComponent(new TextButton("Quit", new Region(0.62f, -0.55f, 0.78f, -0.45f),
                new TextColors(new Color(20, 0, 0), new Color(200, 50, 50)),
                new TextColors(new Color(50, 0, 0), new Color(250, 30, 30)),
                TextShader.TextAlignment.LEFT, () -> {
            // Leaves for the main menu without saving, so unsaved design changes are not written.
            ui.changeGameState(new StateMenu());
        }));

        container.addComponent(new TextButton("Save", new Region(0.82f, -0.55f, 0.98f, -0.45f),
                new TextColors(new Color(0, 20, 0), new Color(50, 200, 50)),
                new TextColors(new Color(0, 50, 0), new Color(30, 250, 30)),
                TextShader.TextAlignment.RIGHT, () -> {
            // The boolean result of save is ignored here, and the editor stays open either way.
            state.save(MapDesignChoice.getCustomMapFile(state.getMapName()));
        }));

        container.addComponent(new TextButton("Save and quit", new Region(0.62f, -0.75f, 0.98f, -0.65f),
                new TextColors(new Color(0, 20, 0), new Color(50, 200, 50)),
                new TextColors(new Color(0, 50, 0), new Color(30, 250, 30)),
                TextShader.TextAlignment.CENTER, () -> {
            // The menu state is entered only when save reports success, so a failed save keeps the
            // editor and its edits in place.
            if (state.save(MapDesignChoice.getCustomMapFile(state.getMapName()))) {
                ui.changeGameState(new StateMenu());
            }
        }));

        return container;
    }
}
