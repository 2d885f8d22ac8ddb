/*
 * A ghost at (2, 2) searches for an attack target from cell (0, 0) at the corner of the small map,
 * which lies in enemy territory, and findTarget returns null because nothing there can be
 * attacked.
 */
package group0.gamestate.moves;

import group0.gamestate.elements.Enemy;
import group0.gamestate.maps.ControlMap;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class EnemyAttackMoveTest {

    @Test
    void aSearchForATargetAtTheMapsCornerEndsWithoutOne() throws IOException {
        ControlMap map = ControlMap.load(new DataInputStream(
                getClass().getClassLoader().getResourceAsStream("group0/maps/small.gwm")), id -> null);
        Enemy ghost = new Enemy("CloseRange", 2, 2, null, 12, 3, 1, false, 4, 110, false, 3, 10);
        assertNull(new EnemyAttackMove(ghost, 0, 0).findTarget(map));
    }
}
