/*
 * Holds a cell's two-part queue priority; lessThan compares key1 first, and key2 only breaks ties.
 */
package group0.gamestate.pathfinding;

public class Key {
	double key1, key2;
	
	public Key(){}
	
	public Key(double key1, double key2) {
		this.key1 = key1;
		this.key2 = key2;
	}

	public boolean lessThan(Key compKey) {
		if(key1 < compKey.key1) {
			return true;
		} else if(key1 == compKey.key1 && key2 < compKey.key2) {
			return true;
		} else {
			return false;
		}
	}
}
