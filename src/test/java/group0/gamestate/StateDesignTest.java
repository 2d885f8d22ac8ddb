/*
 * Drives the map design tool through simulated mouse clicks, drags and key presses on one shared
 * window, then checks the map files it writes. The static current field holds the active state.
 * change stops that state before starting the next one and passes itself as the callback, so
 * states switch among themselves as they would in the game. Helpers reach private fields by
 * reflection: the window's listeners give the active camera and UI containers, and each
 * container's components give the text on screen. Every input helper ends with frame, so the state
 * updates and renders once after each input.
 */
package group0.gamestate;

import static org.junit.jupiter.api.Assertions.*;

import group0.WindowDriver;
import group0.cg.Camera;
import group0.cg.Raytracer;
import group0.cg.window.Window;
import group0.gamestate.elements.Obstacle;
import group0.gamestate.elements.ValuableObject;
import group0.gamestate.maps.ControlMap;
import group0.gamestate.territory.Territory;
import group0.gamestate.territory.TerritoryMap;
import group0.ui.UIContainer;
import group0.ui.component.TextDrawingComponent;

import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.joml.Vector2f;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCharCallback;
import org.lwjgl.glfw.GLFWKeyCallback;

class StateDesignTest {
	/**
	 * Redirecting user.home here puts the saved CustomMaps folder inside this temporary directory.
	 */
	@TempDir
	static Path home;
	static Window window;
	/**
	 * Because this is static, the first change of a test stops whatever state the previous test
	 * left running.
	 */
	static GameState current;

	@BeforeAll
	static void start() {
		System.setProperty("user.home", home.toString());
		window = new Window(800, 600);
	}

	@AfterAll
	static void close() {
		window.close();
	}

	static void change(GameState next) {
		if (current != null) {
			current.stop();
		}
		current = next;
		// The state gets this method as its callback, so a state asking to switch goes through the
		// same stop-then-start path.
		current.start(window, StateDesignTest::change);
	}

	static void frame() {
		current.update();
		current.render(window.getRenderer());
	}

	static void click(float x, float y) {
		WindowDriver.click(window, x, y);
		frame();
	}

	static void drag(float x1, float y1, float x2, float y2) {
		WindowDriver.moveMouse(window, x1, y1);
		// The press happens at the first position and the release at the second, and only then is
		// a frame run.
		WindowDriver.leftButton(GLFW.GLFW_PRESS);
		WindowDriver.moveMouse(window, x2, y2);
		WindowDriver.leftButton(GLFW.GLFW_RELEASE);
		frame();
	}

	/** Replaces the text of the active input field of three characters */
	static void type(String text) {
		long handle = GLFW.glfwGetCurrentContext();
		// GLFW's setters return the previous callback, so setting null and restoring it at once
		// recovers the window's own callback without changing it.
		GLFWKeyCallback keys = GLFW.glfwSetKeyCallback(handle, null);
		GLFW.glfwSetKeyCallback(handle, keys);
		GLFWCharCallback chars = GLFW.glfwSetCharCallback(handle, null);
		GLFW.glfwSetCharCallback(handle, chars);
		// Three backspaces empty a field of up to three characters before the new text is sent one
		// character at a time through the char callback.
		for (int i = 0; i < 3; i++) {
			keys.invoke(handle, GLFW.GLFW_KEY_BACKSPACE, 0, GLFW.GLFW_PRESS, 0);
		}
		text.chars().forEach(c -> chars.invoke(handle, c));
	}

	static Collection<?> listeners() throws ReflectiveOperationException {
		// Window keeps its registered input listeners in a private field, which is read here by
		// reflection.
		Field listeners = Window.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		return (Collection<?>) listeners.get(window);
	}

	/** The ground point at the screen position (x, y), seen by the current state's camera */
	static Vector2f ground(float x, float y) throws ReflectiveOperationException {
		WindowDriver.moveMouse(window, x, y);
		// The state's camera is found among the window's listeners; get throws if no camera is
		// registered.
		Camera camera = (Camera) listeners().stream().filter(l -> l instanceof Camera).findAny().get();
		return Raytracer.groundIntersection(window.getRenderer(), camera);
	}

