/*
 * Holds shared design obstacle instances; TREE1 uses attachment id 1 and a fixed seed.
 */
package group0.gamestate.design;

public class DesignObstacles {

    public static final DesignObstacle TREE1 = new DesignObstacleTree("tree1", 1, 8734L);

}
