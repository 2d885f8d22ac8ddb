package group0.gamestate;

import group0.cg.render.Renderer;
import group0.cg.window.Window;
import group0.gamestate.design.DesignObstacle;
import group0.gamestate.design.DesignObstacles;
import group0.gamestate.maps.ControlMap;
import group0.gamestate.territory.Territory;

import java.io.File;
import java.util.function.Consumer;

public class StateDesign implements GameState {
	public enum Mode {
		FILE, TERRITORY, OBSTACLE, VALUABLE
	}

	private final String mapName;
	private final ControlMap map;
	private Mode mode = Mode.FILE;
	private DesignObstacle currentObstacle = DesignObstacles.TREE1;
	private Territory currentTerritory = Territory.PLAYER;

	public StateDesign(String mapName, ControlMap map) {
		this.mapName = mapName;
		this.map = map;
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

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public String getMapName() {
		return mapName;
	}

	public boolean save(File file) {
		return false;
	}

	public int getStartingMoney() {
		return map.getMoney();
	}

	public void setStartingMoney(int money) {
		map.setMoney(money);
	}

	public DesignObstacle getCurrentObstacle() {
		return currentObstacle;
	}

	public void setCurrentObstacle(DesignObstacle obstacle) {
		this.currentObstacle = obstacle;
	}

	public Territory getCurrentTerritory() {
		return currentTerritory;
	}

	public void setCurrentTerritory(Territory territory) {
		this.currentTerritory = territory;
	}

	public int getValuableHitpoints() {
		return map.getValuableObject().getHitPoints();
	}

	public void setValuableHitpoints(int hitpoints) {
		map.getValuableObject().setHitPoints(hitpoints);
	}
}
