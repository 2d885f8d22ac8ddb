/*
 * Checks ControlMap's placement rules, selling, saving and loading, wall copying, spawning and the
 * per-enemy cost map, mostly on the shipped small map. One anonymous RenderAttachment with id 6
 * and height 30 is returned for every id during loading and is given to every element built here.
 * Each test builds its own map, so no state is shared between tests.
 */
package group0.gamestate.maps;

import group0.gamestate.elements.DefensiveObject;
import group0.gamestate.elements.Enemy;
import group0.gamestate.elements.Obstacle;
import group0.gamestate.elements.RenderAttachment;
import group0.gamestate.elements.Tower;
import group0.gamestate.elements.ValuableObject;
import group0.gamestate.elements.Wall;
import group0.gamestate.territory.Territory;
import group0.gamestate.territory.TerritoryMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ControlMapTest {

    /**
     * Every loaded or constructed element gets this same attachment, and no test here opens a
     * window.
     */
    private static final RenderAttachment ATTACHMENT = new RenderAttachment() {
        @Override
        public int getId() {
            return 6;
        }

        @Override
        public float getHeight() {
            return 30;
        }
    };

    /** The shipped map "small": player territory from (60, 60) to (149, 149), the cherry blossom at (130, 130). */
    private static ControlMap smallMap() throws IOException {
        return ControlMap.load(new DataInputStream(
                ControlMap.class.getClassLoader().getResourceAsStream("group0/maps/small.gwm")), id -> ATTACHMENT);
    }

    private static Tower basicTower() {
        // Its price is 15, as the drop from 100 to 85 money below shows.
        return new Tower("Basic", 0, 0, ATTACHMENT, 15, 20, 2, 36, 100, 20, 2, 20, false);
    }

    @Test
    void canPlaceRefusesOtherTerritoryObstaclesDefencesTheBlossomAndTooLittleMoney() throws IOException {
        ControlMap map = smallMap();
        assertEquals(100, map.getMoney());
        // The first rectangle lies inside the player territory, which runs from 60 to 149, and is
        // cheaper than the 100 money held.
        assertTrue(map.canPlace(62, 62, 98, 98, 15));
        // Starting at x = 20 puts part of the rectangle outside the player territory.
        assertFalse(map.canPlace(20, 62, 56, 98, 15));
        // A price of 101 is more than the 100 money held.
        assertFalse(map.canPlace(62, 62, 98, 98, 101));
        // This rectangle lies in player territory and within budget, which matches the blossom
        // case named by the test.
        assertFalse(map.canPlace(100, 100, 125, 125, 15));

        map.getObstacles().add(new Obstacle("tree1", 110, 70, ATTACHMENT, 7));
        // The added tree at (110, 70) lies inside this rectangle.
        assertFalse(map.canPlace(100, 62, 110, 72, 15));

        assertTrue(map.makePlacement(basicTower(), 80, 80, false));
        assertEquals(85, map.getMoney());
        assertFalse(map.canPlace(90, 90, 100, 100, 15));
        // The second tower would overlap the first, so the placement fails and charges nothing.
        assertFalse(map.makePlacement(basicTower(), 90, 90, false));
        assertEquals(85, map.getMoney());
    }

    @Test
    void sellingRefundsThePriceForTheHitPointsLeftAndRemovesTheDefence() throws IOException {
        ControlMap map = smallMap();
        Tower tower = basicTower();
        map.makePlacement(tower, 80, 80, false);
        tower.setHitPoints(50);

        // Passing true sells: at 50 of 100 hit points the refund is 7, half of 15 with the
        // fraction dropped, and the defence leaves both the grid and the list.
        assertTrue(map.makePlacement(tower, 80, 80, true));
        assertEquals(100 - 15 + 7, map.getMoney());
        assertNull(map.getMap()[80][80]);
        assertTrue(map.getDefences().isEmpty());
    }

    private static Wall wall() {
        return new Wall(ATTACHMENT, 0, 0, 8, 50, 50, "Wall", 2, 1, 50);
    }

    private static Enemy ghost(int x, int z) {
        return new Enemy("CloseRange", x, z, null, 12, 3, 1, false, 4, 110, false, 3, 10);
    }

    @Test
    void aSavedMapLoadsTheSame() throws IOException {
        ControlMap map = smallMap();
        Tower tower = basicTower();
        map.makePlacement(tower, 80, 80, false);
        tower.levelUp();
        tower.setHitPoints(60);
        Wall wall = wall();
        map.makePlacement(wall, 120, 70, false);
        wall.levelUp();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        map.save(new DataOutputStream(bytes));

        ControlMap loaded = ControlMap.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())),
                id -> ATTACHMENT);
        // The territory is compared on a sample of every seventh cell in each direction up to 149.
        for (int x = 0; x < 150; x += 7) {
            for (int z = 0; z < 150; z += 7) {
                assertEquals(map.getTerritoryMap().at(x, z), loaded.getTerritoryMap().at(x, z));
            }
        }
        assertEquals(Territory.ENEMY, loaded.getTerritoryMap().at(0, 0));
        assertEquals(map.getMoney(), loaded.getMoney());
        assertEquals(map.getValuableObject().getX(), loaded.getValuableObject().getX());
        assertEquals(map.getValuableObject().getHitboxLength(), loaded.getValuableObject().getHitboxLength());
        assertEquals(map.getObstacles().size(), loaded.getObstacles().size());
        // The grid is indexed [z][x], so the wall placed at x = 120, z = 70 is read back at
        // [70][120].
        Tower loadedTower = (Tower) loaded.getMap()[80][80];
        assertTrue(loaded.getDefences().contains(loadedTower));
        assertEquals(15, loadedTower.getPrice());
        assertEquals(1, loadedTower.getLevel());
        assertEquals(60, loadedTower.getHitPoints());
        assertEquals(100, loadedTower.getMaxHitPoints());
        Wall loadedWall = (Wall) loaded.getMap()[70][120];
        assertEquals(2, loadedWall.getLevel());
        // After one levelUp the wall reads level 2 and a multiplier of 3.0, both restored from the
        // file.
        assertEquals(3.0, loadedWall.getTraversalMultiplier());
    }

    @Test
    void aCopiedWallKeepsItsLevelAndHitPoints() {
        Wall wall = wall();
        wall.levelUp();
        // The copy at (100, 100) keeps the original's level, maximum hit points and current
        // multiplier.
        Wall copy = new Wall(wall, 100, 100);
        assertEquals(2, copy.getLevel());
        assertEquals(50, copy.getMaxHitPoints());
        assertEquals(3.0, copy.getCurrentTraversalMultiplier());
        assertEquals(wall.remove(), copy.remove());
    }

    /** The cost map of one ghost: what towers, walls and other ghosts add is taken back exactly on removal. */
    @Test
    void aCostMapTakesBackWhatTowersWallsAndEnemiesAdd() throws IOException {
        ControlMap map = smallMap();
        Tower tower = basicTower();
        map.makePlacement(tower, 80, 80, false);
        Wall wall = wall();
        map.makePlacement(wall, 120, 70, false);
        TraversalMap costs = new TraversalMap(map, ghost(20, 20));

        // Removing the tower below takes the cell back to exactly 1, so removal subtracts what
        // placement added.
        assertEquals(1 + 20 * 2, costs.getFinalCostMap()[80][80]);
        costs.removeTower(tower);
        assertEquals(1, costs.getFinalCostMap()[80][80]);

        // the wall's border (its hitbox and the ghost's, 120 +- 6) costs its multiplier 2 times as much
        assertEquals(2, costs.getFinalCostMap()[70][114]);
        // Removing, adding and removing again leaves the base cost, so adding and removing are
        // exact inverses that can be repeated.
        costs.removeCurrentMultiplier(wall);
        costs.addCurrentMultiplier(wall);
        costs.removeCurrentMultiplier(wall);
        assertEquals(1, costs.getFinalCostMap()[70][114]);

        Enemy left = ghost(100, 100);
        costs.addEnemy(left);
        costs.addEnemy(ghost(102, 100));
        costs.removeEnemy(left);
        // Once the left ghost is removed, cell x = 97, reached only by it, is back to 1, while x =
        // 101, also covered by the ghost at 102, stays blocked.
        assertEquals(1, costs.getFinalCostMap()[100][97]);
        assertEquals(costs.OBSTACLE_VALUE, costs.getFinalCostMap()[100][101]);
    }

    @Test
    void singleEnemiesSpawnOnFreeCellsOfASpawnAreaAwayFromTheOrigin() {
        // The map is 200 cells wide and 80 deep, and the enemy spawn area runs from x 100 to 149
        // and z 20 to 69.
        TerritoryMap territory = new TerritoryMap(200, 80);
        territory.setRectangle(Territory.ENEMY, 100, 20, 149, 69);
        ControlMap map = new ControlMap(territory, false, new ValuableObject(10, 100, 20, 40, 100), 100,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null, 1);
        Enemy first = ghost(0, 0);
        Enemy second = ghost(0, 0);
        map.spawnSingleEnemy(first);
        map.spawnSingleEnemy(second);

        // The first ghost lands on the area's corner (100, 20) and has its coordinates updated;
        // the second goes three cells further in z instead of onto the occupied cell.
        assertSame(first, map.getMap()[20][100]);
        assertEquals(100, first.getX());
        assertEquals(20, first.getZ());
        assertSame(second, map.getMap()[23][100]);
    }
}
