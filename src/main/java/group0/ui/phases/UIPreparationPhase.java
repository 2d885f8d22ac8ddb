package group0.ui.phases;

import group0.cg.Camera;
import group0.cg.render.shader.TextShader;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.gamestate.StateAttack;
import group0.gamestate.StatePrepare;
import group0.gamestate.WaveGenerator;
import group0.gamestate.elements.DefensiveObject;
import group0.gamestate.elements.Tower;
import group0.gamestate.elements.Wall;
import group0.gamestate.maps.ControlMap;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.ColorFillComponent;
import group0.ui.component.ImageDrawingComponentTowers;
import group0.ui.component.TextButton;
import group0.ui.component.TextDrawingComponent;
import group0.ui.component.UpdateComponent;
import group0.ui.menu.MenuComponents;

import java.awt.Color;

/**
 * UI container for the Preparation phase.
 */
public class UIPreparationPhase {

    /**
     * Creates a UI container for the Preparation phase.
     *
     * @param ui the UI helper for UI operations.
     * @param map the control map for managing the game state.
     * @param camera the camera for rendering.
     * @param prepState The prepare state.
     * @return UI container for the Preparation phase.
     */
    public static UIContainer createPreparationPhase(UIHelper ui, ControlMap map, Camera camera, StatePrepare prepState) {
        UIContainer mainContainer = new UIContainer(ui);
        TextColors textColor = new TextColors(Color.BLACK);
        TextColors baseColor = new TextColors(new Color(204, 255, 242));
        TextColors hoverColor = new TextColors(new Color(0, 204, 204));
        Color fillColor = new Color(238, 245, 214, 50);

        // Add defence menu
        manageDefencesMenu(ui, mainContainer, prepState, fillColor, baseColor,textColor);

        // Add the Attacking Phase button
        addAttackingPhaseButton(ui,mainContainer,baseColor,hoverColor,map,camera);

        // Add the round information
        addRoundInfo(mainContainer,fillColor,textColor,map);

        MenuComponents.addMainMenuButton(ui,mainContainer,baseColor,hoverColor);

        return mainContainer;
    }

    /**
     * Manages the UI components for the defence menu, allowing the user to select different towers.
     *
     * @param ui           the UI helper used to manage the UI components.
     * @param container    the UI container to which the defence menu will be added.
     * @param state        the current state of the preparation phase.
     * @param fillColor    the color used to fill the menu background.
     * @param baseColor    the base text color for the menu.
     * @param textColor    the color used for text elements.
     */
    private static void manageDefencesMenu(UIHelper ui, UIContainer container, StatePrepare state, Color fillColor, TextColors baseColor, TextColors textColor) {
        // Two icon columns sit at x 0.70 and 0.85. Each icon cell is 0.13 wide, so the right
        // column ends at 0.98, inside the panel edge at 0.99.
        float minXRow1 = 0.70f;
        float minXRow2 = 0.85f;
        float minX = 0.69f;
        float maxX = 0.99f;
        float minY = -0.8f;
        float maxY = 0.97f;

        container.addComponent(new ColorFillComponent(new Region(minX, minY, maxX, maxY), fillColor));

        // Add menu options
        addDefences(ui, container,minXRow1,0.7f,"WallIcon","2c",()->changeTower(state,1));
        // The ids passed to changeTower run 1 to 4 in this order: wall, tree, tower, mortar. The
        // price labels are fixed text and are not read from the defence objects.
        addDefences(ui, container,minXRow2,0.7f,"TreeIcon","10c",()->changeTower(state,2));
        // Rows sit 0.3 apart. An icon spans minY+0.005 to minY+0.245 and its price label spans
        // minY-0.05 to minY. So the upper row's label (0.65 to 0.7) clears the lower row's icon
        // top at 0.645.
        addDefences(ui, container,minXRow1,0.4f,"TowerIcon","15c",()->changeTower(state,3));
        addDefences(ui, container,minXRow2,0.4f,"MortarIcon","20c",()->changeTower(state,4));

        // The info panel uses the menu's left, right and bottom edges.
        manageDefencesInfo(container, state, fillColor, textColor, minX, maxX, minY);

    }

