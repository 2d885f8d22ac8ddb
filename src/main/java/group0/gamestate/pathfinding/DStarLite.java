/*
 * Plans a unit's route over a grid of entry costs by searching from the goal back toward the unit,
 * and repairs that plan when costs near the unit change instead of starting over. init must run
 * first: it builds the cell grid, gives the goal rhs 0 and runs a first search; each getMove call
 * then returns the next cell to step to. The cost map is indexed [y][x], the cell grid [x][y].
 */
package group0.gamestate.pathfinding;

import group0.cg.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

public class DStarLite {
	public int maxSteps = 200; // expansions a call of computeShortestPath makes at most; the next call goes on
	/**
	 * Grows by the distance between successive replan starts and is added to key1 of every new
	 * key.
	 */
	public double k_m;
	public double MAX = Double.MAX_VALUE;
	public SingleCell s_start;
	public SingleCell s_goal;
	public SingleCell s_last;
	public boolean edgeChanged = false;
	public double [][] costMap;
	/**
	 * Costs as last seen; getChangedEdges compares the current map against it and updates it.
	 */
	public double [][] oldCostMap;
	public TreeSet<SingleCell> queue = new TreeSet<SingleCell>(); // sorted like a priority queue, but finds and removes a cell fast
	public ArrayList<Pair> path = new ArrayList<Pair>();
	public ArrayList<Pair> changedEdges = new ArrayList<Pair>();
	public SingleCell[][] map;
	int goalx;
	int goaly;
	
	/**
	 * Leaves map null and s_start outside any grid, so init must run before getMove.
	 */
	public DStarLite(double [][] costMap, int startX, int startY, int goalX, int goalY) {
		this.costMap = costMap;
		setS_start(startX, startY);
		setGoaly(goalY);
		setGoalx(goalX);
	}
	
	public void updateCostMap(double[][] costMap)
	{
		this.costMap = costMap;
	}
	
	public void init(int goalX, int goalY, int startX, int startY, double[][] costMap) {
		this.costMap = costMap;
		oldCostMap = Arrays.stream(costMap).map(double[]::clone).toArray(double[][]::new); // the costs planned with

		map = createMap();
		setMapInf(map);

		goalx = goalX;
		goaly = goalY;
		s_start = getS_start(startX, startY);
		s_last = s_start;
		queue.clear();
		k_m = 0;

		setRHS(goalx, goaly, 0);
		setKey(goalx, goaly, calculateKey(map[goalx][goaly]));
		queue.add(map[goalx][goaly]);
		computeShortestPath();
	}
	
	public Key calculateKey(SingleCell cell) {
		// Example: g MAX, rhs 5, distance 3 and k_m 0 give key (8, 5).
		double value2 = Math.min(getG(cell), getRHS(cell));
		double value1 = value2 + heuristic(s_start, cell) + k_m;
		
		return new Key(value1, value2);
	}

	public double heuristic(SingleCell start, SingleCell goal){
		double difx = Math.abs(start.x - goal.x);
		double dify = Math.abs(start.y - goal.y);
		// Euclidean distance: (0,0) to (3,4) is 5.
		return 1*Math.sqrt(difx*difx+dify*dify);
	}

	public double getCost(SingleCell cell) {
		return costMap[cell.y][cell.x];
	}

	public void updateVertex(SingleCell u) {

		// The goal keeps rhs 0; any other cell takes the cheapest neighbour g plus that
		// neighbour's entry cost.
		if (!(u.x == getS_goal_x() && u.y == getS_goal_y())) {
			ArrayList<SingleCell> successors = getSucc(u);
			double minValue = MAX;

			for (SingleCell successor : successors) {
				if (getG(successor) + getCost(successor) < minValue) {
					minValue = getG(successor) + getCost(successor);
				}
			}
			setRHS(u.x, u.y, minValue);
		}

		// The cell must leave the TreeSet before its key changes, since the set finds it by key
		// and a stale position breaks removal.
		if (queue.contains(u)) {
			queue.remove(u);
		}

		if (u.g != u.rhs) {
			setKey(u.x, u.y, calculateKey(u));
			queue.add(map[u.x][u.y]);
		}
	}
	
	public void computeShortestPath() {

		int steps = 0;
		// Runs until the queue empties, maxSteps expansions pass, or the start is consistent and
		// no queued key is below its own.
		while(queue.size() > 0 && steps++ < maxSteps &&( queue.first().key.lessThan(calculateKey(s_start))||(s_start.rhs != s_start.g))) {
			Key k_old = queue.first().key;
			SingleCell u = queue.pollFirst();
			// The key is outdated, for instance from before k_m grew: requeue instead of
			// expanding.
			if(k_old.lessThan(calculateKey(u))) {
				setKey(u.x, u.y, calculateKey(u));
				queue.add(map[u.x][u.y]);
			} else if(u.g > u.rhs) {
				setG(u.x, u.y, u.rhs);
				ArrayList<SingleCell> pred = getPred(map[u.x][u.y]);
				for(SingleCell singleCell : pred) {
					updateVertex(singleCell);
				}
			} else {
				setG(u.x, u.y, MAX);
				ArrayList<SingleCell> pred = getPred(u);
				for(SingleCell singleCell : pred) {
					updateVertex(singleCell);
				}
				updateVertex(u);
			}
		}
	}
	
