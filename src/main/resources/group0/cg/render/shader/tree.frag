#version 130

// Uses basic.vert. The tree texture is channel coded (see TreeFactory):
// log texels have R = s, B = 255 - s; leaf texels have G = s, A = 255 - s
in vec2 passTexCoords;
in vec3 worldPosition;
in vec3 surfaceNormal;

out vec4 outColor;

uniform sampler2D textureSampler;
uniform vec3 logColorRed;
uniform vec3 logColorBlue;
uniform vec3 leafColorGreen;
uniform vec3 leafColorAlpha;
uniform float shineDamper;
uniform float reflectivity;
uniform vec3 cameraPosition;
uniform vec3 lightPosition[5];
uniform vec3 lightColour[5]; // 0..255
uniform vec3 attenuation[5];

const float AMBIENT = 0.2;

void main() {
    vec4 t = texture(textureSampler, passTexCoords);
    vec3 baseColor = t.r * logColorRed + t.b * logColorBlue + t.g * leafColorGreen + t.a * leafColorAlpha;

    vec3 unitNormal = normalize(surfaceNormal);
    vec3 toCamera = normalize(cameraPosition - worldPosition);

    vec3 diffuse = vec3(0.0);
    vec3 specular = vec3(0.0);
    for (int i = 0; i < 5; i++) {
        vec3 toLight = lightPosition[i] - worldPosition;
        float distance = length(toLight);
        vec3 unitToLight = toLight / max(distance, 0.0001);
        float factor = attenuation[i].x + attenuation[i].y * distance + attenuation[i].z * distance * distance;
        vec3 colour = lightColour[i] / (255.0 * factor);

        diffuse += max(dot(unitNormal, unitToLight), 0.0) * colour;

        vec3 reflected = reflect(-unitToLight, unitNormal);
        float shine = pow(max(dot(reflected, toCamera), 0.0), max(shineDamper, 1.0));
        specular += shine * reflectivity * colour;
    }

    vec3 light = AMBIENT + (1.0 - AMBIENT) * diffuse;
    outColor = vec4(baseColor * light + specular, 1.0);
}
