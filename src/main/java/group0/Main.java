package group0;

import group0.cg.window.Window;
import group0.gamestate.GameState;
import group0.gamestate.StateMenu;

/**
 * Starts Ghost Watch: opens the window on the main menu and runs the game loop until the window closes.
 */
public class Main {
	private static GameState currentState;

	public static void main(String[] args) {
		try (Window window = new Window()) {
			changeGameState(window, new StateMenu());
			while (!window.wantsToClose()) {
				currentState.update();
				currentState.render(window.getRenderer());
				window.sleep();
			}
		}
	}

	/**
	 * The old state stops before the new one starts, so two states never have listeners on the
	 * window at once; the first call has none to stop.
	 */
	private static void changeGameState(Window window, GameState newState) {
		if (currentState != null)
			currentState.stop();
		currentState = newState;
		currentState.start(window, next -> changeGameState(window, next));
	}
}
