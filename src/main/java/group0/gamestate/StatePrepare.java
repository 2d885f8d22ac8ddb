/*
 * Runs the preparation phase, in which the player picks a defensive object through the UI and
 * places it on the control map with the mouse. start registers the camera, the UI and a
 * SelectionListener, and builds a one-pixel white texture for the placement preview; it must run
 * before the other methods, because it sets the window and loaders they use. Each frame, canPlace
 * turns the ray-ground intersection into a PotentialPlacement: a square for a Tower, or a
 * rectangle snapped to whole segments for a Wall dragged from the press point. That placement
 * drives the preview model and the highlighted ground cells, and a left release commits it through
 * map.makePlacement.
 */
package group0.gamestate;

import group0.cg.Camera;
import group0.cg.Raytracer;
import group0.cg.render.Renderer;
import group0.cg.render.model.RawModel;
import group0.cg.render.model.TexturedModel;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.texture.Texture;
import group0.cg.render.texture.TextureStyle;
import group0.cg.window.Window;
import group0.cg.window.WindowListener;
import group0.coupling.BasicRenderAttachment;
import group0.coupling.MapRenderer;
import group0.coupling.RenderAttachments;
import group0.gamestate.elements.DefensiveObject;
import group0.gamestate.elements.Tower;
import group0.gamestate.elements.Wall;
import group0.gamestate.maps.ControlMap;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.phases.UIPreparationPhase;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

public class StatePrepare implements GameState {
	private final ControlMap map;
	private final Camera camera;
	private UIContainer ui;
	private Window window;
	private RenderAttachments renderAttachments;

	/**
	 * Null means nothing is selected: canPlace then returns null and only the cell under the
	 * cursor is highlighted.
	 */
	private DefensiveObject currentTower;
	/**
	 * Kept so that after each placement changeCurrentTower can build a fresh object of the same
	 * kind.
	 */
	private int currentTowerIndex;
	private Texture indicatorTexture;
	/**
	 * Ground point where the left press started, or null when no drag is in progress; wall
	 * placement needs it as one corner.
	 */
	private Vector2f selectedMousePos;
	private SelectionListener selectionListener;
	private MapRenderer mapRenderer;

	public StatePrepare(ControlMap world) {
		this(world,
				new Camera(0.0f, 225.0f, 0.0f, 75.0f, 0.0f, -100.0f, 0.0f, -100.0f,
						100 + world.getTerritoryMap().getWidth(), 250.0f,
						100 + world.getTerritoryMap().getDepth()));
	}

	public StatePrepare(ControlMap world, Camera camera) {
		this.map = world;
		this.camera = camera;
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
		map.setAttackingRound(false);

		this.renderAttachments = new RenderAttachments(window.getModelLoader(),
				window.getTextureLoader());
		this.mapRenderer = new MapRenderer(window.getRenderer(), window.getModelLoader(),
				window.getTextureLoader());

		// Create UI
		UIHelper helper = new UIHelper(window, this::changeMenu, changeGameState);
		this.ui = UIPreparationPhase.createPreparationPhase(helper, this.map, camera, this);
		window.addListener(this.ui);
		window.addListener(this.selectionListener = new SelectionListener());

		// A single white texel lets the indicator reuse an object's mesh while drawing it in plain
		// white.
		BufferedImage whiteImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		whiteImage.setRGB(0, 0, Color.WHITE.getRGB());
		this.indicatorTexture = window.getTextureLoader().fromImage(whiteImage, false,
				TextureStyle.PIXELATED);
	}

	@Override
	public void stop() {
		this.window.removeListener(this.camera);
		this.window.removeListener(this.ui);
		this.window.removeListener(this.selectionListener);
	}

	@Override
	public void update() {
		this.ui.update();
	}

	/**
	 * Inclusive integer cell bounds plus center. The first constructor, with center 10 and radius
	 * 2, gives 8..12; the second takes the midpoint, so 3..8 gives center 5.5.
	 */
	public static class PotentialPlacement {
		public final int minX;
		public final int minZ;
		public final int maxX;
		public final int maxZ;

		public final float centerX;
		public final float centerZ;

		public PotentialPlacement(int centerX, int centerZ, int hitboxRadius) {
			this.minX = centerX - hitboxRadius;
			this.minZ = centerZ - hitboxRadius;
			this.maxX = centerX + hitboxRadius;
			this.maxZ = centerZ + hitboxRadius;

			this.centerX = centerX;
			this.centerZ = centerZ;
		}

