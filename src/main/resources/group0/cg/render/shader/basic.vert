#version 130

// Shared by BasicShader and TreeShader: every vertex picks its own transformation matrix
in vec3 position;
in vec2 texCoords;
in vec3 normal;
in int matrixIndex;

out vec2 passTexCoords;
out vec3 worldPosition;
out vec3 surfaceNormal;

uniform mat4 cameraMatrix;
uniform mat4 transformationMatrix[50];

void main() {
    mat4 transformation = transformationMatrix[matrixIndex];
    vec4 world = transformation * vec4(position, 1.0);
    gl_Position = cameraMatrix * world;

    passTexCoords = texCoords;
    worldPosition = world.xyz;
    surfaceNormal = mat3(transformation) * normal;
}
