/*
 * Declares the combat stats of anything that fires, plus the x and z of its current target.
 */
package group0.gamestate.elements;

public interface ShootingObject {

    int getDamageValue();

    int getFireRate();

    int getRangeValue();

    boolean isAtacking();

    void setDamageValue(int damageValue);

    void setFireRate(int fireRate);

    void setRangeValue(int rangeValue);

    void setAtacking(boolean attacking);

    int getTargetX();

    int getTargetZ();
}
