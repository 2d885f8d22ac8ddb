/*
 * Drives whole attacking rounds on the small map through StateAttack's update loop. One window is
 * opened for the whole class, and user.home points at a temporary folder. Each test loads a fresh
 * map and starts a StateAttack with a chosen wave and a fixed camera, recording in changes every
 * state the round asks to switch to. It then runs a fixed number of ticks and inspects the map,
 * the money, the score or the high-score file.
 */
package group0.gamestate;

import group0.cg.Camera;
import group0.cg.window.Window;
import group0.gamestate.elements.Enemy;
import group0.gamestate.elements.Tower;
import group0.gamestate.maps.ControlMap;
import group0.gamestate.territory.Territory;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Rounds on the shipped map "small" (cherry blossom at (130, 130)), driven through StateAttack. */
class StateAttackTest {
    @TempDir
    static Path home;
    static Window window;
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    final List<GameState> changes = new ArrayList<>();

    @BeforeAll
    static void open() {
        // This is set before anything writes the high-score file, which the last test reads back
        // from this folder.
        System.setProperty("user.home", home.toString());
        window = new Window(800, 600);
    }

    @AfterAll
    static void close() {
        window.close();
    }

    private static ControlMap smallMap() throws IOException {
        // The id lookup returns null for every element, so no render attachments are resolved.
        return ControlMap.load(new DataInputStream(
                StateAttackTest.class.getClassLoader().getResourceAsStream("group0/maps/small.gwm")), id -> null);
    }

    private StateAttack attack(ControlMap map, Collection<Enemy> wave) {
        StateAttack state = new StateAttack(map, new Camera(0, 225, 0, 75, 0, -100, 0, -100, 250, 250, 250), wave);
        // start receives the shared window and a callback that only appends each requested state
        // to changes.
        state.start(window, changes::add);
        return state;
    }

    private static void run(GameState state, int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            state.update();
        }
    }

    /**
     * Sums, over all enemies, the larger of the x and z offsets to the blossom: an enemy at (100,
     * 120) with the blossom at (130, 130) adds max(30, 10) = 30.
     */
    private static int distanceToBlossom(ControlMap map) {
        return map.getEnemies().stream().mapToInt(enemy -> Math.max(
                Math.abs(enemy.getX() - map.getValuableObject().getX()),
                Math.abs(enemy.getZ() - map.getValuableObject().getZ()))).sum();
    }

    @Test
    void theWholeWaveAppearsInTheEnemyTerritoryAndWalksToTheCherryBlossom() throws IOException {
        ControlMap map = smallMap();
        Collection<Enemy> wave = WaveGenerator.createWave(map, window.getModelLoader(), window.getTextureLoader());
        StateAttack state = attack(map, wave);
        // Starting the state spawns every generated enemy, 15 for this map.
        assertEquals(15, map.getEnemies().size());
        map.getEnemies().forEach(enemy ->
                assertEquals(Territory.ENEMY, map.getTerritoryMap().at(enemy.getX(), enemy.getZ())));

        int distance = distanceToBlossom(map);
        run(state, 300);
        // Taking 300 ticks as five seconds, each of the 15 ghosts must gain 10 cells, so the sum
        // has to drop by more than 150.
        assertTrue(distanceToBlossom(map) < distance - 10 * 15, "five seconds bring each ghost 10 cells closer");
    }

    @Test
    void aTowerKillsAGhostInItsRangeAndTheGhostsValueIsPaid() throws IOException {
        ControlMap map = smallMap();
        // Placing the tower costs its price, so the money is read only after placement to isolate
        // the reward.
        assertTrue(map.makePlacement(new Tower("Basic", 0, 0, null, 15, 20, 2, 36, 100, 20, 2, 20, false), 80, 80,
                false));
        int money = map.getMoney();
        Enemy ghost = new Enemy("CloseRange", 80, 50, null, 12, 3, 1, false, 4, 30, false, 3, 10);

        // At the same rate as 300 ticks for five seconds, 60 ticks is one second, which gives two
        // shots.
        run(attack(map, List.of(ghost)), 60); // the tower fires twice a second and does 20 damage
        assertTrue(ghost.isDead());
        // The ghost's value of 10 is added both to the money and to the score.
        assertEquals(money + 10, map.getMoney());
        assertEquals(10, map.getScore());
    }

    @Test
    void anEmptyWaveEndsTheRoundAndTheNextRoundsPreparationOpens() throws IOException {
        ControlMap map = smallMap();
        // A single tick with no enemies finishes the round.
        run(attack(map, List.of()), 1);
        // The round number goes from 1 to 2, and the first requested change is the next
        // preparation phase.
        assertEquals(2, map.getRoundNumber());
        assertInstanceOf(StatePrepare.class, changes.get(0));
    }

    @Test
    void aFallenCherryBlossomEndsTheGameAndItsScoreIsRecorded() throws IOException {
        ControlMap map = smallMap();
        // Few hit points let a single ghost finish the blossom within the 60 ticks, and the preset
        // score of 70 is what should be written.
        map.getValuableObject().setHitPoints(5);
        map.setScore(70);
        Enemy ghost = new Enemy("CloseRange", 117, 117, null, 12, 3, 1, false, 4, 110, false, 3, 10);

        run(attack(map, List.of(ghost)), 60); // in range of the blossom, it hits three times a second
        assertEquals(0, map.getValuableObject().getHitPoints());
        // No state change is requested, because the Game Over menu belongs to the attacking state
        // itself.
        assertTrue(changes.isEmpty(), "the Game Over menu shows in the attacking phase");
        List<String> scores = Files.readAllLines(home.resolve("GhostWatch/HighScores.txt"));
        assertEquals(1, scores.size());
        // The expected line is the score, then a two-digit day, a capitalised month name and a
        // four-digit year.
        assertTrue(scores.get(0).matches("70 \\d\\d [A-Z][a-z]+ \\d{4}"), scores.get(0));
    }
}
