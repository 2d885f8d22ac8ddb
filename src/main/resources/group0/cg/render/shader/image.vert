#version 130

// position is on the unit square
in vec2 position;

out vec2 passTexCoords;

uniform mat3 transformationMatrix;
uniform vec2 discardFraction; // share of the width/height cut off, half on each side

void main() {
    gl_Position = vec4((transformationMatrix * vec3(position, 1.0)).xy, 0.0, 1.0);

    vec2 uv = 0.5 * discardFraction + position * (1.0 - discardFraction);
    // Row 0 of the image is its top
    passTexCoords = vec2(uv.x, 1.0 - uv.y);
}
