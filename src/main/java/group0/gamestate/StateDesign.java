/*
 * Runs the map editor. On start it registers the camera, the design UI and an inner edit listener
 * with the window, and on stop it removes them. The mode, set through `setMode`, decides what a
 * left press and release over the map does: paint territory cells, add an obstacle, or move the
 * valuable object. Each frame it casts the mouse onto the ground, previews the current obstacle or
 * highlights the cells a release would paint, and then draws the map. `save` writes the map
 * through its own `save` into a file.
 */
package group0.gamestate;

import group0.cg.Camera;
import group0.cg.Raytracer;
import group0.cg.render.Renderer;
import group0.cg.window.Window;
import group0.cg.window.WindowListener;
import group0.coupling.MapRenderer;
import group0.coupling.RenderAttachments;
import group0.gamestate.StatePrepare.PotentialPlacement;
import group0.gamestate.design.DesignObstacle;
import group0.gamestate.design.DesignObstacles;
import group0.gamestate.elements.Obstacle;
import group0.gamestate.maps.ControlMap;
import group0.gamestate.territory.Territory;
import group0.gamestate.territory.TerritoryMap;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.phases.design.UIDesignBase;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.joml.Vector2f;

/**
 * The map design tool: edits the territory, obstacles, cherry blossom and starting money of a map and saves it
 */
public class StateDesign implements GameState {
	public enum Mode {
		FILE, TERRITORY, OBSTACLE, VALUABLE
	}

	private final String mapName;
	private final ControlMap map;
	private final Camera camera;
	private UIContainer ui;
	private Window window;
	private RenderAttachments renderAttachments;
	private MapRenderer mapRenderer;
	private final WindowListener editListener = new EditListener();

	private Mode mode = Mode.FILE;
	private DesignObstacle currentObstacle = DesignObstacles.TREE1;
	/**
	 * Holds whatever the current obstacle's `prepareRender` returned. It is built lazily on the
	 * first obstacle-mode frame with the mouse over the map, and cleared whenever the obstacle
	 * changes, so preparation runs once per obstacle choice.
	 */
	private Object obstaclePreparation;
	private Territory currentTerritory = Territory.PLAYER;
	/**
	 * The ground point under the mouse at the last accepted left press, or null when none is
	 * pending. Territory drags span from this point to the current mouse cell.
	 */
	private Vector2f selectedMousePos;

	public StateDesign(String mapName, ControlMap map) {
		this.mapName = mapName;
		this.map = map;
		this.camera = new Camera(0.0f, 225.0f, 0.0f, 75.0f, 0.0f, -100.0f, 0.0f, -100.0f,
				100 + map.getTerritoryMap().getWidth(), 250.0f, 100 + map.getTerritoryMap().getDepth());
	}

	private void changeMenu(UIContainer newMenu) {
		this.window.removeListener(this.ui);
		this.ui = newMenu;
		this.window.addListener(this.ui);
	}

	@Override
	public void start(Window window, Consumer<GameState> changeGameState) {
		this.window = window;
		window.addListener(this.camera);

		this.renderAttachments = new RenderAttachments(window.getModelLoader(),
				window.getTextureLoader());
		this.mapRenderer = new MapRenderer(window.getRenderer(), window.getModelLoader(),
				window.getTextureLoader());

		// Create UI
		UIHelper helper = new UIHelper(window, this::changeMenu, changeGameState);
		this.ui = UIDesignBase.createDesignMenu(helper, this, this.mode);
		window.addListener(this.ui);
		window.addListener(this.editListener);
	}

	@Override
	public void stop() {
		this.window.removeListener(this.camera);
		this.window.removeListener(this.ui);
		this.window.removeListener(this.editListener);
	}

	@Override
	public void update() {
		this.ui.update();
	}

	/**
	 * Returns the point on the ground under the mouse, or null if the mouse is not over the map
	 */
	private Vector2f mouseOnMap() {
		// The returned vector carries the ground x in `x` and the ground z in `y`.
		Vector2f ground = Raytracer.groundIntersection(this.window.getRenderer(), this.camera);
		TerritoryMap territoryMap = this.map.getTerritoryMap();
		// The upper bounds are exclusive, so casting the point to int always gives a cell index
		// from 0 to width - 1 and 0 to depth - 1.
		if (ground.x >= 0 && ground.y >= 0 && ground.x < territoryMap.getWidth()
				&& ground.y < territoryMap.getDepth()) {
			return ground;
		}
		return null;
	}

