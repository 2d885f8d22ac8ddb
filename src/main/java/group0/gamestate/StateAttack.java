package group0.gamestate;

import group0.cg.Camera;
import group0.cg.render.Renderer;
import group0.cg.window.Window;
import group0.gamestate.elements.Enemy;
import group0.gamestate.maps.ControlMap;

import java.util.Collection;
import java.util.function.Consumer;

public class StateAttack implements GameState {
	private final ControlMap map;
	private final Camera camera;
	private final Collection<Enemy> wave;

	public StateAttack(ControlMap map, Camera camera, Collection<Enemy> wave) {
		this.map = map;
		this.camera = camera;
		this.wave = wave;
	}

	@Override
	public void start(Window window, Consumer<GameState> changeGameState) {
	}

	@Override
	public void stop() {
	}

	@Override
	public void update() {
	}

	@Override
	public void render(Renderer renderer) {
	}
}
