package group0.gamestate;

import group0.cg.render.Renderer;
import group0.cg.window.Window;

import java.util.function.Consumer;

/**
 * A phase of the game (a menu, the preparation phase, ...). Exactly one game state is active at a time.
 */
public interface GameState {

	/**
	 * Starts this game state: adds its listeners to the window.
	 *
	 * @param window          the window of the game
	 * @param changeGameState called with the next game state to change to it
	 */
	void start(Window window, Consumer<GameState> changeGameState);

	/**
	 * Stops this game state: removes what {@link #start} added.
	 */
	void stop();

	/**
	 * Updates this game state, once every frame.
	 */
	void update();

	/**
	 * Renders this game state; ends with exactly one call to {@code renderer.render(...)}.
	 *
	 * @param renderer the renderer of the window
	 */
	void render(Renderer renderer);
}
