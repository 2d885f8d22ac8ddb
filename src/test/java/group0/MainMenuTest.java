/*
 * Drives a real `StateMenu` in an 800x600 window with synthetic clicks. It opens the info menu and
 * clicks back, then checks that exactly one state change to a new `StateMenu` was requested.
 * Finally it starts that state and clicks quit to confirm the window asks to close. State changes
 * are collected in a list rather than applied.
 */
package group0;

import group0.cg.window.Window;
import group0.gamestate.GameState;
import group0.gamestate.StateMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MainMenuTest {

    /**
     * One iteration of the game loop in `Main` without the sleep.
     */
    private static void frame(Window window, GameState state) {
        state.update();
        state.render(window.getRenderer());
    }

    @Test
    void infoOpensAndQuitGameClosesTheWindow() {
        try (Window window = new Window(800, 600)) {
            List<GameState> changes = new ArrayList<>();
            GameState menu = new StateMenu();
            menu.start(window, changes::add);
            frame(window, menu);

            WindowDriver.click(window, 0, -0.45f); // "Info"
            frame(window, menu);
            WindowDriver.click(window, 0, -0.85f); // where the info menu has "Back to Main Menu"
            assertFalse(window.wantsToClose());
            // Going back requests a fresh main menu through the change callback instead of
            // swapping the UI in place.
            assertEquals(1, changes.size());
            assertInstanceOf(StateMenu.class, changes.get(0));

            menu.stop();
            GameState mainMenu = changes.get(0);
            mainMenu.start(window, changes::add);
            frame(window, mainMenu);
            WindowDriver.click(window, 0, -0.85f); // "Quit Game"
            assertTrue(window.wantsToClose());
        }
    }
}
