package group0.gamestate.maps;

import group0.cg.util.Pair;
import group0.gamestate.elements.DefensiveObject;
import group0.gamestate.elements.Enemy;
import group0.gamestate.elements.Obstacle;
import group0.gamestate.elements.Placeable;
import group0.gamestate.elements.RenderAttachment;
import group0.gamestate.elements.SpawnArea;
import group0.gamestate.elements.Tower;
import group0.gamestate.elements.ValuableObject;
import group0.gamestate.elements.Wall;
import group0.gamestate.moves.EnemyAttackMove;
import group0.gamestate.moves.Move;
import group0.gamestate.moves.PlacementMove;
import group0.gamestate.moves.TowerAttackMove;
import group0.gamestate.moves.TraversalMove;
import group0.gamestate.pathfinding.DStarLite;
import group0.gamestate.territory.Territory;
import group0.gamestate.territory.TerritoryMap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.function.Function;

/**
 * This class reads a serialized map and controls the moves on it
 * throughout the game
 */
public class ControlMap extends Observable {
    /**
     * Indexed [z][x]; each object occupies only the cell at its centre, not its whole hitbox.
     */
    private Placeable[][] map;
    private final TerritoryMap territoryMap;
    private boolean attackingRound;
    private int money;
    private Collection<Enemy> enemies;
    private Collection<DefensiveObject> defences;
    private Collection<Obstacle> obstacles;
    private Move lastMove;
    private SpawnArea spawnArea;
    private Map<Enemy, TraversalMap> costMaps;
    private ValuableObject valuableObject;
    private int roundNumber;
    private HashMap<Enemy, DStarLite> pathFindMap = new HashMap<>();
    private int score = 0;
    // an enemy makes this many steps a second for each point of movement speed
    private static final int STEPS_PER_SPEED = 2;
    /**
     * Counts update calls; isDue treats 60 of them as one second.
     */
    private int tick = 0;

    public ControlMap(Placeable[][] map) {
        this.map = map;
        // Width comes from the inner array and depth from the outer, matching the [z][x] layout.
        this.territoryMap = new TerritoryMap(map[0].length, map.length);
        this.enemies = new ArrayList<>();
        this.defences = new ArrayList<>();
        this.obstacles = new ArrayList<>();
        this.costMaps = new HashMap<>();
    }


    /**
     * Constructs a new control map.
     * @param territoryMap common values
     * @param attackingRound whether this is an attacking round
     * @param valuableObject the valuable object
     * @param money amount of money the player currently has
     * @param enemies positions (and information) of all enemies
     * @param defences positions (and information) of all defensive objects
     * @param obstacles positions (and information) of all obstacles
     * @param lastMove the last move made (or null)
     * @param roundNumber the round number
     */
    public ControlMap(TerritoryMap territoryMap, boolean attackingRound, ValuableObject valuableObject, int money,
                      Collection<Enemy> enemies, Collection<DefensiveObject> defences, Collection<Obstacle> obstacles,
                      Move lastMove, int roundNumber) {
        this.territoryMap = territoryMap;
        this.attackingRound = attackingRound;
        this.valuableObject = valuableObject;
        this.money = money;
        this.lastMove = lastMove;
        this.roundNumber = roundNumber;
        this.enemies = enemies;
        this.defences = defences;
        this.obstacles = obstacles;
        // initialise a cost-map for each enemy
        costMaps = new HashMap<>();
        for (Enemy e: enemies){
            costMaps.put(e, new TraversalMap(this, e));
        }

        // Later groups overwrite earlier ones in a shared cell, so the valuable object wins over
        // obstacles, defences and enemies.
        Collection<Placeable> all = new ArrayList<>(enemies.size() + defences.size() + obstacles.size());
        all.addAll(enemies);
        all.addAll(defences);
        all.addAll(obstacles);
        all.add(valuableObject);
        // The grid is indexed [z][x], depth by width.
        map = new Placeable[territoryMap.getDepth()][territoryMap.getWidth()];

        for (Placeable object : all) {
            map[object.getZ()][object.getX()] = object;
        }

        // The spawn area is the bounding box of the enemy territory
        int minSpawnX = Integer.MAX_VALUE;
        int minSpawnZ = Integer.MAX_VALUE;
        int maxSpawnX = Integer.MIN_VALUE;
        int maxSpawnZ = Integer.MIN_VALUE;

        for (int x = 0; x < territoryMap.getWidth(); x++) {
            for (int z = 0; z < territoryMap.getDepth(); z++) {
                if (territoryMap.at(x, z) == Territory.ENEMY) {
                    if (x < minSpawnX) {minSpawnX = x;}
                    if (z < minSpawnZ) {minSpawnZ = z;}
                    if (x > maxSpawnX) {maxSpawnX = x;}
                    if (z > maxSpawnZ) {maxSpawnZ = z;}
                }
            }
        }

        // A map without enemy territory is refused with an Error rather than an exception.
        if (maxSpawnX == Integer.MIN_VALUE) { // no enemy territory was found
            throw new Error("Can't find spawn area");
        }

        spawnArea = new SpawnArea(minSpawnX, minSpawnZ, maxSpawnX, maxSpawnZ);
    }