		public PotentialPlacement(int minX, int minZ, int maxX, int maxZ) {
			this.minX = minX;
			this.minZ = minZ;
			this.maxX = maxX;
			this.maxZ = maxZ;

			this.centerX = (maxX + minX) / 2.0f;
			this.centerZ = (maxZ + minZ) / 2.0f;
		}
	}

	/**
	 * Returns null when nothing is selected, when a Wall has no press point, when the drag is too
	 * short, or when the map refuses the area or price.
	 */
	public PotentialPlacement canPlace() {
		if (this.currentTower instanceof Tower) {
			Vector2f groundIntersection = Raytracer.groundIntersection(this.window.getRenderer(),
					camera);
			return canPlace((Tower) this.currentTower, (int) groundIntersection.x,
					(int) groundIntersection.y);
		} else if (this.currentTower instanceof Wall && selectedMousePos != null) {
			Vector2f groundIntersection = Raytracer.groundIntersection(this.window.getRenderer(),
					camera);

			int x1 = (int) selectedMousePos.x;
			int z1 = (int) selectedMousePos.y;
			int x2 = (int) groundIntersection.x;
			int z2 = (int) groundIntersection.y;

			// One wall segment plus one cell of gap; a hitbox of 4 gives a step of 5.
			int stepSize = this.currentTower.getHitboxLength() + 1;

			// Inclusive span, so a drag from x 10 to 22 gives a width of 13.
			int width = Math.abs(x2 - x1) + 1;
			int depth = Math.abs(z2 - z1) + 1;

			if (width < stepSize || depth < stepSize) {
				return null;
			}

			// Pulls the far corner back toward the start so the span is a whole number of steps:
			// width 13 with step 5 leaves 3, so x2 moves from 22 to 19 and the span becomes
			// 10..19, two segments.
			int overWidth = width % stepSize;
			int overDepth = depth % stepSize;

			if (x2 > x1) {
				x2 -= overWidth;
			} else {
				x2 += overWidth;
			}

			if (z2 > z1) {
				z2 -= overDepth;
			} else {
				z2 += overDepth;
			}

			int minX = Integer.min(x1, x2);
			int minZ = Integer.min(z1, z2);
			int maxX = Integer.max(x1, x2);
			int maxZ = Integer.max(z1, z2);

			// Segment count along x times segment count along z times unit price; the untrimmed
			// width still divides to the same count, since 13/5 and 10/5 are both 2.
			int price = (width / stepSize) * (depth / stepSize) * this.currentTower.getPrice();

			if (map.canPlace(minX, minZ, maxX, maxZ, price)) {
				return new PotentialPlacement(minX, minZ, maxX, maxZ);
			}
		}

		return null;
	}

	/**
	 * Integer halving, so a hitbox of 5 gives radius 2 and a 5x5 square, 8..12 around center 10.
	 */
	private PotentialPlacement canPlace(Tower tower, int centerX, int centerZ) {
		int radius = tower.getHitboxLength() / 2;
		if (map.canPlace(centerX - radius, centerZ - radius, centerX + radius, centerZ + radius,
				tower.getPrice())) {
			return new PotentialPlacement(centerX, centerZ, radius);
		}

		return null;
	}

	@Override
	public void render(Renderer renderer) {
		// Computed once per frame and shared by the preview and the ground highlight, so both show
		// the same area.
		PotentialPlacement placement = canPlace();

		if (placement != null) {
			if (this.currentTower instanceof Tower) {
				RawModel model = ((BasicRenderAttachment) this.currentTower.getRenderAttachment())
						.getModel().getModel();
				TexturedModel indicatorModel = new TexturedModel(model, this.indicatorTexture);
				renderer.requestRender(RenderPhases.BASIC, indicatorModel, () -> {
					// Tower preview is moved to the placement center, shifted by half a unit on x
					// and z, and scaled by 5 on every axis.
					RenderPhases.BASIC.getShader()
							.loadTransformationMatrices(
									new Matrix4f[] {
											new Matrix4f().translation(placement.centerX + 0.5f,
													0.0f, placement.centerZ + 0.5f).scale(5.0f) });
					GL11.glDrawElements(GL11.GL_TRIANGLES, model.getIndexCount(),
							GL11.GL_UNSIGNED_INT, 0L);
				});
			}
			if (this.currentTower instanceof Wall) {
				RawModel model = ((BasicRenderAttachment) this.currentTower.getRenderAttachment())
						.getModel().getModel();
				TexturedModel indicatorModel = new TexturedModel(model, this.indicatorTexture);
				renderer.requestRender(RenderPhases.BASIC, indicatorModel, () -> {
					// Wall preview is stretched over the inclusive span, so 10..19 scales x by 10,
					// with height 5.
					RenderPhases.BASIC.getShader()
							.loadTransformationMatrices(
									new Matrix4f[] {
											new Matrix4f()
													.translation(placement.centerX + 0.5f, 0.0f,
															placement.centerZ + 0.5f)
													.scale(placement.maxX - placement.minX + 1,
															5.0f,
															placement.maxZ - placement.minZ + 1) });
					GL11.glDrawElements(GL11.GL_TRIANGLES, model.getIndexCount(),
							GL11.GL_UNSIGNED_INT, 0L);
				});
			}
		}
		// Highlights the whole placement rectangle when one is valid; otherwise it highlights the
		// single cell under the cursor.
		mapRenderer.renderControlMap(this.map, camera, groundShader -> {
			if (placement != null) {
				groundShader.selectMultipleCells(placement.minX, placement.minZ, placement.maxX,
						placement.maxZ);
			} else {
				Vector2f groundMouse = Raytracer.groundIntersection(renderer, this.camera);
				groundShader.selectSingleCell(groundMouse.x, groundMouse.y);
			}
		});

		this.camera.moveCamera();
		this.ui.render(renderer);
	}

