/*
 * Search cell with cost estimates g and rhs, grid coordinates and a queue key.
 */
package group0.gamestate.pathfinding;

public class SingleCell implements Comparable{
	public double g = 0;
	public double rhs = 0;
	public int x = 0;
	public int y = 0;
	public Key key = new Key(0, 0);
	
	public SingleCell(){}
	
	public SingleCell(double g, double rhs, int x, int y, Key key) {
		this.g = g;
		this.rhs = rhs;
		this.x = x;
		this.y = y;
		this.key = key;
	}

	/**
	 * Orders by key1, key2, x, then y; 0 comes only for equal keys at the same coordinates, which
	 * the TreeSet takes as one element.
	 */
	@Override
	public int compareTo(Object o) {
		SingleCell other = (SingleCell) o;
		if(this.key.key1 > other.key.key1) { 
			return 1;
		} else if(this.key.key1 < other.key.key1) {		
			return -1;
		} else {
			if (this.key.key2 > other.key.key2) { 
				return 1;
			} else if(this.key.key2 < other.key.key2) { 
				return -1; 
			} else { // equal keys: the cell decides, so that the queue keeps both
				return x != other.x ? Integer.compare(x, other.x) : Integer.compare(y, other.y);
			}
		}
	}
	
}
