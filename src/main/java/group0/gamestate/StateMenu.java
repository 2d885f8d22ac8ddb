/*
 * Runs a menu screen as a game state. start builds the main menu through a UIHelper that is given
 * this class's menu-swapping callback, and registers that menu as a window listener. update and
 * render forward to whichever menu is current, and rendering then asks the window's renderer to
 * draw with a dark green color and no models.
 */
package group0.gamestate;

import group0.cg.render.Renderer;
import group0.cg.window.Window;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.menu.MainMenu;

import java.awt.Color;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class StateMenu implements GameState {
	private Window window;

	private UIContainer currentMenu;

	/**
	 * Unregisters the old menu before swapping, so only the active menu keeps receiving window
	 * input.
	 */
	private void changeMenu(UIContainer newMenu) {
		this.window.removeListener(this.currentMenu);
		this.currentMenu = newMenu;
		this.window.addListener(this.currentMenu);
	}

	@Override
	public void start(Window window, Consumer<GameState> changeGameState) {
		this.window = window;
		this.currentMenu = MainMenu
				.createMainMenu(new UIHelper(window, this::changeMenu, changeGameState));
		window.addListener(this.currentMenu);
	}

	@Override
	public void stop() {
		this.window.removeListener(this.currentMenu);
	}

	@Override
	public void update() {
		this.currentMenu.update();
	}

	@Override
	public void render(Renderer renderer) {
		this.currentMenu.render(renderer);
		this.window.getRenderer().render(new Color(23, 61, 44), new Matrix4f(), new Vector3f(),
				new ArrayList<>());
	}

}
