#version 130

in vec3 position;
in vec2 texCoords;
in vec3 normal;

out vec2 passTexCoords;
out vec3 worldPosition;
out vec3 surfaceNormal;

uniform mat4 cameraMatrix;
uniform mat4 transformationMatrix;
uniform float time; // seconds

void main() {
    vec4 world = transformationMatrix * vec4(position, 1.0);

    // Sway a little; the offset depends only on the world position and time,
    // so the body and the separately drawn hands move together
    world.x += 0.08 * sin(1.7 * time + 0.9 * world.y);
    world.z += 0.08 * cos(1.3 * time + 0.9 * world.y);
    world.y += 0.15 * sin(2.0 * time);

    gl_Position = cameraMatrix * world;

    passTexCoords = texCoords;
    worldPosition = world.xyz;
    surfaceNormal = mat3(transformationMatrix) * normal;
}