	/**
	 * Returns the cells the current territory would be painted on: the enemy spawn rectangle around the mouse, the
	 * rectangle dragged since the press or the cell under the mouse; null if the mouse is not over the map
	 */
	private PotentialPlacement territoryCells() {
		Vector2f mouse = mouseOnMap();
		if (mouse == null) {
			return null;
		}
		int x = (int) mouse.x;
		int z = (int) mouse.y;

		if (this.currentTerritory == Territory.ENEMY) {
			TerritoryMap territoryMap = this.map.getTerritoryMap();
			// Centres the spawn rectangle on the mouse, then clamps it toward the map. Example
			// with a width of 10 on a map 50 wide and the mouse at x = 47: min(42, 40) = 40,
			// max(0, 40) = 40, giving cells 40..49. If the map is narrower than the rectangle, the
			// minimum becomes 0.
			int minX = Math.max(0, Math.min(x - TerritoryMap.ENEMY_SPAWN_WIDTH / 2,
					territoryMap.getWidth() - TerritoryMap.ENEMY_SPAWN_WIDTH));
			int minZ = Math.max(0, Math.min(z - TerritoryMap.ENEMY_SPAWN_DEPTH / 2,
					territoryMap.getDepth() - TerritoryMap.ENEMY_SPAWN_DEPTH));
			return new PotentialPlacement(minX, minZ, minX + TerritoryMap.ENEMY_SPAWN_WIDTH - 1,
					minZ + TerritoryMap.ENEMY_SPAWN_DEPTH - 1);
		} else if (this.selectedMousePos != null) {
			int x1 = (int) this.selectedMousePos.x;
			int z1 = (int) this.selectedMousePos.y;
			return new PotentialPlacement(Integer.min(x1, x), Integer.min(z1, z), Integer.max(x1, x),
					Integer.max(z1, z));
		}
		return new PotentialPlacement(x, z, x, z);
	}

	@Override
	public void render(Renderer renderer) {
		Vector2f mouse = mouseOnMap();
		// Only territory mode computes a rectangle. Every other mode falls through to the
		// single-cell highlight below.
		PotentialPlacement cells = this.mode == Mode.TERRITORY ? territoryCells() : null;

		if (this.mode == Mode.OBSTACLE && mouse != null) {
			if (this.obstaclePreparation == null) {
				this.obstaclePreparation = this.currentObstacle.prepareRender(this.window, this);
			}
			this.currentObstacle.render(renderer, this.obstaclePreparation, (int) mouse.x, (int) mouse.y);
		}

		// the panels are requested before renderControlMap draws the frame, so they are drawn in the same frame
		this.ui.render(renderer);
		mapRenderer.renderControlMap(this.map, camera, groundShader -> {
			if (cells != null) {
				groundShader.selectMultipleCells(cells.minX, cells.minZ, cells.maxX, cells.maxZ);
			} else {
				// This uses the raw float intersection, which may lie outside the map when
				// `mouseOnMap` would return null.
				Vector2f groundMouse = Raytracer.groundIntersection(renderer, this.camera);
				groundShader.selectSingleCell(groundMouse.x, groundMouse.y);
			}
		});

		this.camera.moveCamera();
	}

	// edit the map where it is clicked
	private class EditListener implements WindowListener {
		@Override
		public void onLeftPress(float x, float y) {
			// Only presses left of x = 0.6 in OpenGL screen coordinates start an edit. A press
			// further right leaves `selectedMousePos` as it was.
			if (x < 0.6F) {
				selectedMousePos = mouseOnMap();
			}
		}

		@Override
		public void onLeftRelease(float x, float y) {
			Vector2f mouse = mouseOnMap();
			// An edit needs the press to have started over the map and the release to land on the
			// map, both left of 0.6. Otherwise the press is dropped below.
			if (x < 0.6F && selectedMousePos != null && mouse != null) {
				if (mode == Mode.TERRITORY) {
					PotentialPlacement cells = territoryCells();
					TerritoryMap territoryMap = map.getTerritoryMap();
					if (currentTerritory == Territory.ENEMY) {
						territoryMap.setRectangle(Territory.ENEMY, cells.minX, cells.minZ, cells.maxX,
								cells.maxZ);
					} else {
						// the enemy territory only moves as a whole
						for (int cellX = cells.minX; cellX <= cells.maxX; cellX++) {
							for (int cellZ = cells.minZ; cellZ <= cells.maxZ; cellZ++) {
								if (territoryMap.at(cellX, cellZ) != Territory.ENEMY) {
									territoryMap.setAt(cellX, cellZ, currentTerritory);
								}
							}
						}
					}
				} else if (mode == Mode.OBSTACLE) {
					// The last argument is twice the hitbox radius plus one; a radius of 2 gives
					// 5.
					map.getObstacles().add(new Obstacle(currentObstacle.getName(), (int) mouse.x,
							(int) mouse.y, currentObstacle.getRenderAttachment(renderAttachments),
							currentObstacle.getHitboxRadius() * 2 + 1));
				} else if (mode == Mode.VALUABLE) {
					map.getValuableObject().setX((int) mouse.x);
					map.getValuableObject().setZ((int) mouse.y);
				}
			}
			// Cleared on every release, so each drag needs a new press.
			selectedMousePos = null;
		}
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public String getMapName() {
		return mapName;
	}

	/**
	 * Saves the map to the given file, creating its folder if needed
	 *
	 * @param file the file to write
	 * @return whether the map was saved
	 */
	public boolean save(File file) {
		// The result of `mkdirs` is ignored. A failed write shows up as the `IOException` below,
		// which returns false.
		file.getParentFile().mkdirs();
		try (DataOutputStream output = new DataOutputStream(Files.newOutputStream(file.toPath()))) {
			map.save(output);
			return true;
		} catch (IOException io) {
			io.printStackTrace();
			return false;
		}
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
		// Dropping the preparation makes the next obstacle-mode frame call `prepareRender` for the
		// new obstacle.
		this.obstaclePreparation = null;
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

	/**
	 * Setting both the current and the maximum hit points makes the map start with the valuable
	 * object at full health.
	 */
	public void setValuableHitpoints(int hitpoints) {
		map.getValuableObject().setHitPoints(hitpoints);
		map.getValuableObject().setMaxHitPoints(hitpoints);
	}
}