    /**
     * Manages and displays information about the defence options in the preparation phase.
     *
     * @param container the UI container to which the information components will be added.
     * @param state the current state of the preparation phase, which provides data on the current tower selection.
     * @param fillColor the color used to fill the background of the information area.
     * @param textColor the color used for displaying text.
     * @param minX the minimum X-coordinate of the information display region.
     * @param maxX the maximum X-coordinate of the information display region.
     * @param minY the minimum Y-coordinate of the information display region.
     */
    private static void manageDefencesInfo(UIContainer container, StatePrepare state, Color fillColor, TextColors textColor, float minX, float maxX, float minY) {
        float maxY = -0.28f;
        // Inset by 0.01 on three sides so the info panel sits inside the larger menu fill.
        container.addComponent(new ColorFillComponent(new Region(minX+0.01f, minY+0.01f, maxX-0.01f, maxY), fillColor));

        // Six lines is the longest array getDefenceInfo returns, in the tower case. Any extra
        // lines in a longer result would be dropped.
        int numInfoLines = 6;
        TextDrawingComponent[] defenceInfo = new TextDrawingComponent[numInfoLines];
        for (int index = 0; index < numInfoLines; index++){
            defenceInfo[index] = new TextDrawingComponent(" ", new Region(minX+0.02f, maxY-0.07f-0.08f*index,  maxX-0.02f, maxY-0.01f-0.08f*index), textColor, TextShader.TextAlignment.LEFT);
            container.addComponent(defenceInfo[index]);
        }
        container.addComponent(new UpdateComponent(() -> {}, renderer -> {
            String[] newText = getDefenceInfo(state);
            for (int index = 0; index < numInfoLines; index++) {
                // Lines past the end of the new text are set to a blank. This clears text left
                // over from a longer selection, such as a tower followed by a wall.
                String newCurrentText = index < newText.length ? newText[index] : " ";
                TextDrawingComponent info = defenceInfo[index];
                // setText is called only when the text changes, not on every update.
                if (!info.getText().equals(newCurrentText)) {
                    info.setText(newCurrentText);
                }
            }
        }));
    }

    /**
     * Adds a button to transition to the Attacking Phase.
     *
     * @param ui the UI helper for the UI operations.
     * @param container the UI container to which the button will be added.
     * @param baseColors the colors for the base state of the button.
     * @param hoverColors the colors for the hover state of the button.
     * @param map the control map for managing the game state.
     * @param camera the camera for rendering.
     */
    private static void addAttackingPhaseButton(UIHelper ui, UIContainer container, TextColors baseColors, TextColors hoverColors, ControlMap map, Camera camera){
        // The wave is generated inside the click action, so it is built from the map as it stands
        // when the button is pressed. A new StateAttack then replaces this state.
        container.addComponent(new TextButton("Next Phase", new Region(0.7f, -0.98f, 0.98f, -0.82f), baseColors, hoverColors, TextShader.TextAlignment.RIGHT, () -> ui.changeGameState(new StateAttack(map, camera,WaveGenerator.createWave(map, ui.getModelLoader(), ui.getTextureLoader())))));
    }

    /**
     * Adds round information to the UI container.
     *
     * @param container the UI container to which the round information will be added.
     * @param fillColor the fill color for the background of the info area.
     * @param baseColors the text colors for displaying round information.
     * @param map the control map for accessing the current game state.
     */
    static void addRoundInfo(UIContainer container, Color fillColor, TextColors baseColors, ControlMap map){
        // Package-private so UIAttackingPhase can reuse the same top bar.
        float minX = -0.99f;
        float minY = 0.87f;
        float maxX = 0.68f;
        float maxY = 0.97f;

        container.addComponent(new ColorFillComponent(new Region(minX, minY, maxX, maxY), fillColor));

        TextDrawingComponent score = new TextDrawingComponent("Score: "+map.getScore(), new Region(-0.6f, minY, -0.3f, maxY), baseColors, TextShader.TextAlignment.CENTER);
        container.addComponent(score);
        // Score, hit points and money are read on each update and refreshed only when the
        // displayed string differs.
        container.addComponent(new UpdateComponent(()->{},renderer -> {
            String newText = "Score: "+map.getScore();
            if (!newText.equals(score.getText())) {
                score.setText(newText);
            }
        }));
        TextDrawingComponent cherryHp = new TextDrawingComponent("Cherry blossom hp: "+ map.getValuableObject().getHitPoints(), new Region(-0.2f, minY, 0.3f, maxY), baseColors, TextShader.TextAlignment.CENTER);
        container.addComponent(cherryHp);

        container.addComponent(new UpdateComponent(()->{},renderer -> {
            String newText = "Cherry blossom hp: "+map.getValuableObject().getHitPoints();
            if (!newText.equals(cherryHp.getText())) {
                cherryHp.setText(newText);
            }
        }));

        // Money and the round label share one region; left and right alignment keep them at
        // opposite ends.
        TextDrawingComponent moneyComponent = new TextDrawingComponent(map.getMoney() + " c", new Region(-0.98f, minY, maxX, maxY), baseColors, TextShader.TextAlignment.LEFT);
        container.addComponent(moneyComponent);
        container.addComponent(new UpdateComponent(() -> {

        }, renderer -> {
            String newText = map.getMoney() + " c";
            if (!newText.equals(moneyComponent.getText())) {
                moneyComponent.setText(newText);
            }
        }));
        // The round number is read once when the container is built and has no update component.
        // It only changes when a new container is created.
        container.addComponent(new TextDrawingComponent("Round "+map.getRoundNumber(), new Region(-0.98f, minY, maxX, maxY), baseColors, TextShader.TextAlignment.RIGHT));
    }

