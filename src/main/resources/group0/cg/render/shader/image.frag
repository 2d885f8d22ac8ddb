#version 130

in vec2 passTexCoords;

out vec4 outColor;

uniform sampler2D textureSampler;

void main() {
    outColor = texture(textureSampler, passTexCoords);
}
