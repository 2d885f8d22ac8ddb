package group0;

import group0.cg.window.Window;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;

/**
 * Drives a {@link Window} through its own GLFW callbacks, as a player's mouse does.
 */
public final class WindowDriver {

    private WindowDriver() {
    }

    /** Moves the mouse to the OpenGL screen position (glX, glY). */
    public static void moveMouse(Window window, float glX, float glY) {
        // The current context serves as the window handle, so the test's window must be current on
        // this thread.
        long handle = GLFW.glfwGetCurrentContext();
        // GLFW returns the installed callback only when replacing it, so it is swapped for null
        // and put straight back.
        GLFWCursorPosCallback callback = GLFW.glfwSetCursorPosCallback(handle, null);
        GLFW.glfwSetCursorPosCallback(handle, callback);
        // Converts to window pixels with y flipped, since window y grows downwards: glY 0.5 in a
        // 600 high window gives 150.
        callback.invoke(handle, (glX + 1) / 2 * window.getWidth(), (1 - glY) / 2 * window.getHeight());
    }

    /** Presses (action 1) or releases (action 0) the left mouse button where the mouse is. */
    public static void leftButton(int action) {
        long handle = GLFW.glfwGetCurrentContext();
        GLFWMouseButtonCallback callback = GLFW.glfwSetMouseButtonCallback(handle, null);
        GLFW.glfwSetMouseButtonCallback(handle, callback);
        callback.invoke(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT, action, 0);
    }

    /** Moves the mouse to (glX, glY), then presses and releases the left button there. */
    public static void click(Window window, float glX, float glY) {
        moveMouse(window, glX, glY);
        leftButton(GLFW.GLFW_PRESS);
        leftButton(GLFW.GLFW_RELEASE);
    }
}