	public Pair getMove(double[][]costMapCurrent, int startx, int starty, int goalx, int goaly) {
		this.goalx = goalx;
		this.goaly = goaly;
		costMap = costMapCurrent;
		if((startx)==goalx && (starty==goaly)) {
			return new Pair(startx, starty);
		}
		else 
		{
			s_start = map[startx][starty];
			// getChangedEdges runs first so saved costs sync on every call; a replan also runs
			// while the start is unsettled, as a search may have stopped at maxSteps.
			if(getChangedEdges(costMapCurrent, startx, starty).size()>0 || s_start.g != s_start.rhs || s_start.g == MAX) {
				k_m += heuristic(s_last, s_start);
				s_last = s_start;
				updateCostMap(costMapCurrent);
				
				// Neighbours that can step into a changed cell get new rhs values.
				for (Pair pair : changedEdges) {
					for (SingleCell pred : getPred(map[(int) pair.t][(int) pair.s])) {
						updateVertex(pred); // stepping onto the changed cell costs something else
					}
				}
				changedEdges.clear();
				computeShortestPath();
			}
			if (s_start.g != s_start.rhs || s_start.g == MAX) {
				return new Pair(startx, starty); // the path is not planned yet: wait
			}
			
			ArrayList<SingleCell> successors = getSucc(s_start);
			
			double minValue = MAX;
			SingleCell best = new SingleCell();
			
			for (SingleCell successor : successors) {

				// With <=, ties go to the later neighbour in getSurroundingCells order, e.g. (x-1,
				// y) over (x-1, y-1).
				if (successor.g + getCost(successor) <= minValue) {
					minValue = successor.g + getCost(successor);
					best = successor;
					
				}
			}
			s_start = best;
			return new Pair(s_start.x, s_start.y);
		}
	}
	
	public SingleCell[][] createMap() {
		// Example: 10 rows and 20 columns of costs give a 20 by 10 grid, so map[x][y] pairs with
		// costMap[y][x].
		return new SingleCell[costMap[0].length][costMap.length];
	}

	public void setMapInf(SingleCell[][] map) {
		for(int i = 0; i < map.length; i++) {
			for(int j = 0; j < map[i].length; j++) {
				map[i][j] = new SingleCell(MAX, MAX, i, j, new Key());
			}
		}
	}
	
	public SingleCell getS_start(int x, int y) {
		return map[x][y];
	}

	public int getS_goal_x() {
		return goalx;
	}

	public int getS_goal_y() {
		return goaly;
	}
	
	public void setGoalx(int goalx) {

		this.goalx = goalx;
	}

	public void setGoaly(int goaly) {
		this.goaly = goaly;
	}

	public void setS_start(int x, int y) {
		this.s_start = new SingleCell(MAX, MAX, x, y, new Key());
	}

	public double getRHS(SingleCell cell) {
		return cell.rhs;
	}

	public double getG(SingleCell cell) {
		return cell.g;
	}

	public void setRHS(int x, int y, double rhs) {
		map[x][y].rhs = rhs;
	}

	public void setG(int x, int y, double g) {
		map[x][y].g = g;
	}

	public void setKey(int x, int y, Key k) {
		map[x][y].key = k;
	}
	
	public ArrayList<SingleCell> getPred(SingleCell cell) {
		return getSurroundingCells(cell);
	}

	public ArrayList<SingleCell> getSucc(SingleCell cell) {
		return getSurroundingCells(cell);
	}
	
	/**
	 * Neighbours inside the grid only: 3 at a corner, 5 on an edge, 8 inside.
	 */
	public ArrayList<SingleCell> getSurroundingCells(SingleCell cell) {
		
		int x = cell.x;
		int y = cell.y;
		ArrayList<SingleCell> cells = new ArrayList<SingleCell>();
		cells.clear();
		if(x>0&&y>0)
			cells.add(map[x-1][y-1]);
		if(y>0)
			cells.add(map[x][y-1]);
		if(x<map.length-1&&y>0)
			cells.add(map[x+1][y-1]);
		if(x<map.length-1)
			cells.add(map[x+1][y]);
		if(x<map.length-1&&y<map[0].length-1)
			cells.add(map[x+1][y+1]);
		if(y<map[0].length-1)
			cells.add(map[x][y+1]);
		if(x>0&&y<map[0].length-1)
			cells.add(map[x-1][y+1]);
		if(x>0)
			cells.add(map[x-1][y]);
		
		return cells;
	}

	public ArrayList<Pair> getChangedEdges(double[][]costMapCur, int x, int y) {
		// Only the clipped 3x3 window around the unit is checked, so farther changes show once the
		// unit comes near.
		for(int i = Math.max(x - 1, 0); i <= Math.min(x + 1, map.length - 1); i++) {
			for(int j = Math.max(y - 1, 0); j <= Math.min(y + 1, map[0].length - 1); j++) {
				if(map[i][j] != null) {
					if(oldCostMap[j][i] != costMapCur[j][i]) {
						// Entries pile up in the shared list until getMove clears it.
						changedEdges.add(new Pair(i,j));
						oldCostMap[j][i] = costMapCur[j][i];
					}
				}
			}
		}
		return changedEdges;
	}
	
	public static void main(String[]  args)
	{
		// Prints only; no search runs.
		System.out.println("ended algorithm");
	}
}
