/*
 * Keeps a per-cell movement cost for one enemy on the control map's grid, and updates it step by
 * step as the game changes. Each element's footprint is widened by half that enemy's hitbox on
 * every side and clamped to the grid. Obstacles then add a large cost, and towers add damage times
 * fire rate. Walls and towers put multipliers on the border of their area, and these scale the
 * cost inside it. Obstacles and other enemies are counted per cell, and any counted cell reads as
 * OBSTACLE_VALUE in the final map. On each observed move an element's contribution is removed
 * under its old state and added back under its new one, so every add needs a remove over the same
 * area.
 */
package group0.gamestate.maps;

import group0.gamestate.elements.DefensiveObject;
import group0.gamestate.elements.Enemy;
import group0.gamestate.elements.Obstacle;
import group0.gamestate.elements.Placeable;
import group0.gamestate.elements.Tower;
import group0.gamestate.elements.Traversable;
import group0.gamestate.elements.Wall;
import group0.gamestate.moves.EnemyAttackMove;
import group0.gamestate.moves.Move;
import group0.gamestate.moves.TraversalMove;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class TraversalMap implements Observer {

	/**
	 * Base cost per cell, indexed [z][x], starting at 1. The summed additive costs here are
	 * already scaled by the current multiplierMap values.
	 */
	double[][] costMap;
	/**
	 * Per cell, the tower and multiplier add steps covering it minus the removes. A tower counts
	 * twice: once directly and once through its own multiplier.
	 */
	int[][] traversalMap;
	/**
	 * Per cell, how many obstacles and other enemies cover it. Any count above zero blocks the
	 * cell in finalCostMap.
	 */
	int[][] obstacleMap;
	/**
	 * Summed multipliers on the border cells of each area. Zero means no multiplier and leaves
	 * costMap unscaled there.
	 */
	double[][] multiplierMap;
	/**
	 * costMap with blocked cells replaced by OBSTACLE_VALUE. Only the area each change touches is
	 * refreshed.
	 */
	private double[][] finalCostMap;
	Enemy enemyType;
	/**
	 * Added to costMap for obstacles, and also written into finalCostMap as the blocked marker.
	 */
	double OBSTACLE_VALUE = 100000;
	ControlMap cm;
	Map<String, Integer> valueFunction;
	
	/**
	 * Creates a traversal map for an enemy type
	 * @param enemyType
	 *
	 */
	TraversalMap(ControlMap cm, Enemy enemyType) {
		this.cm = cm;
		this.enemyType = enemyType;
		cm.addObserver(this);
		ComputeMap();
	}

	/**
	 * Builds every grid from scratch out of the control map's current contents. The sizes come
	 * from the control map grid, which must have at least one row.
	 */
	private void ComputeMap() {
		int width = cm.getMap()[0].length;
		int depth = cm.getMap().length;
		costMap = new double[depth][width];
		traversalMap = new int[depth][width];
		multiplierMap = new double[depth][width];
		obstacleMap = new int[depth][width];
		finalCostMap = new double[depth][width];
		for (int i = 0; i < depth; i++) {
			for (int j = 0; j < width; j++) {
				costMap[i][j] = 1;
			}
		}
		for (Obstacle o : cm.getObstacles()) {
			addObstacle(o);
		}
		for (DefensiveObject t : cm.getDefences()) {
			if (t.isTower()) {
				addTower((Tower) t);
			}
		}
		// Walls are applied in a second pass, so their multipliers scale costs that already hold
		// every tower's value.
		for (DefensiveObject w : cm.getDefences()) {
			if (w.isWall()) {
				addCurrentMultiplier((Wall) w);
			}
		}
		// One full refresh, because obstacles only touched costMap and obstacleMap.
		recomputeFinalCostMap(0, width - 1, 0, depth - 1);
		for (Enemy e : cm.getEnemies()) {
			// This is an identity check: only the very instance this map is built for is left out,
			// since an enemy does not block its own path.
			if (e != enemyType) {
				addEnemy(e);
			}
		}
	}
	
	/**
	 * No range check is done, so the bounds must already be clamped to the grid, as every caller
	 * does.
	 */
	void incrementTraversalMap(int startX, int endX, int startZ, int endZ, int value) {
		for (int i = startZ; i <= endZ; i++) {
			for (int j = startX; j <= endX; j++) {
				traversalMap[i][j] += value;
			}
		}
	}

	void addEnemy(Enemy e) {
		int positionX = e.getX();
		int positionZ = e.getZ();
		int length = e.getHitboxLength();
		int enemyTypeLength = enemyType.getHitboxLength();

		// Example: an enemy at x 5 with hitbox 3, for an enemyType with hitbox 2, gives startX = 5
		// - 1 - 1 = 3 and endX = 5 + 1 + 1 = 7, clamped to 0 and width - 1.
		int startX = Math.max(positionX - length / 2  - enemyTypeLength / 2, 0);
		int startZ = Math.max(positionZ - length / 2 - enemyTypeLength / 2, 0);
		int endX = Math.min(positionX + length / 2 + enemyTypeLength / 2, costMap[0].length - 1);
		int endZ = Math.min(positionZ + length / 2 + enemyTypeLength / 2, costMap.length - 1);

		// Enemies only raise the block count and overwrite finalCostMap. costMap is left alone, so
		// removeEnemy can restore it.
		incrementObstacleMap(startX, endX, startZ, endZ, 1);
		for (int i = startZ; i <= endZ; i++) {
			for (int j = startX; j <= endX; j++) {
				finalCostMap[i][j] = OBSTACLE_VALUE;
			}
		}
	}
	
	void removeEnemy(Enemy e) {
		int positionX = e.getX();
		int positionZ = e.getZ();
		int length = e.getHitboxLength();
		int enemyTypeLength = enemyType.getHitboxLength();

		int startX = Math.max(positionX - length / 2  - enemyTypeLength / 2, 0);
		int startZ = Math.max(positionZ - length / 2 - enemyTypeLength / 2, 0);
		int endX = Math.min(positionX + length / 2 + enemyTypeLength / 2, costMap[0].length - 1);
		int endZ = Math.min(positionZ + length / 2 + enemyTypeLength / 2, costMap.length - 1);

		incrementObstacleMap(startX, endX, startZ, endZ, -1);
		for (int i = startZ; i <= endZ; i++) {
			for (int j = startX; j <= endX; j++) {
				// A cell still covered by another obstacle or enemy stays blocked; otherwise it
				// falls back to its underlying cost.
				finalCostMap[i][j] = obstacleMap[i][j] > 0 ? OBSTACLE_VALUE : costMap[i][j];
			}
		}
	}

	private void incrementObstacleMap(int startX, int endX, int startZ, int endZ, int value) {
		for (int i = startZ; i <= endZ; i++) {
			for (int j = startX; j <= endX; j++) {
				obstacleMap[i][j] += value;
			}
		}		
	}
	
	void addTower(Tower t) { 
		int positionX = t.getX();
		int positionZ = t.getZ();
		int length = t.getHitboxLength();
		int enemyTypeLength = enemyType.getHitboxLength();
		
		int startX = Math.max(positionX - length / 2 - enemyTypeLength / 2, 0); 
		int startZ = Math.max(positionZ - length / 2  - enemyTypeLength / 2, 0);
		int endX = Math.min(positionX + length / 2 + enemyTypeLength / 2, costMap[0].length - 1);  
		int endZ = Math.min(positionZ + length / 2 + enemyTypeLength / 2, costMap.length - 1); 
		// Example: damage 4 and fire rate 2 add 8 to every cell in the area. removeTower
		// recomputes the same product, so both values must be unchanged between add and remove.
		int value = t.getDamageValue() * t.getFireRate();
		
		incrementTraversalMap(startX, endX, startZ, endZ, 1);
		// Wall multipliers in the area are divided out first, so the tower value is added to the
		// unscaled cost; putting the walls back then scales the new sum.
		removeWalls(startX, endX, startZ, endZ);
		addCost(startX, endX, startZ, endZ, value);
		addWalls(startX, endX, startZ, endZ);
		// The tower also places its own multiplier on the border of its area.
		addCurrentMultiplier(t);
		recomputeFinalCostMap(startX, endX, startZ, endZ);
	}
	
	/**
	 * Blocked cells get OBSTACLE_VALUE whatever their cost; all other cells copy costMap.
	 */
	void recomputeFinalCostMap(int startX, int endX, int startZ, int endZ) {
		for (int i = startZ; i <= endZ; i++) {
			for (int j = startX; j <= endX; j++) {
				if(obstacleMap[i][j] > 0) {
					finalCostMap[i][j] = OBSTACLE_VALUE;
				} else {
					finalCostMap[i][j] = costMap[i][j]; 
				}
			}
		}		
	}

	void addObstacle(Obstacle o) { 
		int positionX = o.getX();
		int positionZ = o.getZ();
		int length = o.getHitboxLength();
		
		int enemyTypeLength = enemyType.getHitboxLength();
		
		int startX = Math.max(positionX - length / 2  - enemyTypeLength / 2, 0); 
		int startZ = Math.max(positionZ - length / 2  - enemyTypeLength / 2, 0);
		int endX = Math.min(positionX + length / 2 + enemyTypeLength / 2, costMap[0].length - 1);  
		int endZ = Math.min(positionZ + length / 2 + enemyTypeLength / 2, costMap.length - 1); 
		
		// Obstacles both add cost and raise the block count, so the cell is blocked in
		// finalCostMap and stays expensive in costMap.
		addCost(startX, endX, startZ, endZ, OBSTACLE_VALUE);
		incrementObstacleMap(startX, endX, startZ, endZ, 1);
	}
	
	void removeTower(Tower t) { 
		int positionX = t.getX();
		int positionZ = t.getZ();
		int length = t.getHitboxLength();
		int enemyTypeLength = enemyType.getHitboxLength();
		
		// same area as in addTower, so removal undoes it exactly
		int startX = Math.max(positionX - length / 2 - enemyTypeLength / 2, 0); 
		int startZ = Math.max(positionZ - length / 2 - enemyTypeLength / 2, 0);
		int endX = Math.min(positionX + length / 2 + enemyTypeLength / 2, costMap[0].length - 1);  
		int endZ = Math.min(positionZ + length / 2 + enemyTypeLength / 2, costMap.length - 1); 
		int value = t.getDamageValue() * t.getFireRate();
		
		incrementTraversalMap(startX, endX, startZ, endZ, -1);
		removeWalls(startX, endX, startZ, endZ);
		// The tower's multiplier comes out while the walls are still removed, mirroring addTower
		// in reverse.
		removeCurrentMultiplier(t);
		addCost(startX, endX, startZ, endZ, -value);
		addWalls(startX, endX, startZ, endZ);
		recomputeFinalCostMap(startX, endX, startZ, endZ);
	}
	
	/**
	 * Divides each area cell by its current multiplier, adds this element's multiplier on the
	 * area's border, then multiplies back by the new value. Example: a border cell with multiplier
	 * 2 and cost 6, given 1.5, becomes 6 / 2 = 3 and then 3 * 3.5 = 10.5.
	 */
	void addCurrentMultiplier(Traversable w) {
		int positionX = w.getX();
		int positionZ = w.getZ();
		int length = w.getHitboxLength();
		int enemyTypeLength = enemyType.getHitboxLength();
		
		int startX = Math.max(positionX - length / 2 - enemyTypeLength / 2, 0); 
		int startZ = Math.max(positionZ - length / 2 - enemyTypeLength / 2, 0);
		int endX = Math.min(positionX + length / 2 + enemyTypeLength / 2, costMap[0].length - 1);  
		int endZ = Math.min(positionZ + length / 2 + enemyTypeLength / 2, costMap.length - 1);  
		double MultiplierValue = w.getCurrentTraversalMultiplier(); 
		
		removeMultiplierMap(startX, endX, startZ, endZ);
		addMultiplier(startX, endX, startZ, endZ, MultiplierValue);
		applyMultiplierMap(startX, endX, startZ, endZ);
		incrementTraversalMap(startX, endX, startZ, endZ, 1);
		recomputeFinalCostMap(startX, endX, startZ, endZ);
	}
	
	/**
	 * Inverse of addCurrentMultiplier. It reads getCurrentTraversalMultiplier again, so that call
	 * must return the value it gave when the element was added.
	 */
	void removeCurrentMultiplier(Traversable w) {
		int positionX = w.getX();
		int positionZ = w.getZ();
		int length = w.getHitboxLength();
		int enemyTypeLength = enemyType.getHitboxLength();
		
		int startX = Math.max(positionX - length / 2 - enemyTypeLength / 2, 0); 
		int startZ = Math.max(positionZ - length / 2 - enemyTypeLength / 2, 0);
		int endX = Math.min(positionX + length / 2 + enemyTypeLength / 2, costMap[0].length - 1);  
		int endZ = Math.min(positionZ + length / 2 + enemyTypeLength / 2, costMap.length - 1);  
		double MultiplierValue = w.getCurrentTraversalMultiplier();
		
		removeMultiplierMap(startX, endX, startZ, endZ); 
		addMultiplier(startX, endX, startZ, endZ, -MultiplierValue);
		applyMultiplierMap(startX, endX, startZ, endZ);
		incrementTraversalMap(startX, endX, startZ, endZ, -1);
		recomputeFinalCostMap(startX, endX, startZ, endZ);
	}

	private void applyMultiplierMap(int startX, int endX, int startZ, int endZ) {
		for (int i = startZ; i <= endZ; i++) {
			for (int j = startX; j <= endX; j++) {
				if (multiplierMap[i][j] != 0) {costMap[i][j] *= multiplierMap[i][j];}
			}
		}
	}

	/**
	 * This must run before multiplierMap changes, or the old factor stays baked into costMap.
	 */
	private void removeMultiplierMap(int startX, int endX, int startZ, int endZ) {
		for (int i = startZ; i <= endZ; i++) {
			for (int j = startX; j <= endX; j++) {
				if (multiplierMap[i][j] == 0) {continue;} // no multiplier on this cell
				costMap[i][j] /= multiplierMap[i][j];
			}
		}
	}

	/**
	 * Collects the walls standing on cells in the area, then reapplies each one's multiplier.
	 */
	private void addWalls(int startX, int endX, int startZ, int endZ) {
		ArrayList<Wall> list = new ArrayList<Wall>(); 
		for (int i = startZ; i <= endZ; i++) {
			for (int j = startX; j <= endX; j++) {
				Placeable object = cm.getMap()[i][j];
				if (object != null && object.isWall()) {
					list.add((Wall) object);
				}
			}
		}
		for (Wall w : list) {
			addCurrentMultiplier(w);
		}
	}


	private void removeWalls(int startX, int endX, int startZ, int endZ) {
		ArrayList<Wall> list = new ArrayList<Wall>(); 
		for (int i = startZ; i <= endZ; i++) {
			for (int j = startX; j <= endX; j++) {
				Placeable object = cm.getMap()[i][j];
				if (object != null && object.isWall()) {
					list.add((Wall) object);
				}
			}
		}
		for (Wall w : list) {
			removeCurrentMultiplier(w);
		}
	}

	/**
	 * Same border ring as addMultiplier, with the multiplier negated.
	 */
	private void removeMultipliers(int startX, int endX, int startZ, int endZ, float multiplier) {
		addMultiplier(startX, endX, startZ, endZ, -multiplier);		
	}

	/**
	 * Only the border ring changes: the full left and right columns, then the top and bottom rows
	 * without their corners, so each corner is counted once. Example: the area 3..7 by 3..7
	 * touches 10 + 6 = 16 cells.
	 */
	private void addMultiplier(int startX, int endX, int startZ, int endZ, double multiplier) {
		for (int i = startZ; i <= endZ; i++) {
			multiplierMap[i][startX] += multiplier;
			multiplierMap[i][endX] += multiplier;
		}
		for (int i = startX + 1; i < endX; i++) {
			multiplierMap[startZ][i] += multiplier;
			multiplierMap[endZ][i] += multiplier;
		}
	}

	/**
	 * A flat addition over the rectangle. Tower callers run it while the wall multipliers are
	 * divided out.
	 */
	void addCost(int startX, int endX, int startZ, int endZ, double value) { 
		for (int i = startZ; i <= endZ; i++) {
			for (int j = startX; j <= endX; j++) {
				costMap[i][j] += value;
			}
		}		
	}

	@Override
	public void update(Observable o, Object arg) {
		Move m = (Move) arg;
		if (m.isAttackMove()) {
			if (m.isEnemyAttackMove() && ((EnemyAttackMove) m).getTarget() != null) { // a defence is attacked
				int targetPositionX = ((EnemyAttackMove) m).getTargetPositionX();
				int targetPositionZ = ((EnemyAttackMove) m).getTargetPositionZ();
				Traversable target = ((EnemyAttackMove) m).getTarget();
				int targetHP = target.getHitPoints();
				// the move itself lowers the hit points after all cost maps are updated
				int targetNewHP = targetHP - ((EnemyAttackMove) m).getAttacker().getDamageValue();
				// The target is destroyed, so its contribution is removed and never re-added. The
				// setHitPoints call writes back the unchanged value.
				if (targetNewHP <= 0) {
					target.setHitPoints(targetHP);
					if (target.isTower()) {
						removeTower((Tower)target);
					} else {
						removeCurrentMultiplier(target);
					}
				} else {
					// The contribution is removed under the old hit points and added under the new
					// ones. The old value is then restored, so the next observing map starts from
					// the same hit points.
					if (target.isTower()) {
						removeTower((Tower)target);
						target.setHitPoints(targetNewHP);
						addTower((Tower)target);
					} else {
						removeCurrentMultiplier(target);
						target.setHitPoints(targetNewHP);
						addCurrentMultiplier(target);
						
					}
					target.setHitPoints(targetHP);
				}
			}
		}
		else if (m.isTraversalMove()) {
			TraversalMove traversalMove = (TraversalMove) m;
			int x = traversalMove.getStartX();
			int z = traversalMove.getStartZ();
			int x2 = traversalMove.getEndX();
			int z2 = traversalMove.getEndZ();
			// The mover is read from its start cell, so the control map must still hold it there
			// when observers are notified.
			Enemy traveler = (Enemy) cm.getMap()[z][x];
			if (traveler == enemyType) {return;} // an enemy is not an obstacle on its own map
			traveler.setX(x); // another cost map may have moved it already
			traveler.setZ(z);
			// Removing at the old coordinates before adding at the new ones moves the footprint
			// without counting it twice.
			removeEnemy(traveler);
			traveler.setX(x2);
			traveler.setZ(z2);
			addEnemy(traveler);
		} else if (m.isPlacementMove()) {
			
		}
	}
	
	
	/**
	 * Returns the final Cost Map.
	 * 
	 * @return final Cost Map
	 */
	public double[][] getFinalCostMap() {
		// Returns the live field, so later moves show through in the caller's reference.
		return finalCostMap;
	}
	
	
	/**
	 * Returns the traversal map.
	 * 
	 * @return traversal map
	 */
	public int[][] getTraversalMap() {
		return traversalMap;
	}
	
	/**
	 * Also the live field: a count above zero marks a cell as blocked.
	 */
	public int[][] getObstacleMap() {
		return obstacleMap;
	}

}
