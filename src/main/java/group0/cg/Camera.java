package group0.cg;

import group0.cg.window.WindowListener;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Positions are stored as int millionths of a world unit and rotations as int thousandths of a
 * degree, so every float coming in or going out is scaled by these constants.
 */
public class Camera implements WindowListener {

    /**
     * Speeds are in millionths per step: 1_500_000 is 1.5 world units horizontally, 2_000_000 is 2
     * vertically and 5_000_000 is 5 per scroll notch.
     */
    private static final int HORIZONTAL_SPEED = 1_500_000;
    private static final int VERTICAL_SPEED = 2_000_000;
    private static final int ROTATION_SPEED = 100;
    private static final int ZOOM_SPEED = 5_000_000;

    private static final float FROM_MICRO = 1 / 1_000_000f;
    private static final float TO_MICRO = 1_000_000f;
    private static final float FROM_MILLI = 1 / 1_000f;
    private static final float TO_MILLI = 1 / FROM_MILLI;

    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;

    private int currentX;
    private int currentY;
    private int currentZ;

    private int rotationX;
    private int rotationY;

    private int movementX;
    private int movementY;
    private int movementZ;



    public Camera(float startRotationX, float startRotationY, float startX, float startY, float startZ,
                  float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        // A float-to-int cast saturates, so a world coordinate above about 2147 units is stored as
        // Integer.MAX_VALUE or MIN_VALUE.
        rotationX = (int) (startRotationX * TO_MILLI);
        rotationY = (int) (startRotationY * TO_MILLI);
        currentX = (int) (startX * TO_MICRO);
        currentY = (int) (startY * TO_MICRO);
        currentZ = (int) (startZ * TO_MICRO);
        this.minX = (int) (minX * TO_MICRO);
        this.minY = (int) (minY * TO_MICRO);
        this.minZ = (int) (minZ * TO_MICRO);
        this.maxX = (int) (maxX * TO_MICRO);
        this.maxY = (int) (maxY * TO_MICRO);
        this.maxZ = (int) (maxZ * TO_MICRO);
    }

    /**
     * Converts a stored rotation to radians.
     * @param rotation The rotation in thousandth of degrees
     * @return The rotation in radians
     */
    private float rotationToRadians(float rotation) {
        return org.joml.Math.toRadians(rotation * FROM_MILLI);
    }

    private void stayWithinBounds(){
        if (currentX < minX) {
            currentX = minX;
        }
        if (currentX > maxX) {
            currentX = maxX;
        }
        if (currentY < minY) {
            currentY = minY;
        }
        if (currentY > maxY) {
            currentY = maxY;
        }
        if (currentZ < minZ) {
            currentZ = minZ;
        }
        if (currentZ > maxZ) {
            currentZ = maxZ;
        }
    }

    @Override
    public void onScroll(float deltaX, float deltaY) { // Zoom
        var radRotationX = rotationToRadians(rotationX);
        var radRotationY = rotationToRadians(rotationY);

        if (deltaY > 0) {
            // The compound assignment truncates the float step toward zero before storing it. The
            // step moves the camera along its view direction, with pitch giving the Y share and
            // yaw splitting the rest between X and Z.
            currentY += org.joml.Math.sin(radRotationX) * ZOOM_SPEED;
            currentX += org.joml.Math.cos(radRotationX) * org.joml.Math.sin(-radRotationY) * ZOOM_SPEED;
            currentZ -= org.joml.Math.cos(radRotationX) * org.joml.Math.cos(radRotationY) * ZOOM_SPEED;
        } else if (deltaY < 0) {
            currentY -= org.joml.Math.sin(radRotationX) * ZOOM_SPEED;
            currentX -= org.joml.Math.cos(radRotationX) * org.joml.Math.sin(-radRotationY) * ZOOM_SPEED;
            currentZ += org.joml.Math.cos(radRotationX) * org.joml.Math.cos(radRotationY) * ZOOM_SPEED;
        }
        stayWithinBounds();
    }

    /**
     * Rotates the camera to look where specified.
     * @param distanceX The horizontal rotation to be applied
     * @param distanceY The vertical rotation to be applied
     */
    @Override
    public void onRightDrag(double distanceX, double distanceY) {
        // ROTATION_SPEED 100 turns one unit of drag into 0.1 degrees. Vertical drag changes pitch
        // and horizontal drag changes yaw.
        rotationX += ROTATION_SPEED * distanceY;
        rotationY -= ROTATION_SPEED * distanceX;
        // Limit the pitch to +-80 degrees and wrap the yaw into [0, 360) degrees
        if (rotationX < -80_000) {
            rotationX = -80_000;
        }
        if (rotationX > 80_000) {
            rotationX = 80_000;
        }
        while (rotationY >= 360_000) {
            rotationY -= 360_000;
        }
        while (rotationY < 0) {
            rotationY += 360_000;
        }
    }

    /**
     * Applies the accumulated movement once per call, so the speed depends on how often this is
     * called, not on elapsed time.
     */
    public void moveCamera(){
        var radRotationY = rotationToRadians(rotationY);

        currentX -= movementX * org.joml.Math.cos(radRotationY) * HORIZONTAL_SPEED;
        currentX += movementZ * org.joml.Math.sin(radRotationY) * HORIZONTAL_SPEED;
        currentY += movementY * VERTICAL_SPEED;
        currentZ += movementX * org.joml.Math.sin(radRotationY) * HORIZONTAL_SPEED;
        currentZ += movementZ * org.joml.Math.cos(radRotationY) * HORIZONTAL_SPEED;

        stayWithinBounds();
    }

    /**
     * Moves the camera in the specified direction.
     * @param distanceX The distance to move on the x axis
     * @param distanceY The distance to move on the y axis
     * @param distanceZ The distance to move on the z axis
     */
    @Override
    public void onButtonInteraction(int distanceX, int distanceY, int distanceZ) {
        // Deltas add up, so a direction stays active until an opposite delta brings the sum back
        // to zero.
        movementX += distanceX;
        movementY += distanceY;
        movementZ += distanceZ;
    }

    /**
     * Creates and returns a view matrix based on the current rotation and position of the camera.
     * @return The view matrix
     */
    public Matrix4f createViewMatrix(){
        // Rotation comes before translation, so points are first moved relative to the camera and
        // then turned. This is the inverse of the camera's own placement.
        return new Matrix4f()
                .rotate(rotationToRadians(-rotationX), new Vector3f(1, 0, 0))
                .rotate(rotationToRadians(-rotationY), new Vector3f(0, 1, 0))
                .translate(-currentX * FROM_MICRO, -currentY * FROM_MICRO, -currentZ * FROM_MICRO);
    }

    /**
     * Returns the current position of the camera.
     * @return The position in a vector
     */
    public Vector3f getPosition() {
        return new Vector3f(currentX * FROM_MICRO, currentY * FROM_MICRO, currentZ * FROM_MICRO);
    }
}