    /**
     * Constructs the map from the serialized input.
     * @param input serialized map
     * @param attachments a function which returns the render attachment of an object,
     *                    identified by its render attachment id
     * @throws IOException
     */
    public static ControlMap load(DataInput input, Function<Integer, RenderAttachment> attachments) throws IOException {
        TerritoryMap territoryMap = TerritoryMap.load(input);
        ValuableObject valuableObject = ValuableObject.load(input);
        int money = input.readInt();
        int roundNumber = input.readInt();

        int numObstacles = input.readInt();
        Collection<Obstacle> obstacles = new ArrayList<>(numObstacles);
        for (int counter = 0; counter < numObstacles; counter++) {
            obstacles.add(Obstacle.load(input, attachments));
        }

        int numDefences = input.readInt();
        Collection<DefensiveObject> defences = new ArrayList<>(numDefences);
        for (int counter = 0; counter < numDefences; counter++) {
            if (input.readBoolean()) {
                defences.add(Tower.load(input, attachments));
            } else {
                defences.add(Wall.load(input, attachments));
            }
        }

        // Enemies, the last move and the attacking flag are not serialized, so a loaded map starts
        // in a placement round with no enemies.
        return new ControlMap(territoryMap, false, valuableObject, money, new ArrayList<>(), defences, obstacles,
                null, roundNumber);

    }

    /**
     * Makes all the moves that are necessary to be made every tick.
     * I.e. any moves that are not from user input. This means
     * enemy moves, tower targeting and removal of destroyed objects.
     */
    public void update() {
        // On the first update, tick is already 1; it drives every isDue check.
        tick++;

        // For each enemy without a pathfinder we set up D* Lite towards the valuable object
        for (Enemy enemy: enemies) {
            if (pathFindMap.containsKey(enemy) == false) {
                DStarLite pathfinder = new DStarLite(costMaps.get(enemy)
                                                            .getFinalCostMap(),
                                                     enemy.getX(),
                                                     enemy.getZ(),
                                                     this.getValuableObject().getX(),
                                                     this.getValuableObject().getZ());
                pathfinder.init(this.getValuableObject().getX(),
                                this.getValuableObject().getZ(),
                                enemy.getX(),
                                enemy.getZ(),
                                costMaps.get(enemy).getFinalCostMap());
                pathFindMap.put(enemy, pathfinder);
            }
        }

        computeAllEnemyMoves();

        // To handle when the enemy dies
        for (Enemy enemy: enemies) {
            if (enemy.isDead()) {
                map[enemy.getZ()][enemy.getX()] = null;
                // The removed cost map is also an observer and stops receiving move notifications.
                // The remaining cost maps are told to drop the dead enemy as well.
                deleteObserver(costMaps.remove(enemy));
                pathFindMap.remove(enemy);
                costMaps.values().forEach(costMap -> costMap.removeEnemy(enemy));
                money += enemy.getResourceValue();
                setScore(score + enemy.getResourceValue());
            }
        }
        // Removal waits until after the loop, since removing inside the for-each would invalidate
        // its iterator.
        enemies.removeIf(enemy -> enemy.isDead());

        for (DefensiveObject defence: defences) {
            // Unlike dead enemies, destroyed defences credit no money or score.
            if (defence.getHitPoints() <= 0) {
                map[defence.getZ()][defence.getX()] = null;
            }
        }
        defences.removeIf(defence -> defence.getHitPoints() <= 0);
    }

    public TerritoryMap getTerritoryMap() {
        return territoryMap;
    }

