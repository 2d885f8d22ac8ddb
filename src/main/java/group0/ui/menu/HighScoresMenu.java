package group0.ui.menu;

import group0.cg.render.shader.TextShader;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.ColorFillComponent;
import group0.ui.component.TextDrawingComponent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a scene which contains all high scores, reachable from MainMenu.
 */
 public class HighScoresMenu {


    /**
     * Creates a fully featured UIContainer to be used with the UIHelper class. The container has a text called "High Scores",
     * a list containing the high scores and a back button to the main menu
     * @param ui for which the container will be made
     * @return   main container for the UIHelper
     */
    public static UIContainer createScoresMenu(UIHelper ui) {
        UIContainer mainContainer = new UIContainer(ui);
        TextColors titleColor = new TextColors(new Color(204, 255, 217));
        TextColors itemColor = new TextColors(new Color(204, 255, 242));
        TextColors hoverColor = new TextColors(new Color(0, 204, 204));
        Color fillColor = new Color(0, 0, 0, 150);

        float minX = -0.9f;
        float maxY = 0.9f;

        //List for the highscore items
        List<String> highScores = new ArrayList();
        highScores.add("1242342323");
        highScores.add("023923094i23");
        highScores.add("230i234223");
        highScores.add("23523532523");
        highScores.add("23575856");
        highScores.add("34602934230");
        highScores.add("403253535208048120918012");
        highScores.add("20572305237579239");
        highScores.add("420592370592378095");
        highScores.add("39572357230597230957230957");
        //List for the date items
        List<String> scoreDates = new ArrayList();
        scoreDates.add("21 May 2020");
        scoreDates.add("08 December 2018");
        scoreDates.add("23 June 2019");
        scoreDates.add("16 August 2006");
        scoreDates.add("11 April 1999");
        scoreDates.add("31 July 1998");
        scoreDates.add("25 April 2009");
        scoreDates.add("09 October 2019");
        scoreDates.add("20 January 2017");
        scoreDates.add("03 September 2015");

        MenuComponents.addBackgroundImage(mainContainer, "randomPicture1");
        MenuComponents.addTitle(mainContainer, "High Scores", maxY, titleColor);
        manageScores(mainContainer, minX + 0.1f, maxY - 0.35f, fillColor, itemColor, highScores, scoreDates);
        MenuComponents.addMainMenuButton(ui, mainContainer, itemColor, hoverColor);

        return mainContainer;
    }

    /**
     * Creates a highscore item with a background, the highscore and the date it was made
     * @param container the UIContainer where the item should be placed
     * @param  minX     is the minimum X coordinate
     * @param  maxY     is the maximum Y coordinate
     * @param  fillColor      is the color of the background
     * @param  baseColor      is the color of the highscore and date text
     * @param  score          is the counter which tells you how many rounds you can stay without dying
     * @param  date           is the date when the highscore was made
     */
    private static void createScoreItem(UIContainer container, float minX, float maxY, Color fillColor,
            TextColors baseColor, String score, String date) {
        float textMinX = minX + 0.02f;
        container.addComponent(new ColorFillComponent(new Region(minX, maxY - 0.15f, -minX, maxY), fillColor));
        container.addComponent(new TextDrawingComponent(score,
                new Region(textMinX, (maxY - 0.12f), -textMinX, (maxY - 0.03f)), baseColor,
                TextShader.TextAlignment.LEFT));
        container.addComponent(new TextDrawingComponent(date,
                new Region(textMinX, (maxY - 0.12f), -textMinX, (maxY - 0.03f)), baseColor,
                TextShader.TextAlignment.RIGHT));
    }

    /**
     * Controls the amount of highscore items on the screen. Shows at most 6 items
     * @param container the UIContainer where the item should be placed
     * @param  minX     is the minimum X coordinate
     * @param  maxY     is the maximum Y coordinate of the first item
     * @param  fillColor      is the color of the background
     * @param  baseColor      is the color of the highscore and date text
     * @param  scores          is the list containing all highscores
     * @param  dates           is the list containing every date
     */
    private static void manageScores(
            UIContainer container,
            float minX, float maxY,
            Color fillColor, TextColors baseColor,
            List<String> scores, List<String> dates) {
        int nrOfScores = scores.size();
        int nrItems;
        if (nrOfScores < 6) {
            nrItems = nrOfScores;
        } else {
            nrItems = 6;
        }
        for (int item = 0; item < nrItems; item++) {
            createScoreItem(container, minX, maxY, fillColor, baseColor, scores.get(item), dates.get(item));
            maxY -= 0.22f;
        }
    }

}
