#version 130

in vec2 worldXZ;

out vec4 outColor;

uniform sampler2D textureSampler;   // grass
uniform sampler2D territorySampler; // one texel per cell
uniform vec2 mapSize;               // in cells
uniform int selectionState;         // 0 nothing, 1 the cell under selectedPos1, 2 the cells selectedPos1..selectedPos2
uniform vec2 selectedPos1;
uniform vec2 selectedPos2;

const float GRASS_SCALE = 0.25;     // grass texture repeats once every 4 cells
const float TERRITORY_WEIGHT = 0.4;

void main() {
    vec3 color = texture(textureSampler, worldXZ * GRASS_SCALE).rgb;

    // Cell (x, z) covers [x, x + 1) x [z, z + 1)
    vec2 cell = floor(worldXZ);
    if (all(greaterThanEqual(cell, vec2(0.0))) && all(lessThan(cell, mapSize))) {
        vec4 territory = texelFetch(territorySampler, ivec2(cell), 0);
        color = mix(color, territory.rgb, territory.a * TERRITORY_WEIGHT);
    }

    bool selected = false;
    if (selectionState == 1) {
        selected = cell == floor(selectedPos1);
    } else if (selectionState == 2) {
        vec2 minCell = min(selectedPos1, selectedPos2);
        vec2 maxCell = max(selectedPos1, selectedPos2);
        selected = all(greaterThanEqual(cell, minCell)) && all(lessThanEqual(cell, maxCell));
    }
    if (selected) {
        color = mix(color, vec3(1.0), 0.4);
    }

    outColor = vec4(color, 1.0);
}