    /**
     * Saves the map to the given output.
     * @param output where to save it to
     * @throws IOException
     */
    public void save(DataOutput output) throws IOException {
        territoryMap.save(output);
        valuableObject.save(output);
        output.writeInt(money);
        output.writeInt(roundNumber);
        output.writeInt(obstacles.size());
        for (Obstacle obstacle : obstacles) {
            obstacle.save(output);
        }
        output.writeInt(defences.size());
        for (DefensiveObject defence : defences) {
            // This flag precedes each defence so load can pick Tower.load or Wall.load. The write
            // order here must match load field for field.
            output.writeBoolean(defence instanceof Tower); // is it a tower or a wall?
            defence.save(output);
        }
    }

    public Placeable[][] getMap() {
        return map;
    }

    public boolean isAttackingRound() {
        return attackingRound;
    }

    public int getMoney() {
        return money;
    }

    public Collection<Enemy> getEnemies() {
        return enemies;
    }

    public Collection<DefensiveObject> getDefences() {
        return defences;
    }

    public Collection<Obstacle> getObstacles() {
        return obstacles;
    }

    public Move getLastMove() {
        return lastMove;
    }

    public int getRoundNumber() {
        return roundNumber;
    }

    /**
     * Sets lastMove and executes it
     * @param move the move to execute
     */
    public void makeMove(Move move) {
        this.lastMove = move;
        setChanged();
        // Observers are notified before execute, so they see the board as it was before the move.
        notifyObservers(move);
        move.execute(this);
    }

    public void setMap(Placeable[][] map) {
        this.map = map;
    }

    public void setMap(Placeable p, int x, int z) {
        this.map[z][x] = p;
    }

    public void setAttackingRound(boolean attackingRound) {
        this.attackingRound = attackingRound;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setEnemies(Collection<Enemy> enemies) {
        // Only cost maps are created here; pathfinders are added later by update.
        this.enemies = enemies;
        // initialise a cost-map for each enemy
        for(Enemy e: enemies){
            costMaps.put(e, new TraversalMap(this, e));
        }
    }

    public void setDefences(Collection<DefensiveObject> defences) {
        this.defences = defences;
    }

    public void setObstacles(Collection<Obstacle> obstacles) {
        this.obstacles = obstacles;
    }

    public void setLastMove(Move lastMove) {
        this.lastMove = lastMove;
    }

    public void setRoundNumber(int roundNumber) {
        this.roundNumber = roundNumber;
    }

    /**
     * Size of the inner index, which is the x extent since the grid is [z][x].
     */
    public int getRowNumber() {
        return map[0].length;
    }

    /**
     * Size of the outer index, which is the z extent.
     */
    public int getColumnNumber() {
        return map.length;
    }

    public RoundType getRound(){
        if (attackingRound == true) {
            return RoundType.AttackingRound;
        }

        return RoundType.PlacementROund;
    }

    public void setScore(int score) {this.score = score;}

    public int getScore() {return this.score;}

    public ValuableObject getValuableObject() {
        return valuableObject;
    }

    public SpawnArea getSpawnArea() {
        return spawnArea;
    }

    /**
     * Handles all checks to account for when the player tries to place any object on the map.
     * @param d Object we wish to place.
     * @param x X coordinate we wish to place.
     * @param z Z coordinate we wish to place.
     * @param sellMove Are we trying to sell Object?
     * @return true if successfully placed object else, false.
     */
    public boolean makePlacement(DefensiveObject d, int x, int z, boolean sellMove) throws IllegalStateException{
        if (getRound() == RoundType.AttackingRound) {
            throw new IllegalStateException("placements can only happen on the placement round");
        }

        // If something is being sold.
        if (sellMove == true) {
            // The refund is the price scaled by remaining health, multiplied before dividing so
            // truncation happens once. Price 100 at 37 of 50 hit points gives 3700 / 50 = 74.
            this.money += d.getPrice() * d.getHitPoints() / d.getMaxHitPoints();
            makeMove(new PlacementMove(x, z, d, sellMove));
            return true;
        }

        // The hitbox is a square of side 2 * dRadius + 1 around (x, z): length 10 gives radius 5
        // and spans x-5..x+5.
        int dRadius = d.getHitboxLength() / 2;

        // Checks whether the object's hitbox can be placed there
        if (canPlace(x - dRadius, z - dRadius, x + dRadius, z + dRadius, d.getPrice()) == false) {
            return false;
        }

        // canPlace has already rejected a price above the current money before this deduction.
        this.money -= d.getPrice();

        // All checks are passed. Object can be placed.
        makeMove(new PlacementMove(x, z, d, sellMove));
        return true;
    }

    /**
     * Checks for intersection exactly like
     * {@link #checkForIntersection(int, int, int, Placeable)}, but using the passed object.
     * @param a Object to check between
     * @param b Object to check between
     * @return boolean value whether intersection occurs.
     */
    public boolean checkForIntersection(Placeable a, Placeable b) {
        return checkForIntersection(a.getX(), a.getZ(), a.getHitboxLength() / 2, b);
    }

    /**
     * Checks for intersection of the square hitbox around (xA, zA) with the hitbox of b.
     * Returns false if one hitbox is entirely on the left, right, above or below the other one.
     * @param xA Coordinate of the possible object.
     * @param zA Coordinate of the possible object.
     * @param hitboxRadiusA Hitbox of the possible object.
     * @param b Object we wish to check for intersection with.
     * @return boolean value whether intersection occurs.
     */
    public boolean checkForIntersection(int xA, int zA, int hitboxRadiusA, Placeable b) {
        return checkForIntersection(xA - hitboxRadiusA, zA - hitboxRadiusA, xA + hitboxRadiusA, zA + hitboxRadiusA, b);
    }

    /**
     * Checks for intersection of the given rectangular region with the hitbox of an existing object.
     * Returns false if one hitbox is entirely on the left, right, above or below the other one.
     * @param minX top-left x of hitbox of the possible object.
     * @param minZ top-left z of hitbox of the possible object.
     * @param maxX bottom-right x of hitbox of the possible object.
     * @param maxZ bottom-right Z of hitbox of the possible object.
     * @param existing Object we wish to check for intersection with.
     * @return boolean value whether intersection occurs.
     */
    public boolean checkForIntersection(int minX, int minZ, int maxX, int maxZ, Placeable existing) {
        int eRadius = existing.getHitboxLength() / 2;
        int eMinX = existing.getX() - eRadius;
        int eMinZ = existing.getZ() - eRadius;
        int eMaxX = existing.getX() + eRadius;
        int eMaxZ = existing.getZ() + eRadius;

        // The hitboxes overlap on both axes.
        return ((minX <= eMaxX) && (minZ <= eMaxZ) && (maxX >= eMinX) && (maxZ >= eMinZ));
    }

    /**
     * Runs all the necessary checks in order to accept a placement.
     * @param minX top-left x of hitbox of the object we wish to place.
     * @param minZ top-left z of hitbox of the object we wish to place.
     * @param maxX bottom-right x of hitbox of the object we wish to place.
     * @param maxZ bottom-right Z of hitbox of the object we wish to place.
     * @param price Price of the object we wish to place.
     * @return If the object can be placed legally or not.
     */
    public boolean canPlace(int minX, int minZ, int maxX, int maxZ, int price) {
        if (price > this.money) {
            return false; // If there is insufficient fund.
        }

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // If we try to place in territory other than ours.
                if (territoryMap.at(x, z) != Territory.PLAYER) {
                    return false;
                }
            }
        }