    /**
     * Adds a single defence option to the UI container at a given position.
     *
     * @param ui the UI helper for the UI operations.
     * @param container the UI container to which the defence will be added.
     * @param minX the x-coordinate of the top-left corner of the defence area.
     * @param minY the y-coordinate of the top-left corner of the defence area.
     * @param picture the image name for the defence icon.
     * @param resourceValue the resource value or point cost for the defence.
     * @param clickAction the action to be performed when the defence area is clicked.
     */
    private static void addDefences(UIHelper ui, UIContainer container, float minX, float minY, String picture, String resourceValue, Runnable clickAction){
        Color backgroundColor = new Color(50, 70, 100, 150);
        Color fillColor = new Color(238, 245, 214, 50);
        TextColors baseColors = new TextColors(Color.BLACK);

        // The icon is inset by 0.005 inside a 0.13 by 0.25 cell. Clicking it runs clickAction.
        container.addComponent(new ImageDrawingComponentTowers("group0/cg/resources/test/"+picture+".png", TextureStyle.PIXELATED, new Region(minX + 0.005f, minY + 0.005f, minX + 0.125f, minY + 0.245f), clickAction));
        // The price label sits directly under the icon, in the 0.05 strip below minY.
        container.addComponent(new TextDrawingComponent(resourceValue,new Region(minX,minY-0.05f,minX+0.13f,minY),baseColors, TextShader.TextAlignment.LEFT));

    }

    /**
     * Returns the information about the current defence tower.
     *
     * @param state the current state of the preparation phase.
     * @return an array of strings containing information about the current defence tower.
     */
    private static String[] getDefenceInfo(StatePrepare state){
        DefensiveObject defence = state.getCurrentTower();
        // This returns a single line; the update loop blanks the other five.
        if (defence == null) return new String[]{"No tower selected"};
        if(defence instanceof Tower){
            Tower tower = (Tower)defence;
            return new String[]{tower.getName(),
                    "Price: " + tower.getPrice(),
                    "Damage: "+ tower.getDamageValue(),
                    "Fire rate: "+ tower.getFireRate(),
                    "Range: "+ tower.getRangeValue(),
                    "Hit points: "+ tower.getMaxHitPoints()};
        } else {
            // Any DefensiveObject that is not a Tower is treated as a wall. Any other subtype
            // would throw ClassCastException here.
            Wall wall = (Wall)defence;
            StatePrepare.PotentialPlacement placement = state.canPlace();
            if (placement != null){
                // The placement bounds are inclusive, hence the +1 on each side. For bounds 0..3
                // by 0..1 the area is 4 * 2 = 8. A hitbox length of 1 gives a divisor of 2 * 2 =
                // 4, so a price of 2 totals 2 * 8 / 4 = 4. Multiplying before dividing means
                // integer truncation happens only once.
                int length = wall.getHitboxLength() + 1;
                return new String[]{wall.getName(),
                        "Price per piece: " + wall.getPrice(),
                        "Total price: " + (wall.getPrice() * (placement.maxX - placement.minX + 1) * (placement.maxZ - placement.minZ + 1) / (length * length)),
                        "Hit points: "+ wall.getMaxHitPoints()};
            }
            // Without a placement there is no area to price, so the total line is left out.
            return new String[]{wall.getName(),
                    "Price per piece: " + wall.getPrice(),
                    "Hit points: "+ wall.getMaxHitPoints()};
        }
    }

    /**
     * Changes the current tower selection in the preparation phase state.
     *
     * @param state the current state of the preparation phase.
     * @param tower the identifier of the selected tower.
     */
    private static void changeTower(StatePrepare state, int tower){
        // Any value other than 1, 2 or 3 selects tower 4.
        if (tower == 1) {
            state.changeCurrentTower(1);
        } else if (tower == 2) {
            state.changeCurrentTower(2);
        } else if (tower == 3) {
            state.changeCurrentTower(3);
        } else {
            state.changeCurrentTower(4);
        }
    }
}
