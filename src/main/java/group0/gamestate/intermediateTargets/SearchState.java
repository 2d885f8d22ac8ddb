/*
 * Groups a target list, the targets already reached, a current position and an integer cost
 * gathered.
 */
package group0.gamestate.intermediateTargets;

import group0.gamestate.elements.DefensiveObject;

import java.util.ArrayList;

public class SearchState {
    ArrayList<DefensiveObject> targetList;
    ArrayList<DefensiveObject> targetsAlreadyReached;
    DefensiveObject currentPosition;
    int costGathered;
}
