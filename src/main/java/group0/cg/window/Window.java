/*
 * Creates a GLFW window with a current OpenGL context, owns the texture loader, model loader and
 * renderer built on that context, and turns GLFW input callbacks into calls on registered
 * WindowListener objects. Listener registrations are queued and applied only in refresh(), which
 * then polls events and swaps buffers, so callbacks never see the list change while iterating it.
 * A caller loops on wantsToClose(), draws, then calls sleep(). close() frees the loaders, every
 * render phase and the GLFW state once, after which refresh, wantsToClose and sleep throw
 * IllegalStateException.
 */
package group0.cg.window;

import group0.cg.render.Renderer;
import group0.cg.render.model.ModelLoader;
import group0.cg.render.phase.RenderPhase;
import group0.cg.render.phase.RenderPhases;
import group0.cg.render.texture.TextureLoader;

import java.nio.DoubleBuffer;
import java.nio.IntBuffer;
import java.util.Collection;
import java.util.LinkedList;

import org.lwjgl.glfw.Callbacks;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWVidMode;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public class Window implements AutoCloseable {

    private static final String NAME = "Ghost Watch";

    /**
     * GLFW handle of this window, passed to every GLFW call in the class.
     */
    private final long handle;
    private final TextureLoader textureLoader;
    private final ModelLoader modelLoader;
    private final Renderer renderer;

    /**
     * The thread that constructed the window; wantsToClose polls events only when called from it.
     */
    private final Thread mainThread = Thread.currentThread();
    /**
     * listeners receives events; listenersToAdd and listenersToRemove hold pending changes until
     * the next refresh(). LinkedList keeps duplicates, so adding the same listener twice before a
     * refresh delivers each event to it twice.
     */
    private final Collection<WindowListener> listeners, listenersToAdd, listenersToRemove;
    /**
     * Last cursor position in screen coordinates from the window's top-left, used both for click
     * coordinates and as the base for drag distances.
     */
    private double mouseX, mouseY;
    /**
     * requestedClose is set by requestClose() and read by wantsToClose(); isClosed lets close()
     * run once and guards the frame methods.
     */
    private boolean requestedClose, isClosed;

    /**
     * GL.createCapabilities needs a context current on this thread, so glfwMakeContextCurrent must
     * come first; the loaders, renderer and callbacks are set up only after both.
     */
    public Window(int width, int height) {
        GLFW.glfwInit();
        this.handle = GLFW.glfwCreateWindow(
                width,
                height,
                NAME,
                MemoryUtil.NULL,
                MemoryUtil.NULL
        );
        GLFW.glfwMakeContextCurrent(this.handle);
        GL.createCapabilities();

        this.textureLoader = new TextureLoader();
        this.modelLoader = new ModelLoader();
        this.renderer = new Renderer(this);

        this.listeners = new LinkedList<>();
        this.listenersToAdd = new LinkedList<>();
        this.listenersToRemove = new LinkedList<>();

        this.setupCallbacks();
    }

    /**
     * Opens at the largest video mode of the primary monitor, falls back to 800×600 when no modes
     * are returned, and then maximizes the window.
     */
    public Window() {
        GLFW.glfwInit();

        // If possible start the window with the highest supported resolution
        GLFWVidMode.Buffer videoModes = GLFW.glfwGetVideoModes(GLFW.glfwGetPrimaryMonitor());
        if (videoModes != null) {
            // GLFW lists video modes in ascending order, so the last entry is the largest.
            GLFWVidMode bestVideoMode = videoModes.get(videoModes.capacity() - 1);
            this.handle = GLFW.glfwCreateWindow(
                    bestVideoMode.width(),
                    bestVideoMode.height(),
                    NAME,
                    MemoryUtil.NULL,
                    MemoryUtil.NULL
            );
        } else {
            this.handle = GLFW.glfwCreateWindow(
                    800,
                    600,
                    NAME,
                    MemoryUtil.NULL,
                    MemoryUtil.NULL
            );
        }

        GLFW.glfwMaximizeWindow(this.handle);
        GLFW.glfwMakeContextCurrent(this.handle);
        GL.createCapabilities();

        this.textureLoader = new TextureLoader();
        this.modelLoader = new ModelLoader();
        this.renderer = new Renderer(this);

        this.listeners = new LinkedList<>();
        this.listenersToAdd = new LinkedList<>();
        this.listenersToRemove = new LinkedList<>();

        this.setupCallbacks();
    }

    public TextureLoader getTextureLoader() {
        return this.textureLoader;
    }

    public ModelLoader getModelLoader() {
        return this.modelLoader;
    }

    public Renderer getRenderer() {
        return this.renderer;
    }

    /**
     * Reads the width through a one-int buffer on LWJGL's thread-local stack, released when the
     * try block ends; passing null skips the height output.
     */
    public int getWidth() {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer pWidth = stack.mallocInt(1);
            GLFW.glfwGetWindowSize(this.handle, pWidth, null);
            return pWidth.get(0);
        }
    }

    /**
     * Mirror of getWidth for the height; each call queries GLFW afresh, so the value follows
     * resizes.
     */
    public int getHeight() {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer pHeight = stack.mallocInt(1);
            GLFW.glfwGetWindowSize(this.handle, null, pHeight);
            return pHeight.get(0);
        }
    }

    /**
     * Each size is queried separately; 800×600 gives 1.333.
     */
    public float getAspectRatio() {
        return (float) this.getWidth() / this.getHeight();
    }

    public double getMouseX() {
        return this.mouseX;
    }

    public double getMouseY() {
        return this.mouseY;
    }

    public void addListener(WindowListener listener) {
        // An element that is added to a collection after removing it would be removed immediately in the next refresh
        if (!this.listenersToRemove.remove(listener)) {
            // Otherwise the listener is queued and starts receiving events at the next refresh().
            this.listenersToAdd.add(listener);
        }
    }

    public void removeListener(WindowListener listener) {
        // A listener that is removed from a collection after adding it is not in the list yet
        if (!this.listenersToAdd.remove(listener)) {
            // Otherwise the listener is queued and stops receiving events only at the next
            // refresh(); until then callbacks still reach it.
            this.listenersToRemove.add(listener);
        }
    }

    /**
     * GLFW runs these callbacks inside glfwPollEvents on the polling thread, and they iterate
     * listeners directly, which is why changes to that list wait for refresh().
     */
    private void setupCallbacks() {
        GLFW.glfwSetMouseButtonCallback(this.handle, (windowID, button, action, mods) -> {
            int width = this.getWidth();
            int height = this.getHeight();

            // Converts the cursor position to OpenGL normalized coordinates with y flipped: in an
            // 800×600 window, cursor (600, 150) gives rel (0.75, 0.25) and gl (0.5, 0.5), and the
            // top-left corner maps to (-1, 1).
            float relX = (float) (this.mouseX / width);
            float relY = (float) (this.mouseY / height);

            float glX = (relX * 2f) - 1f;
            float glY = 1f - (2f * relY);

            // A left release fires onLeftClick and then onLeftRelease with the same coordinates;
            // the right button reports only on release, a left press fires onLeftPress, and other
            // buttons are ignored.
            if (action == GLFW.GLFW_RELEASE) {
                if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                    this.listeners.forEach((listener) -> listener.onLeftClick(glX, glY));
                    this.listeners.forEach((listener) -> listener.onLeftRelease(glX, glY));
                } else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                    this.listeners.forEach((listener) -> listener.onRightClick(glX, glY));
                }
            } else if (action == GLFW.GLFW_PRESS) {
                if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                    this.listeners.forEach((listener) -> listener.onLeftPress(glX, glY));
                }
            }
        });

        GLFW.glfwSetCharCallback(this.handle, (window, codePoint) -> {
            // onKeyTyped takes a char, so code points above U+FFFF, which one char cannot hold,
            // are dropped instead of being truncated by the cast.
            if (codePoint <= Character.MAX_VALUE) {
                this.listeners.forEach((listener) -> listener.onKeyTyped((char) codePoint));
            }
        });

        GLFW.glfwSetKeyCallback(this.handle, (windowID, key, scancode, action, mods) -> {
            // Each WASDQE press sends a unit step on one axis and its release sends the opposite
            // step, so a listener summing them holds the net direction of the held keys. Pressing
            // A and W gives (1, 0, -1), and releasing A leaves (0, 0, -1). Key repeats are neither
            // press nor release and send nothing.
            if (action == GLFW.GLFW_PRESS) {
                this.listeners.forEach((listener) -> listener.onKeyPressed(key));
                if(key == GLFW.GLFW_KEY_A){
                    this.listeners.forEach((listener) -> listener.onButtonInteraction(1,0,0));
                }
                if(key == GLFW.GLFW_KEY_D){
                    this.listeners.forEach((listener) -> listener.onButtonInteraction(-1,0,0));
                }
                if(key == GLFW.GLFW_KEY_S){
                    this.listeners.forEach((listener) -> listener.onButtonInteraction(0,0,1));
                }
                if(key == GLFW.GLFW_KEY_W){
                    this.listeners.forEach((listener) -> listener.onButtonInteraction(0,0,-1));
                }
                if(key == GLFW.GLFW_KEY_Q){
                    this.listeners.forEach((listener) -> listener.onButtonInteraction(0,1,0));
                }
                if(key == GLFW.GLFW_KEY_E){
                    this.listeners.forEach((listener) -> listener.onButtonInteraction(0,-1,0));
                }
            }

            if (action == GLFW.GLFW_RELEASE) {
                this.listeners.forEach((listener) -> listener.onKeyReleased(key));
                if(key == GLFW.GLFW_KEY_A){
                    this.listeners.forEach((listener) -> listener.onButtonInteraction(-1,0,0));
                }
                if(key == GLFW.GLFW_KEY_D){
                    this.listeners.forEach((listener) -> listener.onButtonInteraction(1,0,0));
                }
                if(key == GLFW.GLFW_KEY_S){
                    this.listeners.forEach((listener) -> listener.onButtonInteraction(0,0,-1));
                }
                if(key == GLFW.GLFW_KEY_W){
                    this.listeners.forEach((listener) -> listener.onButtonInteraction(0,0,1));
                }
                if(key == GLFW.GLFW_KEY_Q){
                    this.listeners.forEach((listener) -> listener.onButtonInteraction(0,-1,0));
                }
                if(key == GLFW.GLFW_KEY_E){
                    this.listeners.forEach((listener) -> listener.onButtonInteraction(0,1,0));
                }
            }
        });

        GLFW.glfwSetCursorPosCallback(this.handle, (window, newX, newY) -> {
            double distanceX = newX - this.mouseX;
            // Old minus new because GLFW's y grows downward, so moving the cursor up gives a
            // positive distance, e.g. from y 300 to 280 yields +20; with both buttons held, both
            // drag events fire.
            double distanceY = this.mouseY - newY;
            if (GLFW.glfwGetMouseButton(this.handle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS) {
                this.listeners.forEach((listener) -> listener.onLeftDrag(distanceX, distanceY));
            }
            if (GLFW.glfwGetMouseButton(this.handle, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS) {
                this.listeners.forEach((listener) -> listener.onRightDrag(distanceX, distanceY));
            }

            // Stored after dispatch so the next callback measures from this position.
            this.mouseX = newX;
            this.mouseY = newY;
        });

        // Giving the window the current mouse position to calculate the
        // first distance for the cursor position callback
        try (MemoryStack stack = MemoryStack.stackPush()) {
            DoubleBuffer pX = stack.mallocDouble(1);
            DoubleBuffer pY = stack.mallocDouble(1);
            GLFW.glfwGetCursorPos(this.handle, pX, pY);
            this.mouseX = pX.get(0);
            this.mouseY = pY.get(0);
        }

        GLFW.glfwSetScrollCallback(this.handle, (window, scrollX, scrollY) -> {
            // Scroll offsets arrive as doubles and are narrowed to float for listeners.
            this.listeners.forEach((listener) -> listener.onScroll((float) scrollX, (float) scrollY));
        });
    }

    /**
     * Guards the frame methods; close() does not call it, so closing twice is a no-op rather than
     * an error.
     */
    private void assertNotClosed() {
        if (this.isClosed) {
            throw new IllegalStateException("Window is already closed");
        }
    }

    /**
     * Additions are applied before removals; since addListener and removeListener each cancel the
     * other's pending entry, a listener is never in both pending lists at once.
     */
    public void refresh() {
        this.assertNotClosed();

        // To apply the concurrent access rules, we cannot add and remove new listeners while we are still iterating
        // over the whole list. Otherwise we would receive a concurrent modification exception.
        // So we add the new listeners after this iteration.
        this.listeners.addAll(this.listenersToAdd);
        this.listenersToAdd.clear();
        this.listeners.removeAll(this.listenersToRemove);
        this.listenersToRemove.clear();

        // Process pending events, then replace the older front
        // buffer with the updated back buffer. Otherwise, we see nothing.
        GLFW.glfwPollEvents();
        GLFW.glfwSwapBuffers(this.handle);
    }

    public boolean wantsToClose() {
        this.assertNotClosed();

        // Poll events to make sure the close event gets fired when pressing the 'x',
        // but only if we run in the main thread
        if (Thread.currentThread() == this.mainThread) {
            GLFW.glfwPollEvents();
        }
        // True once the user closes the window or requestClose() has been called; neither flag is
        // reset here.
        return GLFW.glfwWindowShouldClose(this.handle) || this.requestedClose;
    }

    public void sleep() {
        this.assertNotClosed();
        try {
            // A fixed 16 ms pause, regardless of how long the frame took, allows at most 62.5 loop
            // iterations per second; interruption is rethrown unchecked.
            Thread.sleep(16);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void requestClose() {
        // Only sets a flag; the window stays open until the caller sees wantsToClose() return true
        // and closes it.
        this.requestedClose = true;
    }

    @Override
    public void close() {
        if (this.isClosed) {
            return;
        }

        // Loaders and render phases are cleaned up while the context still exists; GL.destroy and
        // the GLFW teardown follow, and isClosed is set last so a repeat call returns early.
        this.textureLoader.cleanUp();
        this.modelLoader.cleanUp();
        for (RenderPhase phase : RenderPhases.all()) {
            phase.cleanUp();
        }

        GL.destroy();
        Callbacks.glfwFreeCallbacks(this.handle);
        GLFW.glfwDestroyWindow(this.handle);
        GLFW.glfwTerminate();

        this.isClosed = true;
    }

}