	// select an object and use it
	private class SelectionListener implements WindowListener {
		/**
		 * Clears any stale drag start when a new listener is created in start.
		 */
		SelectionListener() {
			selectedMousePos = null;
		}

		@Override
		public void onKeyPressed(int key) {
			// Escape cancels the drag, and index 0 falls to the else branch of changeCurrentTower,
			// deselecting the object.
			if (key == GLFW.GLFW_KEY_ESCAPE) {
				selectedMousePos = null;
				changeCurrentTower(0);
			}
		}

		@Override
		public void onLeftPress(float x, float y) {
			// Only presses with x below 0.6 start a drag; other presses are ignored here.
			if (x < 0.6F) {
				selectedMousePos = Raytracer.groundIntersection(window.getRenderer(), camera);
			}
		}

		@Override
		public void onLeftRelease(float x, float y) {
			// Checks just one unit price up front; the full price of a wall run is checked inside
			// map.canPlace.
			if (currentTower != null && x < 0.6F && map.getMoney() >= currentTower.getPrice()) {

				PotentialPlacement placement = canPlace();

				if (placement != null) {

					if (currentTower instanceof Tower) {
						map.makePlacement(currentTower, (int) placement.centerX,
								(int) placement.centerZ, false);
						// Replaces the placed object with a new instance, so the next placement
						// does not reuse the one just given to the map.
						changeCurrentTower(currentTowerIndex);
					}

					if (currentTower instanceof Wall) {
						System.out.println("maxX is " + placement.maxX + " and maxZ is "
								+ placement.maxZ);
						// Visits segment centers starting at min plus half a hitbox. For 10..19
						// with hitbox 4, this gives offset 2, step 5 and centers 12 and 17.
						int stepSize = currentTower.getHitboxLength() + 1;
						int offset = currentTower.getHitboxLength() / 2;
						for (int wallX = placement.minX + offset; wallX <= placement.maxX; wallX +=
								stepSize) {
							for (int wallZ = placement.minZ + offset; wallZ <= placement.maxZ; wallZ +=
									stepSize) {
								map.makePlacement(currentTower, wallX, wallZ, false);
								// Renewed after each segment, so every makePlacement call receives
								// its own Wall.
								changeCurrentTower(currentTowerIndex);
							}
						}
					}
				}
			}
			// Runs on every release, placed or not, so the next wall needs a fresh press.
			selectedMousePos = null;
		}
	}

	/**
	 * Index 1 selects a Wall, 2 to 4 select towers with different attachments and stats, and any
	 * other index clears the selection.
	 */
	public void changeCurrentTower(int index) {

		this.currentTowerIndex = index;

		if (index == 1) {
			this.currentTower =
					new Wall(this.renderAttachments.fromId(4), 0, 0, 8, 50, 50, "Wall", 2, 1, 50);
		} else if (index == 2) {
			this.currentTower =
					new Tower("Tree", 0, 0, renderAttachments.fromId(5), 10, 20, 2, 30, 100, 20, 2,
							20, false);
		} else if (index == 3) {
			this.currentTower =
					new Tower("Basic", 0, 0, renderAttachments.fromId(6), 15, 20, 2, 36, 100, 20, 2,
							20, false);
		} else if (index == 4) {
			this.currentTower =
					new Tower("Mortar", 0, 0, renderAttachments.fromId(3), 20, 30, 2, 30, 100, 20,
							2, 20, false);
		} else {
			this.currentTower = null;
		}
	}

	public DefensiveObject getCurrentTower() {
		return this.currentTower;
	}
}
