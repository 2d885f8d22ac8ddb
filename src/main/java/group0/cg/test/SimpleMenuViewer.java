/*
 * Shows a fixed main-menu screen in an 800x600 window: a background image, five text labels that
 * change colour on hover, and a Quit button that asks the window to close. The UIHelper is given
 * callbacks that throw, because this screen supports no menu switches or state changes. Each frame
 * the container updates and queues its drawing. The renderer then draws with an identity camera
 * matrix, an origin position and no lights.
 */
package group0.cg.test;

import group0.cg.render.shader.TextShader;
import group0.cg.render.texture.TextureStyle;
import group0.cg.util.Region;
import group0.cg.util.TextColors;
import group0.cg.window.Window;
import group0.ui.UIContainer;
import group0.ui.UIHelper;
import group0.ui.component.BackgroundImageComponent;
import group0.ui.component.TextButton;
import group0.ui.component.TextDrawingComponent;

import java.awt.Color;
import java.util.ArrayList;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SimpleMenuViewer {

	/**
	 * Launch test
	 *
	 * @param args Ignored
	 */
	public static void main(String[] args) {
		try (Window window = new Window(800, 600)) {
			final UIContainer mainContainer = new UIContainer(
					new UIHelper(
							window,
							newMenu -> {
								// Any attempt to switch menus fails immediately with
								// UnsupportedOperationException.
								throw new UnsupportedOperationException(
										"This test menu doesn't support switches");
							},
							newState -> {
								// State changes fail with an Error rather than an exception.
								throw new Error("This test menu doesn't support state changes");
							})
			);

			TextColors baseColors = new TextColors(Color.WHITE);
			// Hover turns the text yellow and adds a translucent dark blue second colour with
			// alpha 50.
			TextColors hoverColors = new TextColors(Color.YELLOW, new Color(0, 0,
					150, 50));
			float minX = -0.6f;
			float maxX = -minX;
			mainContainer.addComponent(new BackgroundImageComponent(
					"group0/cg/resources/test/minecraft.png",
					TextureStyle.PIXELATED));
			// Every row spans x from -0.6 to 0.6 and is 0.2 tall, stepping down 0.25 each time so
			// rows are 0.05 apart.
			mainContainer.addComponent(new TextDrawingComponent(
					"Continue",
					new Region(minX, .5f, maxX, .7f),
					baseColors,
					hoverColors,
					TextShader.TextAlignment.CENTER
			));
			mainContainer.addComponent(new TextDrawingComponent(
					"New Game",
					new Region(minX, .25f, maxX, .45f),
					baseColors,
					hoverColors,
					TextShader.TextAlignment.CENTER
			));
			mainContainer.addComponent(new TextDrawingComponent(
					"Options",
					new Region(minX, 0, maxX, .2f),
					baseColors,
					hoverColors,
					TextShader.TextAlignment.CENTER
			));
			mainContainer.addComponent(new TextDrawingComponent(
					"Tutorials",
					new Region(minX, -.25f, maxX, -.05f),
					baseColors,
					hoverColors,
					TextShader.TextAlignment.CENTER
			));
			mainContainer.addComponent(new TextDrawingComponent(
					"Map Design Tool",
					new Region(minX, -.5f, maxX, -.3f),
					baseColors,
					hoverColors,
					TextShader.TextAlignment.CENTER
			));
			// The only component given an action: clicking it calls window.requestClose, which
			// ends the loop below.
			mainContainer.addComponent(new TextButton(
					"Quit Game",
					new Region(minX, -.75f, maxX, -.55f),
					baseColors,
					hoverColors,
					TextShader.TextAlignment.CENTER,
					window::requestClose
			));

			// Registering the container as a listener is what lets hover and clicks reach its
			// components.
			window.addListener(mainContainer);

			while (!window.wantsToClose()) {
				mainContainer.update();
				mainContainer.render(window.getRenderer());

				window.getRenderer()
						.render(
								new Color(23, 61, 44),
								new Matrix4f(),
								new Vector3f(),
								new ArrayList<>()
						);
				window.sleep();
			}
		}
	}
}
