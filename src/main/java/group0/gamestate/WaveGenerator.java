package group0.gamestate;

import group0.cg.render.model.ModelLoader;
import group0.cg.render.texture.TextureLoader;
import group0.coupling.RenderAttachments;
import group0.gamestate.elements.Enemy;
import group0.gamestate.elements.RenderAttachment;
import group0.gamestate.elements.SpawnArea;
import group0.gamestate.maps.ControlMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class WaveGenerator {
	/*
	 * The job of WaveGenerator is to create a collection of Ghosts. WaveGenerator will take a
	 * ControlMap and create a Wave of Ghosts based on the round number of that ControlMap.
	 */

	public static Collection<Enemy> createWave(ControlMap map, ModelLoader modelLoader,
			TextureLoader textureLoader) {
		/*
		 * Creates a Collection of ghosts based on what the current round is
		 */

		// creating basics and setting up necessities
		final RenderAttachments attachments =
				new RenderAttachments(modelLoader, textureLoader);
		Collection<Enemy> wave = new ArrayList<>();
		final int round = map.getRoundNumber();
		final SpawnArea spawnArea = map.getSpawnArea();
		// Unseeded, so the spawn order differs on every wave.
		final Random random = new Random();

		// enemy setup
		RenderAttachment renderAttachment = attachments.whiteGhost1();
		// Round 3 gives 10 + 15 = 25 enemies.
		int amount = 10 + round * 5;
		String name = "";
		List<int[]> cells = spawnCells(spawnArea, random);

		for (int i = 0; i < amount; i++) {
			name = "CloseRange";

			// flip flopping the names to have a collection of two different ghost types
			if (i % 2 == 1) {
				name = "AwayRange";
			}

			Enemy enemy = new Enemy(name, 0, 0, renderAttachment, 0, 0, 0, false, 0, 0, false, 0, 0);
			enemyStats(enemy, round);
			// Wraps around when there are more enemies than cells, so later enemies share cells.
			// An empty cell list makes the modulo throw ArithmeticException.
			enemyPosition(enemy, cells.get(i % cells.size()));

			wave.add(enemy);
		}

		return wave;
	}

	private static void enemyStats(Enemy enemy, int round) {
		/*
		 * Applies stats to an enemy based on a round
		 * 
		 * @param enemy an enemy that has a rendering attachment already applied
		 * 
		 * @param round the round number which informs us of how difficult to make each enemy
		 */
		int damageValue = 0;
		int fireRate = 0;
		int rangeValue = 0;
		int hitBoxLength = 0;
		int maxHitPoints = 0;
		int movementSpeed = 0;
		int resourceValue = 0;

		if (enemy.getName().equals("CloseRange")) {
			// Round 2 gives CloseRange 14 damage and 120 hit points, and AwayRange 8 damage and 70
			// hit points.
			damageValue = 10 + (2 * round);
			fireRate = 3;
			rangeValue = 1;
			hitBoxLength = 4;
			maxHitPoints = 100 + (10 * round);
			movementSpeed = 3;
			resourceValue = round * 10;
		} else {
			damageValue = 4 + (2 * round);
			fireRate = 1;
			rangeValue = 5;
			hitBoxLength = 4;
			maxHitPoints = 50 + (10 * round);
			movementSpeed = 2;
			resourceValue = round * 10;
		}

		enemy.setDamageValue(damageValue);
		enemy.setFireRate(fireRate);
		enemy.setRangeValue(rangeValue);
		enemy.setHitBoxLength(hitBoxLength);
		enemy.setMaxHitPoints(maxHitPoints);
		// Enemies start at full health.
		enemy.setHitPoints(maxHitPoints);
		enemy.setMovementSpeed(movementSpeed);
		enemy.setResourceValue(resourceValue);
	}

	private static List<int[]> spawnCells(SpawnArea spawnArea, Random random) {
		/*
		 * the cells of a grid inside a spawn area in random order, far enough apart that enemies
		 * (hitbox 4) on two of them do not overlap and leave a way between them
		 */
		List<int[]> cells = new ArrayList<>();
		// Steps of 10 from the min corner; the max edge is included only when a step lands on it.
		// A spawn area with min above max yields no cells.
		for (int xCor = spawnArea.minX; xCor <= spawnArea.maxX; xCor += 10) {
			for (int zCor = spawnArea.minZ; zCor <= spawnArea.maxZ; zCor += 10) {
				cells.add(new int[] { xCor, zCor });
			}
		}
		Collections.shuffle(cells, random);
		return cells;
	}

	private static void enemyPosition(Enemy enemy, int[] cell) {
		/*
		 * places enemy on a cell inside a spawn area
		 */
		enemy.setX(cell[0]);
		enemy.setZ(cell[1]);
	}
}
