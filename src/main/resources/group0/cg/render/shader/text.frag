#version 130

in vec2 passTexCoords;

out vec4 outColor;

// The atlas has a red background and green characters
uniform sampler2D textureSampler;
uniform vec4 backgroundColor;
uniform vec4 textColor;

void main() {
    float coverage = texture(textureSampler, passTexCoords).g;
    outColor = mix(backgroundColor, textColor, coverage);
}
