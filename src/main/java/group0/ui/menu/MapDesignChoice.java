package group0.ui.menu;

import group0.cg.render.shader.TextShader;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.coupling.RenderAttachments;
import group0.gamestate.StateDesign;
import group0.gamestate.elements.ValuableObject;
import group0.gamestate.maps.ControlMap;
import group0.gamestate.territory.Territory;
import group0.gamestate.territory.TerritoryMap;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.BackgroundImageComponent;
import group0.ui.component.TextButton;
import group0.ui.component.TextDrawingComponent;
import group0.ui.component.TextInputComponent;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.filechooser.FileSystemView;

/**
 * This class creates the map design menu.
 */
public class MapDesignChoice {

    private static final TextColors BASE_COLORS = new TextColors(new Color(22, 179, 179));
    private static final TextColors HOVER_COLORS = new TextColors(new Color(227, 203, 52));
    private static final TextColors LABEL_COLORS = new TextColors(new Color(40, 40, 40));

    /**
     * Returns the folder that custom maps should be placed in
     * 
     * @return folder for custom maps
     */
    static File getCustomMapsFolder() {
        // The folder is GhostWatch/CustomMaps under the home directory reported by Swing's
        // FileSystemView. The high scores file lives in its GhostWatch parent.
        return new File(FileSystemView.getFileSystemView().getHomeDirectory() + "/GhostWatch/CustomMaps");
    }

    /**
     * Returns the file for the map with the given name
     * 
     * @param name of map
     * @return file for the map
     */
    public static File getCustomMapFile(String name) {
        // The ".gwm" ending must match the filter used when listing maps, or saved maps won't
        // appear.
        return new File(getCustomMapsFolder() + "/" + name + ".gwm");
    }

    /**
     * Loads the choice for the design tool
     * 
     * @param  ui the UIHelper
     * @return the container to be loaded
     */
    public static UIContainer createMapDesignChoice(UIHelper ui) {
        // Creating the UI-Container
        UIContainer container = new UIContainer(ui);
        container.addComponent(new BackgroundImageComponent("group0/cg/resources/test/randomPicture8.png",
                TextureStyle.SMOOTH));

        MenuComponents.addMainMenuButton(ui, container, BASE_COLORS, HOVER_COLORS);

        // Used to send messages to the user
        TextDrawingComponent errorComponent = new TextDrawingComponent("", new Region(-0.9f, 0.9f, 0.9f, 1f),
                new TextColors(new Color(200, 50, 0)), TextShader.TextAlignment.CENTER);
        container.addComponent(errorComponent);

        // Lists all the different custom maps as buttons
        RenderAttachments renderAttachments = new RenderAttachments(ui.getModelLoader(), ui.getTextureLoader());
        File mapsFolder = getCustomMapsFolder();
        // listFiles returns null when the folder is missing or can't be read. Null is treated as
        // having no maps.
        File[] files = mapsFolder.listFiles((directory, name) -> name.endsWith(".gwm"));
        if (files != null) {
            // The index only sets each button's position. listFiles gives no particular order.
            for (int index = 0; index < files.length; index++) {
                addMapComponents(ui, renderAttachments, container, errorComponent, files[index], index);
            }
        }

        // Adds the text Edit existing map if there are custom maps
        if (files != null && files.length > 0) {
            container.addComponent(new TextDrawingComponent("Edit existing map",
                    new Region(-0.8f, 0.7f, 0.2f, 0.9f), LABEL_COLORS,
                    TextShader.TextAlignment.LEFT));
        }
        // Text for placing new map
        container.addComponent(new TextDrawingComponent("Create new map",
                new Region(0.3f, 0.7f, 0.9f, 0.9f), LABEL_COLORS,
                TextShader.TextAlignment.LEFT));
        // Text and input field for name of map
        container.addComponent(new TextDrawingComponent("Name ",
                new Region(0.3f, 0.5f, 0.6f, 0.6f), LABEL_COLORS,
                TextShader.TextAlignment.RIGHT));
        TextInputComponent nameInput = new TextInputComponent("", new Region(0.6f, 0.5f, 0.9f, 0.6f),
                new TextColors(new Color(40, 40, 40), new Color(200, 200, 200)),
                new TextColors(new Color(70, 70, 70), new Color(210, 210, 210)),
                new TextColors(new Color(76, 70, 4), new Color(250, 250, 250)), null);
        container.addComponent(nameInput);
        container.addComponent(new TextButton("Create", new Region(0.3f, 0.3f, 0.9f, 0.4f),
                new TextColors(new Color(200, 200, 200), new Color(50, 200, 50)),
                new TextColors(new Color(230, 230, 230), new Color(30, 250, 30)),
                TextShader.TextAlignment.CENTER, () -> {
                    String name = nameInput.getText();
                    // The empty name is checked first, then an existing file. Either sets a
                    // message and leaves the menu open.
                    if (name.isEmpty()) {
                        errorComponent.setText("You need to insert a name for the map");
                        return;
                    }
                    if (getCustomMapFile(name).exists()) {
                        errorComponent.setText("A custom map with this name already exists");
                        return;
                    }
                    // A new map is 250 by 250. The enemy rectangle runs from 0,0 to the spawn
                    // width and depth minus one.
                    TerritoryMap territoryMap = new TerritoryMap(250, 250);
                    territoryMap.setRectangle(Territory.ENEMY, 0, 0, TerritoryMap.ENEMY_SPAWN_WIDTH - 1, TerritoryMap.ENEMY_SPAWN_DEPTH - 1);
                    // Nothing is written to disk here, so the exists check above only sees maps
                    // saved elsewhere.
                    ui.changeGameState(new StateDesign(name, new ControlMap(territoryMap, false,
                            new ValuableObject(10, 100, 190, 190, 100),
                            100, new ArrayList<>(), new ArrayList<>(),
                            new ArrayList<>(), null, 1)));
                }));

        return container;

    }

    /**
     * adds the buttons to edit maps
     * 
     * @param ui Helper
     * @param renderAttachments is needed to create a controlmap
     * @param container for our ui components
     * @param errorComponent to tell the user that the map could not be loaded
     * @param file to be used
     * @param index in order to decide location
     */
    private static void addMapComponents(UIHelper ui, RenderAttachments renderAttachments, UIContainer container,
            TextDrawingComponent errorComponent, File file, int index) {
        // Every listed file ends in ".gwm", so the dot is found and the substring drops the
        // extension.
        int indexDot = file.getName().lastIndexOf('.');
        String simpleName = file.getName().substring(0, indexDot);
        // Buttons step 0.07 down while each is 0.1 tall. Index 0 spans 0.55 to 0.65 and index 1
        // spans 0.48 to 0.58.
        container.addComponent(new TextButton(simpleName,
                new Region(-0.8f, 0.55f - index * 0.07f, 0.2f, 0.65f - index * 0.07f),
                BASE_COLORS, HOVER_COLORS, TextShader.TextAlignment.LEFT,
                () -> {
                    // The file is read at click time, so its current contents load.
                    // try-with-resources closes the stream even when loading throws.
                    try (DataInputStream input = new DataInputStream(Files.newInputStream(file.toPath()))) {
                        ControlMap loadedMap = ControlMap.load(input, renderAttachments::fromId);
                        ui.changeGameState(new StateDesign(simpleName, loadedMap));
                    } catch (IOException io) {
                        io.printStackTrace();
                        errorComponent.setText("This map could not be loaded");
                    }
                }));
    }
}
