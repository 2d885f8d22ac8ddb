/*
 * Tests three game rules in isolation: D* Lite path finding on a plain cost grid, one enemy attack
 * move applied to a map, and the high-score file. The path test follows the pathfinder one move at
 * a time and checks every cell it visits against the grid. The attack test places a wall, lowers
 * its hit points and applies one attack. The score test points user.home at a temporary directory
 * before writing anything.
 */
package group0.gamestate;

import group0.cg.util.Pair;
import group0.gamestate.elements.Enemy;
import group0.gamestate.elements.Wall;
import group0.gamestate.maps.ControlMap;
import group0.gamestate.moves.EnemyAttackMove;
import group0.gamestate.pathfinding.DStarLite;
import group0.ui.menu.HighScoresMenu;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The rules beneath an attacking round: path finding, enemy attacks, high scores. */
class AttackRulesTest {

    @Test
    void dStarLiteGoesAroundAnObstacleToTheGoalOnANonSquareCostMap() {
        // The grid is indexed [z][x], and because it is 40 by 20, mixing up x and z would overflow
        // the first index as soon as x reaches 20.
        double[][] costs = new double[20][40]; // [z][x]: 40 cells wide, 20 deep
        for (double[] row : costs) {
            Arrays.fill(row, 1);
        }
        for (int z = 0; z < 15; z++) {
            // Column x = 20 is blocked for z from 0 to 14, so the only way from x = 2 to x = 37 is
            // around the wall at z 15 or more.
            costs[z][20] = 100000; // a wall across, open at z >= 15
        }
        // The constructor and init take the same two cells, (2, 2) and (37, 2), in different
        // argument orders.
        DStarLite pathfinder = new DStarLite(costs, 2, 2, 37, 2);
        pathfinder.init(37, 2, 2, 2, costs);

        int x = 2;
        int z = 2;
        // The 500-step bound stops the loop if the goal is never reached, so the assertions below
        // fail instead of the test hanging.
        for (int step = 0; step < 500 && (x != 37 || z != 2); step++) {
            Pair<?, ?> move = pathfinder.getMove(costs, x, z, 37, 2);
            // Going by how the pair is read here, t holds the next x and s the next z.
            x = (Integer) move.t;
            z = (Integer) move.s;
            // Every visited cell must cost 1, which means the path never steps onto the blocked
            // column.
            assertEquals(1, costs[z][x], "never on the wall");
        }
        assertEquals(37, x);
        assertEquals(2, z);
    }

    @Test
    void anEnemyAttackRemovesADefenceAtZeroHitPoints() throws IOException {
        ControlMap map = ControlMap.load(new DataInputStream(
                getClass().getClassLoader().getResourceAsStream("group0/maps/small.gwm")), id -> null);
        Wall wall = new Wall(null, 0, 0, 8, 50, 50, "Wall", 2, 1, 50);
        assertTrue(map.makePlacement(wall, 70, 70, false));
        // Ten hit points left means one attack from this ghost must take the wall to zero.
        wall.setHitPoints(10);
        map.setAttackingRound(true);
        Enemy ghost = new Enemy("CloseRange", 64, 64, null, 12, 3, 1, false, 4, 110, false, 3, 10);
        assertTrue(map.spawnEnemy(ghost));

        EnemyAttackMove attack = new EnemyAttackMove(ghost, 70, 70);
        attack.setTarget(wall);
        // The attack brings the wall to 0 hit points, and the map then clears the wall's grid cell
        // and drops it from its defences.
        map.makeMove(attack);
        assertEquals(0, wall.getHitPoints());
        assertNull(map.getMap()[70][70]);
        assertFalse(map.getDefences().contains(wall));
    }

    @Test
    void highScoresReadBackBestFirst(@TempDir Path home) {
        // Redirecting user.home sends the score file into the temporary directory, which starts
        // without one, so readScores is empty.
        System.setProperty("user.home", home.toString());
        assertTrue(HighScoresMenu.readScores().isEmpty());
        HighScoresMenu.recordScore(30);
        HighScoresMenu.recordScore(120);
        HighScoresMenu.recordScore(75);
        // The first space-separated field of each line is the score, and 120, 75, 30 comes back
        // sorted best first even though it was recorded as 30, 120, 75.
        assertEquals(List.of("120", "75", "30"),
                HighScoresMenu.readScores().stream().map(line -> line.split(" ")[0]).toList());
    }
}
