#version 130

// position is on the unit square, stretched between the two corners (screen coordinates)
in vec2 position;

uniform vec2 corner1;
uniform vec2 corner2;

void main() {
    gl_Position = vec4(mix(corner1, corner2, position), 0.0, 1.0);
}
