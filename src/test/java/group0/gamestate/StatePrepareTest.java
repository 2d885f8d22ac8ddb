/*
 * Goes from the main menu into the preparation phase of the small map and places a tower and walls
 * with mouse input, checking the money charged for each. The menu reports the new state through a
 * callback that collects states in a list, and the test then starts that state on the same window.
 * The state's private map and camera are read by reflection. mouseOverCell projects a cell's
 * centre through the camera to find where the mouse must go.
 */
package group0.gamestate;

import group0.WindowDriver;
import group0.cg.Camera;
import group0.cg.window.Window;
import group0.gamestate.elements.Tower;
import group0.gamestate.elements.Wall;
import group0.gamestate.maps.ControlMap;
import group0.gamestate.territory.Territory;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static org.junit.jupiter.api.Assertions.*;

class StatePrepareTest {

    /**
     * One frame: update, then render.
     */
    private static void frame(Window window, GameState state) {
        state.update();
        state.render(window.getRenderer());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the owner's own class, so the named field must be
        // declared there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Moves the mouse over the ground cell (x, z) as the state's camera shows it. */
    private static void mouseOverCell(Window window, Camera camera, int x, int z) {
        // Projection times view maps ground points to the screen, and transformProject divides by
        // w, giving the screen position used by moveMouse.
        Matrix4f cameraMatrix = window.getRenderer().createProjectionMatrix().mul(camera.createViewMatrix());
        // The centre of cell (x, z) on the ground plane is at (x + 0.5, 0, z + 0.5).
        Vector3f screen = cameraMatrix.transformProject(new Vector3f(x + 0.5f, 0, z + 0.5f));
        // Cells projected to x of 0.6 or more would land under the panels, and the press there
        // would hit the UI instead of the ground.
        assertTrue(screen.x < 0.6f, "the cell must be left of the panels");
        WindowDriver.moveMouse(window, screen.x, screen.y);
    }

    @Test
    void smallMapOpensAndTowersAndWallsArePlacedForTheirPrice() throws Exception {
        try (Window window = new Window(800, 600)) {
            List<GameState> changes = new ArrayList<>();
            GameState menu = new StateMenu();
            menu.start(window, changes::add);
            frame(window, menu);
            WindowDriver.click(window, 0, -0.05f); // "New Game"
            frame(window, menu);
            WindowDriver.click(window, -0.5f, 0.43f); // "small"
            assertInstanceOf(StatePrepare.class, changes.get(0));
            // The menu is stopped before the preparation state is started on the same window.
            menu.stop();

            StatePrepare state = (StatePrepare) changes.get(0);
            ControlMap map = (ControlMap) field(state, "map");
            ControlMap file = ControlMap.load(new DataInputStream(
                    getClass().getClassLoader().getResourceAsStream("group0/maps/small.gwm")), id -> null);
            // Comparing with a freshly loaded copy of the file shows that the state's map is the
            // shipped map as loaded.
            assertEquals(file.getMoney(), map.getMoney());
            assertEquals(file.getObstacles().size(), map.getObstacles().size());
            assertEquals(file.getValuableObject().getX(), map.getValuableObject().getX());
            assertEquals(Territory.ENEMY, map.getTerritoryMap().at(10, 10));
            assertEquals(Territory.PLAYER, map.getTerritoryMap().at(80, 80));

            state.start(window, changes::add);
            frame(window, state);
            Camera camera = (Camera) field(state, "camera");
            int money = map.getMoney();

            // Clicking the icon selects the tower, and a press and release over a cell places it
            // there for 15.
            WindowDriver.click(window, 0.7625f, 0.525f); // the Basic tower's icon
            mouseOverCell(window, camera, 80, 80);
            WindowDriver.leftButton(GLFW.GLFW_PRESS);
            WindowDriver.leftButton(GLFW.GLFW_RELEASE);
            assertInstanceOf(Tower.class, map.getMap()[80][80]);
            assertEquals(money - 15, map.getMoney());

            WindowDriver.click(window, 0.7625f, 0.825f); // the Wall's icon
            mouseOverCell(window, camera, 62, 110);
            WindowDriver.leftButton(GLFW.GLFW_PRESS);
            // Pressing at (62, 110) and releasing at (80, 119) spans room for two walls side by
            // side in one row.
            mouseOverCell(window, camera, 80, 119); // two walls wide, one deep
            WindowDriver.leftButton(GLFW.GLFW_RELEASE);
            assertEquals(2, map.getDefences().stream().filter(defence -> defence instanceof Wall).count());
            // The tower's 15 plus two walls at 2 each.
            assertEquals(money - 15 - 2 * 2, map.getMoney());
        }
    }
}
