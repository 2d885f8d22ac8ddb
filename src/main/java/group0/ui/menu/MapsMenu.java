package group0.ui.menu;

import group0.cg.render.shader.TextShader;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.coupling.RenderAttachments;
import group0.gamestate.StatePrepare;
import group0.gamestate.maps.ControlMap;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.ColorFillComponent;
import group0.ui.component.ImageDrawingComponent;
import group0.ui.component.TextButton;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This class creates the map menu which can be reached from the main menu.
 */
class MapsMenu {

    /**
     * Creates a fully featured UIContainer to be used with the UIHelper class. The container has a background image,
     * a back button to return to the main menu and up to 4 maps which you can choose
     * @param  ui UIHelper for which the container will be made
     * @return    main container for the UIHelper
     */
    static UIContainer createMapsMenu(UIHelper ui) {
        UIContainer mainContainer = new UIContainer(ui);
        // Creates the colors of the text in the menu
        TextColors titleColor = new TextColors(new Color(204, 255, 217));
        TextColors baseColor = new TextColors(new Color(204, 255, 242));
        TextColors hoverColor = new TextColors(new Color(0, 204, 204));
        Color fillColor = new Color(0, 0, 0, 150);

        float minX = -0.9f;
        float maxY = 0.9f;

        //List for the names of the pictures shown next to the map name
        List<String> mapImageNames = new ArrayList<>();
        // This list is parallel to mapNames: icon i goes with map i, so "rich" shows the "plains"
        // icon.
        mapImageNames.add("small");
        mapImageNames.add("plains");
        mapImageNames.add("plains");

        //List for the map names
        List<String> mapNames = new ArrayList<>();
        mapNames.add("small");
        mapNames.add("plains");
        mapNames.add("rich");

        //Adds menu components to the container
        MenuComponents.addBackgroundImage(mainContainer, "randomPicture1");
        MenuComponents.addTitle(mainContainer, "Maps", maxY, titleColor);
        // The first item's top is 0.55. Items step 0.3 down and are 0.24 tall, so three maps end
        // at -0.29.
        manageFourMaps(ui, mainContainer, minX + 0.1f, maxY - 0.35f, fillColor, baseColor, hoverColor, mapImageNames,
                mapNames);
        MenuComponents.addMainMenuButton(ui, mainContainer, baseColor, hoverColor);

        return mainContainer;
    }

    /**
     * Creates a map item with a background, a picture and a button with the name of the map which opens the map
     * @param ui Helper
     * @param container for our ui components
     * @param renderAttachments is needed to create a controlmap
     * @param  minX     is the minimum X coordinate
     * @param  maxY     is the maximum Y coordinate
     * @param  fillColor      is the color of the background
     * @param  baseColor      is the color of the map name text
     * @param  hoverColor the color when the cursor is hovered over the button
     * @param  pictureName          is the name of the picture which should be applied, without the extension
     * @param  mapName the name of the map which will be shown next to the picture also applies to the file name
     */
    private static void createMapItem(UIHelper ui, UIContainer container, RenderAttachments renderAttachments,
            float minX, float maxY, Color fillColor, TextColors baseColor, TextColors hoverColor,
            String pictureName, String mapName) {
        // The image is inset 0.02 from the left and 0.01 vertically, and is 0.18 wide. The button
        // starts 0.25 in, clear of the image.
        float minY = maxY - 0.24f;
        // background of the item
        container.addComponent(new ColorFillComponent(new Region(minX, minY, -minX, maxY), fillColor));
        // the picture of the item
        container.addComponent(new ImageDrawingComponent("group0/maps/icons/" + pictureName + ".png",
                TextureStyle.SMOOTH, new Region(minX + 0.02f, minY + 0.01f, minX + 0.2f, maxY - 0.01f)));

        ControlMap map;
        try {
            // Built-in maps are classpath resources under group0/maps. Each one is parsed every
            // time this menu is built, not on click.
            URL url = MapsMenu.class.getClassLoader().getResource("group0/maps/" + mapName + ".gwm");
            if (url == null) {
                // A missing built-in map throws an Error, so building the menu fails instead of
                // skipping the item.
                throw new Error("Can't find map " + mapName);
            }
            DataInputStream input = new DataInputStream(url.openStream());
            map = ControlMap.load(input, renderAttachments::fromId);
            input.close();
        } catch (IOException io) {
            throw new Error("Should be able to read map " + mapName, io);
        }
        // the name of the map and button
        container.addComponent(new TextButton(mapName,
                new Region(minX + 0.25f, minY + 0.07f, -minX, maxY - 0.07f), baseColor, hoverColor,
                TextShader.TextAlignment.LEFT, () -> ui.changeGameState(new StatePrepare(map))));
    }

    /**
     * Controls the amount of maps shown on the screen. can show up to 4 maps
     * @param ui Helper
     * @param container for our components
     * @param  minX     is the minimum X coordinate
     * @param  maxY     is the maximum Y coordinate of the first map
     * @param  fillColor      is the color of the background
     * @param  baseColor      is the color of the map name text
     * @param  hoverColor the color when the cursor is hovered over the button
     * @param  mapImageNames          is a list containing the picture names of the maps
     * @param  mapNames is a list containing all map names, which also apply to the file names
     */
    private static void manageFourMaps(UIHelper ui, UIContainer container, float minX, float maxY, Color fillColor,
            TextColors baseColor, TextColors hoverColor, List<String> mapImageNames, List<String> mapNames) {
        int nrOfMaps = mapNames.size();
        int nrItems;
        // At most 4 maps are shown; the fourth would span -0.35 to -0.59.
        if (nrOfMaps < 4) {
            nrItems = nrOfMaps;
        } else {
            nrItems = 4;
        }
        // One RenderAttachments is shared by every map loaded for this menu.
        RenderAttachments renderAttachments = new RenderAttachments(ui.getModelLoader(), ui.getTextureLoader());
        for (int item = 0; item < nrItems; item++) {
            createMapItem(ui, container, renderAttachments, minX, maxY, fillColor,
                    baseColor, hoverColor, mapImageNames.get(item), mapNames.get(item));
            maxY -= 0.3f;
        }
    }

}
