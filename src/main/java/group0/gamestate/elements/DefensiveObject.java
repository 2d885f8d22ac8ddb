/*
 * Declares the contract for placeable defensive pieces: traversable targets with a price, level
 * and upgrade price, binary saving, and level-up and removal hooks that return integer amounts.
 */
package group0.gamestate.elements;

import java.io.DataOutput;
import java.io.IOException;

public interface DefensiveObject extends Traversable {

    void setHitPoints(int hitPoints);

    void setName(String name);

    RenderAttachment getRenderAttachment();

    void save(DataOutput output) throws IOException;

    void setPrice(int price);

    void setLevel(int level);

    void setNextLevelPrice(int nextLevelPrice);

    void setHitboxLength(int hitboxLength);

    void setTraversalCost(int traversalCost);

    //Placeable
    int getHitboxLength();

    int getHitPoints();

    int getMaxHitPoints();

    int getPrice();

    int getLevel();

    int getNextLevelPrice();

    int levelUp();

    int remove();

    //Placeable
    boolean isTower();

}
