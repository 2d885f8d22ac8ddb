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
import java.util.Random;

public class WaveGenerator {
	/*
	 * The job of WaveGenerator is to create a collection of Ghosts. WaveGenerator will take a
	 * ControlMap and create a Wave of Ghosts based on the round number of that ControlMap.
	 */

	public static Collection<Enemy> createWave(ControlMap state, ModelLoader modelLoader,
			TextureLoader textureLoader) {
		/*
		 * Creates a Collection of ghosts based on what the current round is
		 */

		// creating basics and setting up necessities
		final RenderAttachments attachments =
				new RenderAttachments(modelLoader, textureLoader);
		Collection<Enemy> wave = new ArrayList<>();
		final int round = state.getRoundNumber();
		final SpawnArea spawnArea = state.getSpawnArea();
		final Random random = new Random();

		// enemy setup
		RenderAttachment renderAttachment = attachments.whiteGhost1();
		int amount = 10 + round * 5;
		String name = "";

		for (int i = 0; i < amount; i++) {
			name = "CloseRange";

			// flip flopping the names to have a collection of two different ghost types
			if (i % 2 == 1) {
				name = "AwayRange";
			}

			Enemy enemy = new Enemy(name, 0, 0, renderAttachment, 0, 0, 0, false, 0, 0, false, 0, 0);
			enemyStats(enemy, round);
			enemyPosition(enemy, spawnArea, random);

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
			damageValue = 10 + (2 * round);
			fireRate = 3;
			rangeValue = 1;
			hitBoxLength = 10;
			maxHitPoints = 100 + (10 * round);
			movementSpeed = 3;
			resourceValue = round * 10;
		} else {
			damageValue = 4 + (2 * round);
			fireRate = 1;
			rangeValue = 5;
			hitBoxLength = 10;
			maxHitPoints = 50 + (10 * round);
			movementSpeed = 2;
			resourceValue = round * 10;
		}

		enemy.setDamageValue(damageValue);
		enemy.setFireRate(fireRate);
		enemy.setRangeValue(rangeValue);
		enemy.setHitBoxLength(hitBoxLength);
		enemy.setMaxHitPoints(maxHitPoints);
		enemy.setHitPoints(maxHitPoints);
		enemy.setMovementSpeed(movementSpeed);
		enemy.setResourceValue(resourceValue);
	}

	private static void enemyPosition(Enemy enemy, SpawnArea spawnArea, Random random) {
		/*
		 * places enemy inside a spawn area
		 */
		int minX = spawnArea.minX;
		int maxX = spawnArea.maxX;
		int minZ = spawnArea.minZ;
		int maxZ = spawnArea.maxZ;

		int xCor = random.nextInt(maxX - minX + 1) + minX;
		int zCor = random.nextInt(maxZ - minZ + 1) + minZ;

		enemy.setX(xCor);
		enemy.setZ(zCor);
	}
}
