#version 130

out vec4 outColor;

uniform vec4 color;

void main() {
    outColor = color;
}