	static boolean shows(String text) throws ReflectiveOperationException {
		Field components = UIContainer.class.getDeclaredField("components");
		components.setAccessible(true);
		for (Object listener : listeners()) {
			if (listener instanceof UIContainer) {
				// Only exact matches of the whole text of a TextDrawingComponent inside a
				// UIContainer listener count.
				for (Object component : (Collection<?>) components.get(listener)) {
					if (component instanceof TextDrawingComponent
							&& ((TextDrawingComponent) component).getText().equals(text)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	static ControlMap load(File file) throws Exception {
		// Try-with-resources closes the file once the map is read.
		try (DataInputStream input = new DataInputStream(Files.newInputStream(file.toPath()))) {
			return ControlMap.load(input, id -> null);
		}
	}

	@Test
	void createEditSaveAndReopen() throws Exception {
		change(new StateMenu());
		frame();
		click(0f, -0.625f); // Map Design Tool
		click(0.6f, 0.35f); // Create without a name
		// Create with an empty name keeps the menu open and shows the error text.
		assertTrue(current instanceof StateMenu);
		assertTrue(shows("You need to insert a name for the map"));

		click(0.75f, 0.55f);
		type("test map");
		click(0.6f, 0.35f);
		assertTrue(current instanceof StateDesign);

		click(0.9f, 0.025f); // starting money
		type("250");
		click(0.96f, 0.825f); // Next mode: TERRITORY
		// The ground cells are taken at the same screen positions the drag below uses, so the
		// expected corners come from the same camera view.
		Vector2f corner1 = ground(-0.3f, -0.9f);
		Vector2f corner2 = ground(0.3f, -0.6f);
		drag(-0.3f, -0.9f, 0.3f, -0.6f);
		click(0.96f, 0.825f); // OBSTACLE
		Vector2f tree = ground(-0.5f, -0.7f);
		click(-0.5f, -0.7f);
		click(0.96f, 0.825f); // VALUABLE
		click(0.9f, 0.075f); // hit points
		type("500");
		Vector2f blossom = ground(0.4f, -0.5f);
		click(0.4f, -0.5f);
		click(0.96f, 0.825f); // FILE
		click(0.8f, -0.7f); // Save and quit
		// Save and quit returns to the main menu.
		assertTrue(current instanceof StateMenu);

		// The file is named after the map name typed above and sits in GhostWatch/CustomMaps under
		// the redirected home directory.
		File file = new File(home.toFile(), "GhostWatch/CustomMaps/test map.gwm");
		ControlMap saved = load(file);
		assertEquals(250, saved.getMoney());
		ValuableObject valuable = saved.getValuableObject();
		// Ground points are truncated to whole cells, with the point's x giving the cell x and its
		// y giving the cell z.
		assertEquals(List.of(500, (int) blossom.x, (int) blossom.y),
				List.of(valuable.getHitPoints(), valuable.getX(), valuable.getZ()));
		Obstacle obstacle = saved.getObstacles().iterator().next();
		assertEquals(List.of(1, (int) tree.x, (int) tree.y),
				List.of(saved.getObstacles().size(), obstacle.getX(), obstacle.getZ()));
		// Both corners are included, so corners at x 10 and 14 give a width of 5.
		int width = Math.abs((int) corner2.x - (int) corner1.x) + 1;
		int depth = Math.abs((int) corner2.y - (int) corner1.y) + 1;
		int players = 0;
		// Counting player cells over the whole 250 by 250 grid checks that the drag made exactly
		// the dragged rectangle player territory.
		for (int x = 0; x < 250; x++) {
			for (int z = 0; z < 250; z++) {
				players += saved.getTerritoryMap().at(x, z) == Territory.PLAYER ? 1 : 0;
			}
		}
		assertEquals(width * depth, players);
		assertEquals(Territory.PLAYER, saved.getTerritoryMap().at((int) corner1.x, (int) corner1.y));
		assertEquals(Territory.PLAYER, saved.getTerritoryMap().at((int) corner2.x, (int) corner2.y));

		click(0f, -0.625f); // Map Design Tool
		// Reopening the listed map and saving it to another file must give identical bytes, so
		// loading and saving round-trip exactly.
		click(-0.78f, 0.6f); // the listed map
		File again = new File(home.toFile(), "again.gwm");
		assertTrue(((StateDesign) current).save(again));
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(again.toPath()));
	}

	@Test
	void enemyTerritoryMovesAsWholeAndSaveReportsFailure() throws Exception {
		// A 250 by 250 map whose enemy territory is the 50 by 50 square from (0, 0) to (49, 49).
		TerritoryMap territory = new TerritoryMap(250, 250);
		territory.setRectangle(Territory.ENEMY, 0, 0, 49, 49);
		StateDesign state = new StateDesign("rules", new ControlMap(territory, false,
				new ValuableObject(10, 100, 20, 20, 100), 100, new ArrayList<>(), new ArrayList<>(),
				new ArrayList<>(), null, 1));
		change(state);
		frame();
		// Mode and territory are set directly instead of through the mode button.
		state.setMode(StateDesign.Mode.TERRITORY);
		state.setCurrentTerritory(Territory.ENEMY);
		Vector2f spawn = ground(0f, -0.6f);
		// With ENEMY selected, a click moves the whole enemy square instead of painting single
		// cells.
		click(0f, -0.6f);
		state.setCurrentTerritory(Territory.VOID);
		// The count below shows that the enemy square is still 50 by 50 after this VOID drag.
		drag(-0.5f, -0.9f, 0.5f, -0.5f);

		int enemies = 0;
		for (int x = 0; x < 250; x++) {
			for (int z = 0; z < 250; z++) {
				enemies += territory.at(x, z) == Territory.ENEMY ? 1 : 0;
			}
		}
		assertEquals(50 * 50, enemies);
		// The checked cell lies 25 cells left of and 24 cells past the clicked one; for a click at
		// (120, 200) that is (95, 224).
		assertEquals(Territory.ENEMY, territory.at((int) spawn.x - 25, (int) spawn.y + 24));
		// The square's old corner becomes neutral, not void.
		assertEquals(Territory.NEUTRAL, territory.at(0, 0));
		// Saving to a directory's path reports failure by returning false instead of throwing.
		assertFalse(state.save(home.toFile()));
	}
}
