package group0.gamestate.maps;

import group0.gamestate.elements.DefensiveObject;
import group0.gamestate.elements.Obstacle;
import group0.gamestate.elements.RenderAttachment;
import group0.gamestate.elements.Tower;
import group0.gamestate.territory.Territory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ControlMapTest {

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
        return new Tower("Basic", 0, 0, ATTACHMENT, 15, 20, 2, 36, 100, 20, 2, 20, false);
    }

    @Test
    void canPlaceRefusesOtherTerritoryObstaclesDefencesTheBlossomAndTooLittleMoney() throws IOException {
        ControlMap map = smallMap();
        assertEquals(100, map.getMoney());
        assertTrue(map.canPlace(62, 62, 98, 98, 15));
        assertFalse(map.canPlace(20, 62, 56, 98, 15));
        assertFalse(map.canPlace(62, 62, 98, 98, 101));
        assertFalse(map.canPlace(100, 100, 125, 125, 15));

        map.getObstacles().add(new Obstacle("tree1", 110, 70, ATTACHMENT, 7));
        assertFalse(map.canPlace(100, 62, 110, 72, 15));

        assertTrue(map.makePlacement(basicTower(), 80, 80, false));
        assertEquals(85, map.getMoney());
        assertFalse(map.canPlace(90, 90, 100, 100, 15));
        assertFalse(map.makePlacement(basicTower(), 90, 90, false));
        assertEquals(85, map.getMoney());
    }

    @Test
    void sellingRefundsThePriceForTheHitPointsLeftAndRemovesTheDefence() throws IOException {
        ControlMap map = smallMap();
        Tower tower = basicTower();
        map.makePlacement(tower, 80, 80, false);
        tower.setHitPoints(50);

        assertTrue(map.makePlacement(tower, 80, 80, true));
        assertEquals(100 - 15 + 7, map.getMoney());
        assertNull(map.getMap()[80][80]);
        assertTrue(map.getDefences().isEmpty());
    }

    @Test
    void aSavedMapLoadsTheSame() throws IOException {
        ControlMap map = smallMap();
        map.makePlacement(basicTower(), 80, 80, false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        map.save(new DataOutputStream(bytes));

        ControlMap loaded = ControlMap.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())),
                id -> ATTACHMENT);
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
        DefensiveObject defence = loaded.getDefences().iterator().next();
        assertSame(defence, loaded.getMap()[80][80]);
        assertEquals(15, defence.getPrice());
    }
}
