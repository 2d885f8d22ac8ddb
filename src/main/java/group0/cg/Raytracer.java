package group0.cg;

import group0.cg.render.Renderer;
import group0.gamestate.elements.DefensiveObject;
import group0.gamestate.elements.Enemy;
import group0.gamestate.elements.Obstacle;
import group0.gamestate.elements.Placeable;
import group0.gamestate.elements.RenderAttachment;
import group0.gamestate.maps.ControlMap;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class Raytracer {

    /**
     * Returns the direction a ray through a specified screen position will cast into the world.
     * @param camera The camera for where the ray will be casted from
     * @param projectionMatrix The current projection matrix
     * @param screenX The screen X position as normalized device cordinate
     * @param screenY The screen Y position as normalized device cordinate
     * @return The direction of the ray as vector
     */
    public static Vector3f getCameraDirection(Camera camera, Matrix4f projectionMatrix, float screenX, float screenY) {
        // JOML's invert() with no argument inverts the matrix in place, so the given projection
        // matrix is changed. NDC depth 0 picks a point between the near and far planes, and the
        // ray runs from the camera through it.
        Vector3f viewPoint = projectionMatrix.invert().transformPosition(new Vector3f(screenX, screenY, 0));
        Vector3f worldPoint = camera.createViewMatrix().invert().transformPosition(viewPoint);
        Vector3f difference = worldPoint.sub(camera.getPosition(), new Vector3f());
        return difference.normalize();
    }

    /**
     * Retrieves the (x, z) position where a beam from a vector intersects with the ground.
     * If the beam does not intersect with the ground, the result will be NaN, NaN.
     * @param position The position from where the beam starts
     * @param direction The direction that the beam is pointing
     * @return The (x, z) position where the beam hits the floor
     */
    public static Vector2f groundIntersection(Vector3f position, Vector3f direction){
        // The ground is the plane y = 0, and a ray pointing level or upward never reaches it from
        // above.
        if (direction.y >= 0){
            return new Vector2f(Float.NaN, Float.NaN);
        }

        // For example, position.y = 10 and direction.y = -0.5 give scale = 20, which is the ray
        // length to the ground.
        float scale = -position.y / direction.y;
        float x = position.x + scale * direction.x;
        float z = position.z + scale * direction.z;

        return new Vector2f(x, z);
    }

    /**
     * Retrieves the (x, z) position where a camera ray hits the floor.
     * If the ray does not hit the ground the result will be NaN, NaN.
     * @param renderer The current renderer
     * @param camera The current camera
     * @return The (x, z) position where the beam hits the floor
     */
    public static Vector2f groundIntersection(Renderer renderer, Camera camera){
        return groundIntersection(camera.getPosition(), getCameraDirection(camera,
                renderer.createProjectionMatrix(), renderer.getMouseX(), renderer.getMouseY()));
    }

    /**
     * Returns the object under the mouse cursor.
     * Returns null if no object was found.
     *
     * @param renderer The renderer
     * @param camera The camera
     * @param map The map containing the objects
     * @return The found object or null
     */
    public static Placeable findObject(Renderer renderer, Camera camera, ControlMap map) {
        var direction = getCameraDirection(camera, renderer.createProjectionMatrix(), renderer.getMouseX(),
                renderer.getMouseY());
        var currentPoint = camera.getPosition();
        // The direction is normalized, so each step is one world unit and the search ends after
        // 1000 units. An object is only found if one sample point falls inside its box.
        var stepSize = 1f;
        // mul overwrites the direction vector itself.
        var stepVector = direction.mul(stepSize);
        var numSteps = 1000;
        for (int step = 0; step < numSteps; step++) {
            if (currentPoint.y < 0) {
                return null; // The ray went below the ground
            }

            // Now check for intersections
            for (var obstacle : map.getObstacles()) {
                if (intersects(currentPoint, obstacle, obstacle.getRenderAttachment())) {
                    return obstacle;
                }
            }
            for (var defence : map.getDefences()) {
                if (intersects(currentPoint, defence, defence.getRenderAttachment())) {
                    return defence;
                }
            }
            for (var enemy : map.getEnemies()) {
                if (intersects(currentPoint, enemy, enemy.getRenderAttachment())) {
                    return enemy;
                }
            }

            // Next step
            currentPoint.add(stepVector, currentPoint);
        }
        return null;
    }

    private static boolean intersects(Vector3f location, Placeable object,
                                      RenderAttachment renderAttachment) {
        // Integer division: a hitbox length of 5 gives radius 2, so the box spans 4 units.
        int radius = object.getHitboxLength() / 2;
        int minX = object.getX() - radius;
        int minZ = object.getZ() - radius;
        int maxX = object.getX() + radius;
        int maxZ = object.getZ() + radius;
        // The box stands on the ground and reaches up to the attachment's height.
        int minY = 0;
        float maxY = renderAttachment.getHeight();

        return minX <= location.x && location.x <= maxX
                && minZ <= location.z && location.z <= maxZ
                && minY <= location.y && location.y <= maxY;
    }


}
