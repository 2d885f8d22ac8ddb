/*
 * Collects every map cell that is a defensive object but not a wall into targetCollection, casting
 * each to Tower. The constructor then sizes square cost and path matrices with two more rows and
 * columns than there are targets. The cost and path matrices are filled pairwise by running
 * DStarLite one move at a time from one target's coordinates to another's. Along each route the
 * cost matrix sums the costMap value of every cell entered, and the path matrix records every
 * coordinate visited.
 */
package group0.gamestate.intermediateTargets;

import group0.cg.util.Pair;
import group0.gamestate.elements.DefensiveObject;
import group0.gamestate.elements.Tower;
import group0.gamestate.maps.ControlMap;
import group0.gamestate.pathfinding.DStarLite;

import java.util.ArrayList;

public class NextTargetSelector {
    /**
     * Entry [i][j] holds the summed step cost from target i to target j, indexed in
     * targetCollection order.
     */
    double[][] traversalMatrixCost;
    Path[][] traversalMatrixPath;
    double[][] costMap;
    ControlMap controlMap;
    ArrayList<DefensiveObject> targetCollection;
    int targetCount;

    /**
     * Targets must be gathered before the matrices are built, since their size depends on
     * targetCount; with no targets both matrices are 2x2.
     */
    NextTargetSelector(ControlMap controlMap){
        this.controlMap = controlMap;
        targetCollection = new ArrayList<DefensiveObject>();
        gatherTargets();
        targetCount = targetCollection.size();
        traversalMatrixCost = new double[targetCount+2][targetCount+2];
        traversalMatrixPath = new Path[targetCount+2][targetCount+2];
    }

    /**
     * The row width is read from row 0, so the map is treated as rectangular; every non-wall
     * defensive object must be a Tower or the cast fails.
     */
    private void gatherTargets(){
        for (int i = 0; i< controlMap.getMap().length; i++){
            for (int j = 0; j< controlMap.getMap()[0].length; j++){
                if (controlMap.getMap()[i][j].isDefensiveObject() && !controlMap.getMap()[i][j].isWall()) {
                    targetCollection.add((Tower) controlMap.getMap()[i][j]);
                }
            }
        }
    }

    private DefensiveObject getNextBestTower(){
        DefensiveObject target = targetCollection.get(0);
        SearchState startState = new SearchState();
        search(startState);
        return target;
    }

    public void search(SearchState searchState){

    }

    /**
     * Only the first targetCount rows and columns are written; with 3 targets, row and column 3
     * and 4 keep their default 0.0.
     */
    private void computeTraversalMatrixCost(){
        for (int i = 0; i<targetCollection.size(); i++){
            for (int j = 0; j<targetCollection.size(); j++){
                if (i == j) traversalMatrixCost[i][j] = 0;
                else traversalMatrixCost[i][j] = getCost(targetCollection.get(i).getX(), targetCollection.get(i).getZ(),
                        targetCollection.get(j).getX(), targetCollection.get(j).getZ());
            }
        }
    }

    private void computeTraversalMatrixPath(){
        for (int i = 0; i<targetCollection.size(); i++){
            for (int j = 0; j<targetCollection.size(); j++){
                if (i == j) traversalMatrixPath[i][j] = null;
                else traversalMatrixPath[i][j] = getPath(targetCollection.get(i).getX(), targetCollection.get(i).getZ(),
                        targetCollection.get(j).getX(), targetCollection.get(j).getZ());
            }
        }
    }

    /**
     * The start cell is not recorded and the target is the last entry; each Pair's t becomes x and
     * s becomes z.
     */
    private Path getPath(int startX, int startY, int targetX, int targetY){
        Path path = new Path();
        DStarLite pathfinder = new DStarLite(costMap, startX, startY, targetX, targetY);

        pathfinder.init(targetX, targetY, startX, startY, costMap);
        Pair newMove;
        while(!(startX == targetX && startY == targetY)) {
            newMove = pathfinder.getMove(costMap, startX, startY, targetX, targetY);
            startX = (Integer) newMove.t;
            startY = (Integer) newMove.s;
            path.pathX.add(startX);
            path.pathZ.add(startY);
        }
        return path;
    }

    /**
     * Each entered cell adds its costMap value, so a route start, a (cost 2), target (cost 3)
     * gives 5.
     */
    private double getCost(int startX, int startY, int targetX, int targetY){
        double cost = 0;
        DStarLite pathfinder = new DStarLite(costMap, startX, startY, targetX, targetY);

        pathfinder.init(targetX, targetY, startX, startY, costMap);
        Pair newMove;
        while(!(startX == targetX && startY == targetY)) {
            newMove = pathfinder.getMove(costMap, startX, startY, targetX, targetY);
            startX = (Integer) newMove.t;
            startY = (Integer) newMove.s;
            cost += costMap[startX][startY];
        }
        return cost;
    }


}
