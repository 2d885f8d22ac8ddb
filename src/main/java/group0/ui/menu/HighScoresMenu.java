package group0.ui.menu;

import group0.cg.render.shader.TextShader;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.ColorFillComponent;
import group0.ui.component.TextDrawingComponent;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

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

        //Lists for the recorded highscore items and their date items, best first
        List<String> highScores = new ArrayList<>();
        List<String> scoreDates = new ArrayList<>();
        // Each line is split at its first space: the score comes before it and the rest is the
        // date, which has spaces of its own. The order from readScores, best first, is kept.
        for (String line : readScores()) {
            highScores.add(line.substring(0, line.indexOf(' ')));
            scoreDates.add(line.substring(line.indexOf(' ') + 1));
        }

        MenuComponents.addBackgroundImage(mainContainer, "randomPicture1");
        MenuComponents.addTitle(mainContainer, "High Scores", maxY, titleColor);
        // The first item's top edge is 0.35 below the title's top (0.55), and the 0.1 inset puts
        // the items between -0.8 and 0.8.
        manageScores(mainContainer, minX + 0.1f, maxY - 0.35f, fillColor, itemColor, highScores, scoreDates);
        MenuComponents.addMainMenuButton(ui, mainContainer, itemColor, hoverColor);

        return mainContainer;
    }

    /**
     * Returns the file the high scores are recorded in, beside the custom maps folder.
     * Each line holds a score, a space and the date it was made.
     * @return file for the high scores
     */
    static File getHighScoresFile() {
        // The file sits in the parent of the custom maps folder, next to the CustomMaps folder.
        return new File(MapDesignChoice.getCustomMapsFolder().getParentFile(), "HighScores.txt");
    }

    /**
     * Records the final score of a game with today's date
     * @param score the final score
     */
    public static void recordScore(int score) {
        File file = getHighScoresFile();
        // Creates the folder chain so that CREATE can make the file on the first recorded game.
        // The return value is ignored; if this fails, the write fails below.
        file.getParentFile().mkdirs();
        // Locale.ENGLISH keeps the month abbreviation the same on every system. The pattern holds
        // spaces, which is why readers split only at the first space.
        String date = LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
        try {
            // CREATE plus APPEND adds one line per game and never rewrites or trims the file. The
            // menu shows only the top 6.
            Files.writeString(file.toPath(), score + " " + date + System.lineSeparator(),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException io) {
            // A failed write is only printed, and the caller carries on without the score
            // recorded.
            io.printStackTrace();
        }
    }

    /**
     * Reads the recorded high scores
     * @return the lines of the high scores file, best score first; none if nothing is recorded
     */
    public static List<String> readScores() {
        try {
            // A missing file throws an IOException, which gives the empty list below.
            List<String> lines = Files.readAllLines(getHighScoresFile().toPath());
            // Scores are compared as integers, so 100 ranks above 99, which plain string order
            // would not do. reversed() applies to the whole comparator, giving highest first.
            // List.sort is stable, so equal scores keep file order.
            lines.sort(Comparator.comparingInt((String line) -> Integer.parseInt(line.substring(0, line.indexOf(' '))))
                    .reversed());
            return lines;
        } catch (IOException io) {
            return new ArrayList<>();
        }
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
        // The background is 0.15 tall, and the text band from maxY-0.12 to maxY-0.03 sits inside
        // it.
        container.addComponent(new ColorFillComponent(new Region(minX, maxY - 0.15f, -minX, maxY), fillColor));
        // The score and date share one region. LEFT and RIGHT alignment put them at opposite ends
        // of the same line.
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
        // With the first top at 0.55 and a step of 0.22, the sixth item's top is -0.55 and its
        // bottom -0.70. This stays above the back button at -0.8.
        if (nrOfScores < 6) {
            nrItems = nrOfScores;
        } else {
            nrItems = 6;
        }
        for (int item = 0; item < nrItems; item++) {
            // Scores and dates are parallel lists filled in the same loop, so the same index is
            // valid in both.
            createScoreItem(container, minX, maxY, fillColor, baseColor, scores.get(item), dates.get(item));
            maxY -= 0.22f;
        }
    }

}
