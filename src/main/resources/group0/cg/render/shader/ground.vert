#version 130

// The ground is a flat quad on y = 0; position is the world (x, z)
in vec2 position;

out vec2 worldXZ;

uniform mat4 cameraMatrix;

void main() {
    gl_Position = cameraMatrix * vec4(position.x, 0.0, position.y, 1.0);
    worldXZ = position;
}
