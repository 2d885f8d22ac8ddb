package group0.ui.phases.design;

import group0.cg.render.shader.TextShader;
import group0.cg.util.Region;
import group0.gamestate.StateDesign;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.ColorFillComponent;
import group0.ui.component.TextDrawingComponent;
import group0.ui.component.TextInputComponent;

/**
 * Menu for editing valuables of the map
 */
public class UIDesignValuable {

    /**
     * Creates new UIConatiner for editing valuables of the map
     * @param ui currently used UIHelper
     * @param state instance of StateDesign
     * @return new UIContainer displaying map's valuables edit menu
     */
    public static UIContainer createDesignValuableMenu(UIHelper ui, StateDesign state) {
        UIContainer container = UIDesignBase.createDesignBaseMenu(ui, state, StateDesign.Mode.VALUABLE);

        container.addComponent(new ColorFillComponent(new Region(0.6f, 0.0f, 1.0f, 0.2f), UIDesignBase.MENU_BACKGROUND));

        container.addComponent(new TextDrawingComponent("Hit points", new Region(0.61f, 0.05f, 0.79f, 0.1f), UIDesignBase.LABEL_COLORS, TextShader.TextAlignment.RIGHT));
        // The field starts from the state's current value. Text that Integer.parseInt rejects is
        // ignored: empty, non-numeric or outside the int range. The state keeps its previous hit
        // points.
        TextInputComponent hitpoints = new TextInputComponent(Integer.toString(state.getValuableHitpoints()), new Region(0.81f, 0.05f, 0.99f, 0.1f), UIDesignBase.BASE_INPUT_COLORS, UIDesignBase.HOVER_INPUT_COLORS, UIDesignBase.ACTIVE_INPUT_COLORS, (newText) -> {
            try {
                state.setValuableHitpoints(Integer.parseInt(newText));
            } catch (NumberFormatException ignored) { }
        });
        container.addComponent(hitpoints);

        return container;
    }
}