        // Check against Obstacles.
        for (Obstacle obstacle: this.obstacles) {
            if (checkForIntersection(minX, minZ, maxX, maxZ, obstacle) == true) {
                return false;
            }
        }

        // Check against existing Defensive Objects.
        for (DefensiveObject existing: this.defences) {
            if (checkForIntersection(minX, minZ, maxX, maxZ, existing) == true) {
                return false;
            }
        }

        // Check against the hitbox of the valuable object
        int valRadius = valuableObject.getHitboxLength() / 2;
        // Same inclusive overlap test as checkForIntersection, written out for the valuable
        // object.
        if (minX <= valuableObject.getX() + valRadius
                && minZ <= valuableObject.getZ() + valRadius
                && maxX >= valuableObject.getX() - valRadius
                && maxZ >= valuableObject.getZ() - valRadius){
            return false;
        }

        return true; // Everything passed which means that the chosen tile can be placed onto.
    }

    public boolean intersectsWithSpawnArea(Placeable a) {
        // Same inclusive overlap test as checkForIntersection, against the spawn bounding box.
        int topA = a.getZ() - a.getHitboxLength() / 2;
        int leftA = a.getX() - a.getHitboxLength() / 2;
        int rightA = a.getX() + a.getHitboxLength() / 2;
        int bottomA = a.getZ() + a.getHitboxLength() / 2;

        int topB = spawnArea.minZ;
        int leftB = spawnArea.minX;
        int rightB = spawnArea.maxX;
        int bottomB = spawnArea.maxZ;

        if (leftA > rightB || leftB > rightA) {
            return false;
        }

        if (topA > bottomB || topB > bottomA) {
            return false;
        }

        return true;
    }

    /**
     * Overrides the old move with a new move, in order to attack the defensive object or traverse
     * @param x x-coordinate of enemy
     * @param z z-coordinate of enemy
     * @param x2 x-coordinate of move
     * @param z2 z-coordinate of move
     * @return move made
     */
    public Move computeEnemyMove(int x, int z, int x2, int z2){
        // computes whether there is a destroyable building in range and creates either an enemy attack move
        // or a traversal move
        Enemy enemy = (Enemy) map[z][x]; // enemy to analyse
        DefensiveObject defensiveObject = null; // defensive object that can be attacked
        // Reach is half the hitbox plus range: a hitbox of 10 with range 1 reaches 6 cells from
        // the centre.
        int checkDistance = (enemy.getHitboxLength() / 2) + enemy.getRangeValue(); // check radius
        for (DefensiveObject defence : defences){
            if (checkForIntersection(x, z, checkDistance, defence)){ // if in range
                // A tower, once chosen, is never replaced. Among non-tower defences the last one
                // in range wins.
                if (defensiveObject == null || defensiveObject.isTower() == false ){ // not attacking a tower
                    defensiveObject = defence; // store the building
                }
                // once a tower is found it is kept, otherwise the last building found is stored
            }
        }

        if (defensiveObject != null) { // found a building
            EnemyAttackMove attack = new EnemyAttackMove(enemy, defensiveObject.getX(), defensiveObject.getZ());
            attack.setTarget(defensiveObject);
            if (isDue(enemy.getFireRate())) {makeMove(attack);}
        } else if (checkForIntersection(x, z, checkDistance, valuableObject)) { // the valuable object is in range
            if (isDue(enemy.getFireRate())) {makeMove(new EnemyAttackMove(enemy, valuableObject.getX(), valuableObject.getZ()));}
        } else if (isDue(STEPS_PER_SPEED * enemy.getMovementSpeed()) && map[z2][x2] == null) { // no building found, free step
            makeMove(new TraversalMove(enemy.getX(), enemy.getZ(), x2, z2));
        }
        // If no move was made here, this is whatever move was made last, possibly by another
        // object.
        return lastMove;
    }

    /**
     * Computes the moves of all enemies each time that the method is called.
     * Enemies that can move are moved nearest to the valuable object first; the next step of each
     * is computed by its pathfinder and made on the board with computeEnemyMove().
     * Afterwards the towers' targets are updated.
     * @throws IllegalStateException
     */
    public void computeAllEnemyMoves() throws IllegalStateException{
        Collection<Enemy> unmovedEnemies = new ArrayList<>(enemies); // have not considered (because cannot move) enemies
        int oldNumber = 0;
        // repeat while enemies remain and the last pass made progress
        while (oldNumber != unmovedEnemies.size() && unmovedEnemies.size() != 0) {
            oldNumber = unmovedEnemies.size();
            ArrayList<Enemy> movedEnemies = new ArrayList<>(); // enemies which were found able to move/ the next moved enemies
            // for each considered enemy, we check previously calculated traversalMap, which is not updated
            // to see if the enemy is able to move, if so we add the enemy to the movedEnemies collection
            for (Enemy e: unmovedEnemies){
                if (isMovable(e)){
                    movedEnemies.add(e);
                }
            }
            // remove the next moved enemies from the unmovedEnemies collection
            for (Enemy e: movedEnemies){
                unmovedEnemies.remove(e);
            }
            // sort by distance to valuable object - nearest to valuable object first in list
            Collections.sort(movedEnemies, new sortByDistanceToValuableObject());
            // for each enemy that can move, force a calculation, causing enemies that have already moved to
            // change the cost-map for other enemies
            for (int i = 0; i < movedEnemies.size(); i++){
                Enemy e = movedEnemies.get(i);
                int x = e.getX();
                int z = e.getZ();
                // An enemy moved earlier in this pass may now block this one, so movability is
                // checked again before asking the pathfinder.
                if (isMovable(e)) { // must re-evaluate if the enemy can move
                    double[][] enemyCostMap = costMaps.get(e).getFinalCostMap();
                    int targetX = valuableObject.getX(); // we try to find shortest path from enemy to valuableObject
                    int targetZ = valuableObject.getZ();

                    DStarLite pathfinder = pathFindMap.get(e);
                    if (pathfinder == null) {
                        throw new NullPointerException("pathFindMap.get(e) is null and enemies.size = " + enemies.size() + " , pathFindMap.size = " + pathFindMap.size() + " , " +
                                "movedEnemies.size = " + movedEnemies.size());
                    }
                    Pair step = pathfinder.getMove(enemyCostMap, x, z, targetX, targetZ);
                    // The pathfinder's Pair carries x in t and z in s.
                    int x2 = (Integer) step.t;
                    int z2 = (Integer) step.s;
                    computeEnemyMove(e.getX(), e.getZ(), x2, z2);
                } else {// enemy has changed cost-map and can no longer move, i.e. it is blocked in
                    // Putting it back lets a later pass retry it once others have moved out of the
                    // way.
                    unmovedEnemies.add(e); // add to considered but not moved enemy
                }
            }
        }
        // after all the enemies have moved, we have occasions where towers need to be checked to be given a target
        updateTowers();
    }

    /**
     * Tells whether an action made the given number of times a second is due in this tick (60 ticks a second).
     * @param timesPerSecond how often the action is made
     * @return true if the action is made in this tick
     */
    private boolean isDue(int timesPerSecond) {
        // Actions run every 60 / timesPerSecond ticks, with integer division. A fire rate of 3
        // fires every 20 ticks. A speed of 3 (times STEPS_PER_SPEED 2) steps every 10 ticks. 7 a
        // second becomes every 8 ticks.
        return tick % (60 / timesPerSecond) == 0;
    }

    /**
     * Checks the cells around enemy e in its obstacle map.
     * @param e enemy to check
     * @return true if at least one adjacent cell is passable
     */
    private boolean isMovable(Enemy e){
        int x = e.getX();
        int z = e.getZ();
        int[][] obstacleMap = costMaps.get(e).obstacleMap;
        for (int i = Math.max(z - 1, 0); i <= Math.min(z + 1, obstacleMap.length - 1); i++) {
            for (int j = Math.max(x - 1, 0); j <= Math.min(x + 1, obstacleMap[0].length - 1); j++) {
                // Only the up to eight neighbours count, clipped at the map edges; a value below 2
                // is passable.
                if ((i != z || j != x) && obstacleMap[i][j] < 2) {return true;} // an adjacent cell
            }
        }
        return false;
    }

    private void addEnemy(Enemy e){
        // Existing cost maps learn of the new enemy before its own map is built.
        costMaps.values().forEach(costMap -> costMap.addEnemy(e));
        costMaps.put(e, new TraversalMap(this, e));
        enemies.add(e);
        DStarLite pathfinder = new DStarLite(costMaps.get(e).getFinalCostMap(), e.getX(), e.getZ(),
                valuableObject.getX(), valuableObject.getZ());
        pathfinder.init(valuableObject.getX(), valuableObject.getZ(), e.getX(), e.getZ(), costMaps.get(e).getFinalCostMap());
        pathFindMap.put(e, pathfinder);
    }

    private void updateTowers() {
        for (DefensiveObject d: defences){
            if (d.isTower()) {
                Tower t = (Tower) d;
                if (t.hasTarget() == false) { // need to find a new target
                    searchForClosestEnemy(t);
                }
                // if there is a target, check whether an enemy is still around its position and in range
                if (t.getTarget() != null) {
                    int x = t.getTargetX();
                    int z = t.getTargetZ();
                    // The 3x3 window around the target position is shifted inward at the map edges
                    // so i and j stay in bounds: a target at x 0 is searched over x 0..2.
                    if (z == 0) {z++;}
                    if (x == 0) {x++;}
                    if (z == map.length - 1) {z--;}
                    if (x == map[0].length - 1) {x--;}
                    boolean enemyPresent = false;
                    int locationX = 0;
                    int locationZ = 0;
                    for(int i = z - 1; i <= z + 1; i++) {
                        for(int j = x - 1; j <= x + 1; j++) {
                            // An enemy counts only if its cell is within range plus half the
                            // tower's hitbox of the tower centre on both axes.
                            if(Math.abs(i - t.getZ()) <= t.getRangeValue() + t.getHitboxLength() / 2 && Math.abs(j - t.getX()) <=
                                    t.getRangeValue() + t.getHitboxLength() / 2 && map[i][j] != null && map[i][j].isEnemy()) {
                                enemyPresent = true;
                                locationZ = i;
                                locationX = j;
                            }
                        }
                    }
                    if (enemyPresent) { // continue with current target
                        // If several enemies are in the window, the last one found in scan order
                        // becomes the target.
                        t.setTarget((Enemy) map[locationZ][locationX]);
                    } else { // find new target
                        searchForClosestEnemy(t);
                    }
                } else { // the tower has no enemy, have to search again
                    t.setHasTarget(false);
                }
                if (t.getTarget() != null && isDue(t.getFireRate())) { // fire at the target
                    makeMove(new TowerAttackMove(t, t.getTargetX(), t.getTargetZ()));
                }
            }
        }
    }

    /**
     * Searches for the closest enemy via range (in square rings around the tower) which is accessible at the moment
     * @param t the tower to look for enemies
     * @return Returns the closest enemy that is accessible from the tower within range and returns null
     * otherwise
     */
    private Enemy searchForClosestEnemy(Tower t){
        Enemy closestEnemy = null;
        // Rings are squares at distance c, searched outward, so the first enemy found is one of
        // the nearest by the larger of the x and z offsets. The search ends at range plus half the
        // hitbox.
        for (int c = 1; c <= (t.getRangeValue()) + t.getHitboxLength() / 2 && closestEnemy == null; c++){
            for (int i = Math.max(t.getX() - c, 0); i <= Math.min(t.getX() + c, map[0].length - 1) && closestEnemy == null; i++) {
                // search top and bottom
                if (t.getZ() - c >= 0 && map[t.getZ() - c][i] != null) {
                    if (map[t.getZ() - c][i].isEnemy()) {
                        closestEnemy = (Enemy)map[t.getZ() - c][i];
                    }
                }
                if (t.getZ() + c < map.length && map[t.getZ() + c][i] != null) {
                    if (map[t.getZ() + c][i].isEnemy()) {
                        closestEnemy = (Enemy)map[t.getZ() + c][i];
                    }
                }
            }
            // Within a ring, the top and bottom rows are checked before the right and left
            // columns.
            for (int i = Math.max(t.getZ() - c, 0); i <= Math.min(t.getZ() + c, map.length - 1) && closestEnemy == null; i++) { // search left and right
                if (t.getX() + c < map[0].length && map[i][t.getX() + c] != null) {
                    if (map[i][t.getX() + c].isEnemy()) {
                        closestEnemy = (Enemy)map[i][t.getX() + c];
                    }
                }
                if (t.getX() - c >= 0 && map[i][t.getX() - c] != null) {
                    if (map[i][t.getX() - c].isEnemy()) {
                        closestEnemy = (Enemy)map[i][t.getX() - c];
                    }
                }
            }
        }
        // set the target, which is null if no enemy was found
        if (closestEnemy != null) {
            t.setHasTarget(true);
        } else {
            t.setHasTarget(false);
        }
        t.setTarget(closestEnemy);
        return closestEnemy;
    }

    /**
     * Sets the enemy on the first free square of a grid with spacing 3 inside the spawn area
     * @param enemy the enemy to place
     */
    public void spawnSingleEnemy(Enemy enemy) {
        int x = spawnArea.minX;
        int z = spawnArea.minZ;
        // Upper bounds are exclusive, so cells on maxX or maxZ are never used: a spawn area from x
        // 25 to 75 tries 25, 28, ..., 73.
        for (int i = x; i < spawnArea.maxX; i = i + 3) {
            for (int j = z; j < spawnArea.maxZ; j = j + 3) {
                if (map[j][i] == null || map[j][i].isEmptySquare()){
                    map[j][i] = enemy;
                    enemy.setX(i);
                    enemy.setZ(j);
                    // If no grid cell is free, the enemy is not put on the board and keeps its old
                    // coordinates.
                    return;
                }
            }
        }
    }

    /**
     * Checks the area which the Enemy would occupy at the given position.
     * @param enemy the enemy to check
     * @param x the x-coordinate to check
     * @param z the z-coordinate to check
     * @return if there is just plain terrain, should always be true at spawn
     */
    public boolean isEnemyPlaceabe(Enemy enemy, int x, int z) {
        int length = enemy.getHitboxLength();
        int startX = Math.max(x - length / 2, 0);
        int startZ = Math.max(z - length / 2,0);
        int endX = Math.min(x + length / 2, map[0].length - 1);
        int endZ = Math.min(z + length / 2, map.length - 1);
        for (int i = startZ; i <= endZ; i++) {
            for (int j = startX; j <= endX; j++) {
                // Any nonzero obstacle value rejects the position, whereas isMovable accepts
                // values below 2.
                if (costMaps.get(enemy).getObstacleMap()[i][j] > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Spawns a group of enemies of two kinds: the AwayRange enemies (attacks at range) and
     * CloseRange (attacks when immediately adjacent)
     */
    public void spawnEnemies() {
        // Count is a quarter of the spawn box area measured by differences: for 25,0 to 75,25 that
        // is 50 * 25 / 4 = 312.
        int numberOfEnemies = ((spawnArea.maxX - spawnArea.minX) * (spawnArea.maxZ - spawnArea.minZ)) / 4;

        for (int i = 0; i < numberOfEnemies; i++) {
            // With an odd count the second kind gets the extra one: 5 gives 2 CloseRange and 3
            // AwayRange.
            if (i < numberOfEnemies/2) { // first half spawns a type of enemy
                String enemyName = "CloseRange";
                int xCoordinate = 0;
                int zCoordinate = 0;
                // Stats grow with roundNumber; in round 0 enemies are worth no money or score.
                int damageValue = 10 + 2 * roundNumber;
                int fireRate = 3;
                int rangeValue = 1;
                int hitBoxLength = 10;
                int maxHitPoints = 100 + 10 * roundNumber;
                int movementSpeed = 3;
                int resourceValue = roundNumber * 10;
                Enemy newEnemy = new Enemy(enemyName, xCoordinate, zCoordinate, null, damageValue,
                        fireRate, rangeValue, false, hitBoxLength, maxHitPoints,
                        false, movementSpeed, resourceValue);
                addEnemy(newEnemy);
            } else { // last half spawns another kind of enemy
                String enemyName = "AwayRange";
                int xCoordinate = 0;
                int zCoordinate = 0;
                int damageValue = 4 + 2 * roundNumber;
                int fireRate = 1;
                int rangeValue = 5;
                int hitBoxLength = 10;
                int maxHitPoints = 50 + 10 * roundNumber;
                int movementSpeed = 2;
                int resourceValue = roundNumber * 10;
                Enemy newEnemy = new Enemy(enemyName, xCoordinate, zCoordinate, null, damageValue,
                        fireRate, rangeValue, false, hitBoxLength, maxHitPoints,
                        false, movementSpeed, resourceValue);
                addEnemy(newEnemy);
            }
        }
        // Place all enemies on the map once they have been created
        for(Enemy enemy : enemies) {
            spawnSingleEnemy(enemy);
        }
    }

    public Map<Enemy, TraversalMap> getCostMaps() {
        return costMaps;
    }

    public HashMap<Enemy, DStarLite> getPathFindMap() {
        return pathFindMap;
    }

    /**
     * Spawns initial enemies
     * @param enemy enemy to spawn
     * @return true if successfully spawns the enemy
     */
    public boolean spawnEnemy(Enemy enemy) {
        int xCor = enemy.getX();
        int zCor = enemy.getZ();
        boolean canPlace = true;
        for (Enemy otherEnemy : enemies) {
            // The loop does not stop at the first clash; any intersection with an existing enemy
            // rejects the spawn.
            if (checkForIntersection(enemy, otherEnemy) == true) {
                canPlace = false;
            }
        }

        // Besides the clash test, the centre cell itself must be empty.
        if (map[zCor][xCor] == null && canPlace == true) {
            map[zCor][xCor] = enemy;
            addEnemy(enemy);
            return true;
        }

        return false;
    }

    /**
     * Not implemented; always returns null.
     * @param enemy the enemy
     * @return null
     */
    public double[][] getTraversalMap(Enemy enemy) {
        return null;
    }

    public void createMap() {
        // The grid is 100 cells deep and 200 wide; the territory map and cost maps are left
        // unchanged.
        setMap(new Placeable[100][200]);
        spawnArea = new SpawnArea(25, 0, 75, 25);
    }

    class sortByDistanceToValuableObject implements Comparator<Placeable> {

        @Override
        public int compare(Placeable a, Placeable b) {
            // Distance is the larger of the x and z offsets. Both are non-negative, so subtracting
            // them cannot overflow.
            int distanceA = Math.max(Math.abs(a.getX() - valuableObject.getX()), Math.abs(a.getZ() - valuableObject.getZ()));
            int distanceB = Math.max(Math.abs(b.getX() - valuableObject.getX()), Math.abs(b.getZ() - valuableObject.getZ()));
            return distanceA - distanceB;
        }
    }
}
