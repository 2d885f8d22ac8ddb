/*
 * Runs one attack round. On start it registers the camera and the attacking-phase UI as window
 * listeners, marks the map as attacking and spawns the given wave onto it. Each update advances
 * the map until one of two things happens. If the valuable object's hit points reach zero, it
 * records the score and swaps in the game-over menu. If no enemies remain, it increments the round
 * number and hands a new `StatePrepare` with the same map and camera to the change callback.
 */
package group0.gamestate;

import group0.cg.Camera;
import group0.cg.render.Renderer;
import group0.cg.render.shader.GroundShader;
import group0.cg.window.Window;
import group0.coupling.MapRenderer;
import group0.gamestate.elements.Enemy;
import group0.gamestate.maps.ControlMap;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.menu.GameOverMenu;
import group0.ui.menu.HighScoresMenu;
import group0.ui.phases.UIAttackingPhase;

import java.util.Collection;
import java.util.function.Consumer;

public class StateAttack implements GameState {
	private final ControlMap map;
	private final Camera camera;
	private final Collection<Enemy> wave;
	private UIContainer ui;
	private Window window;
	private MapRenderer mapRenderer;
	private UIHelper helper;
	private Consumer<GameState> changeGameState;

	public StateAttack(ControlMap map, Camera camera, Collection<Enemy> wave) {
		this.map = map;
		this.camera = camera;
		this.wave = wave;
	}

	/**
	 * Swaps the window listener so only the menu on screen receives input. `ui` must already be
	 * set by `start`.
	 */
	private void changeMenu(UIContainer newMenu) {
		this.window.removeListener(this.ui);
		this.ui = newMenu;
		this.window.addListener(this.ui);
	}

	@Override
	public void start(Window window, Consumer<GameState> changeGameState) {
		this.window = window;
		this.changeGameState = changeGameState;
		window.addListener(this.camera);
		map.setAttackingRound(true);

		// Create UI
		this.helper = new UIHelper(window, this::changeMenu, changeGameState);
		this.ui = UIAttackingPhase.createAttackingPhase(helper, this.map, camera);
		window.addListener(this.ui);

		this.mapRenderer = new MapRenderer(window.getRenderer(), window.getModelLoader(),
				window.getTextureLoader());

		// Put the wave on the board; an enemy that cannot be placed is left out
		wave.forEach(map::spawnEnemy);
	}

	@Override
	public void stop() {
		this.window.removeListener(this.camera);
		this.window.removeListener(this.ui);
	}

	@Override
	public void update() {
		this.ui.update();
		// After the game-over menu is shown, this early return stops further map updates. As a
		// result, the score is recorded only once and no round change can follow.
		if (map.getValuableObject().getHitPoints() <= 0) {
			return; // the game is over
		}

		map.update();
		if (map.getValuableObject().getHitPoints() <= 0) {
			HighScoresMenu.recordScore(map.getScore());
			changeMenu(GameOverMenu.createGameOverMenu(helper, map));
		} else if (map.getEnemies().isEmpty()) {
			map.setRoundNumber(map.getRoundNumber() + 1);
			changeGameState.accept(new StatePrepare(map, camera));
		}
	}

	@Override
	public void render(Renderer renderer) {
		mapRenderer.renderControlMap(this.map, camera, GroundShader::selectNothing);

		this.camera.moveCamera();
		this.ui.render(renderer);
	}
}
