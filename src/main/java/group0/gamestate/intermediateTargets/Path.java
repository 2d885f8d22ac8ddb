/*
 * Stores a route as parallel lists of x and z coordinates, where index pos is one step; each
 * setter returns the value it replaced, as ArrayList.set does.
 */
package group0.gamestate.intermediateTargets;

import java.util.ArrayList;

public class Path {
    ArrayList<Integer> pathX;
    ArrayList<Integer> pathZ;

    Path(){
        pathX = new ArrayList<Integer>();
        pathZ = new ArrayList<Integer>();
    }

    public int getX (int pos){
        return pathX.get(pos);
    }

    public int getZ (int pos){
        return pathZ.get(pos);
    }

    public int setX (int pos, int newVal){
        return pathX.set(pos, newVal);
    }

    public int setZ (int pos, int newVal){
        return pathZ.set(pos, newVal);
    }
}
