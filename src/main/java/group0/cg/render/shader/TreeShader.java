/*
 * Specialises BasicShader with a tree fragment shader. It adds uniforms for four colours, five
 * light slots, specular settings and the camera position. findUniformLocations has to run first so
 * the setters write through valid locations. Each setter writes to whichever program is currently
 * in use.
 */
package group0.cg.render.shader;

import group0.cg.Light;

import java.awt.Color;
import java.util.List;

import org.joml.Vector3f;

import static org.lwjgl.opengl.GL20.*;

public class TreeShader extends BasicShader {

	private static final int NUM_LIGHTS = 5;

	private int uniformLogColorRed, uniformLeafColorGreen, uniformLogColorBlue;
	private int uniformLeafColorAlpha;
	private int[] uniformLightPosition, uniformLightColour, uniformAttenuation;
	private int uniformShineDamper, uniformReflectivity;
	private int uniformCameraPosition;

	@Override
	protected String getFragmentPath() {
		return "group0/cg/render/shader/tree.frag";
	}

	@Override
	protected void findUniformLocations() {
		// The base class's uniforms are found first so that this override does not drop them.
		super.findUniformLocations();
		uniformLogColorRed = glGetUniformLocation(programId, "logColorRed");
		uniformLeafColorGreen = glGetUniformLocation(programId, "leafColorGreen");
		uniformLogColorBlue = glGetUniformLocation(programId, "logColorBlue");
		uniformLeafColorAlpha = glGetUniformLocation(programId, "leafColorAlpha");
		uniformShineDamper = glGetUniformLocation(programId, "shineDamper");
		uniformReflectivity = glGetUniformLocation(programId, "reflectivity");
		uniformCameraPosition = glGetUniformLocation(programId, "cameraPosition");
		// Each light uniform is an element of a GLSL array, so each element's location is looked
		// up by its indexed name, e.g. "lightPosition[2]".
		uniformLightPosition = new int[NUM_LIGHTS];
		uniformLightColour = new int[NUM_LIGHTS];
		uniformAttenuation = new int[NUM_LIGHTS];
		for (int i = 0; i < NUM_LIGHTS; i++) {
			uniformLightPosition[i] = glGetUniformLocation(programId, "lightPosition["+i+"]");
			uniformLightColour[i] = glGetUniformLocation(programId, "lightColour["+i+"]");
			uniformAttenuation[i] = glGetUniformLocation(programId, "attenuation["+i+"]");
		}
	}

	/**
	 * Sends only red, green and blue, scaled to 0–1; the colour's alpha is dropped.
	 */
	private void loadColor(int uniform, Color color) {
		glUniform3f(uniform, (float) color.getRed() / 255, (float) color.getGreen() / 255, (float) color.getBlue() / 255);
	}

	public void setLogColors(Color redColor, Color blueColor) {
		loadColor(uniformLogColorRed, redColor);
		loadColor(uniformLogColorBlue, blueColor);
	}

	public void setLeafColors(Color greenColor, Color alphaColor) {
		loadColor(uniformLeafColorGreen, greenColor);
		loadColor(uniformLeafColorAlpha, alphaColor);
	}

	/**
	 * Always writes all five slots, and lights past the fifth are ignored. Slots beyond the list
	 * get a zero position and colour with attenuation (1,0,0). So a list of two lights after a
	 * list of four leaves no stale lights in slots 2 and 3.
	 */
	@Override
	public void loadLight(List<Light> lights) {
		for (int i = 0; i < NUM_LIGHTS; i++) {
			if (i < lights.size()) {
				Light light = lights.get(i);
				Vector3f position = light.getPosition();
				Color color = light.getColor();
				Vector3f attenuation = light.getAttenuation();
				glUniform3f(uniformLightPosition[i], position.x, position.y, position.z);
				glUniform3f(uniformLightColour[i], color.getRed(), color.getGreen(), color.getBlue());
				glUniform3f(uniformAttenuation[i], attenuation.x, attenuation.y, attenuation.z);
			} else {
				glUniform3f(uniformLightPosition[i], 0, 0, 0);
				glUniform3f(uniformLightColour[i], 0, 0, 0);
				glUniform3f(uniformAttenuation[i], 1, 0, 0);
			}
		}
	}

	@Override
	public void loadReflectionVariables(float shineDamper, float reflectivity) {
		glUniform1f(uniformShineDamper, shineDamper);
		glUniform1f(uniformReflectivity, reflectivity);
	}

	@Override
	public void loadCameraPosition(Vector3f position) {
		glUniform3f(uniformCameraPosition, position.x, position.y, position.z);
	}


}
