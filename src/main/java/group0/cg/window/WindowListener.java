/*
 * Events a Window sends to registered listeners; every method has an empty default, so
 * implementers override only what they need. Click positions arrive in the -1..1 range, drag
 * distances in raw cursor units.
 */
package group0.cg.window;

public interface WindowListener {

    default void onLeftClick(float x, float y) {}
    default void onRightClick(float x, float y) {}
    default void onLeftPress(float x, float y) {}
    default void onLeftRelease(float x, float y) {}
    default void onScroll(float deltaX, float deltaY) {};
    default void onLeftDrag(double distanceX, double distanceY) {}
    default void onRightDrag(double distanceX, double distanceY) {}
    default void onButtonInteraction(int distanceX, int distanceY, int distanceZ) {}
    default void onKeyPressed(int keyCode) {};
    default void onKeyReleased(int keyCode) {};
    default void onKeyTyped(char character) {};

}
