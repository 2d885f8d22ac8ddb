#version 130

// position is in pixels of the character atlas, the matrix maps it to the screen
in vec2 position;
in vec2 texCoords;

out vec2 passTexCoords;

uniform mat3 transformationMatrix;

void main() {
    gl_Position = vec4((transformationMatrix * vec3(position, 1.0)).xy, 0.0, 1.0);
    passTexCoords = texCoords;
}
