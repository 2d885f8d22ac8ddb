#version 130

in vec2 passTexCoords;
in vec3 worldPosition;
in vec3 surfaceNormal;

out vec4 outColor;

// The texture is a mask: red texels are eyes, blue texels are the mouth,
// anything grey (black, white, ...) is skin
uniform sampler2D textureSampler;
uniform vec4 skinColor;
uniform vec4 eyeColor;
uniform vec4 mouthColor;
uniform float shineDamper;
uniform float reflectivity;
uniform vec3 cameraPosition;
uniform vec3 lightPosition[5];
uniform vec3 lightColour[5]; // 0..255
uniform vec3 attenuation[5];

const float AMBIENT = 0.3;

void main() {
    vec4 mask = texture(textureSampler, passTexCoords);
    float eye = clamp(mask.r - max(mask.g, mask.b), 0.0, 1.0);
    float mouth = clamp(mask.b - max(mask.r, mask.g), 0.0, 1.0);
    vec4 baseColor = mix(mix(skinColor, eyeColor, eye), mouthColor, mouth);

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
    outColor = vec4(baseColor.rgb * light + specular, baseColor.a);
}
