/*
 * Keeps an ordered list of UI components and passes every lifecycle and input event to each of
 * them in the order they were added. As a window listener it forwards clicks and key events
 * unchanged, while update and render are called from outside. Each component receives the shared
 * helper when it is added.
 */
package group0.ui;

import group0.cg.render.Renderer;
import group0.cg.window.WindowListener;
import group0.ui.component.UIComponent;

import java.util.ArrayList;
import java.util.Collection;

public class UIContainer implements WindowListener {

    private final Collection<UIComponent> components = new ArrayList<>();
    private final UIHelper helper;

    public UIContainer(UIHelper helper) {
        this.helper = helper;
    }

    public void addComponent(UIComponent componentToAdd) {
        components.add(componentToAdd);
        // init runs right after the component joins the list, so each addComponent call
        // initializes its component exactly once.
        componentToAdd.init(helper);
    }

    public void update() {
        components.forEach(UIComponent::update);
    }

    public void render(Renderer renderer) {
        components.forEach((component) -> component.render(renderer));
    }

    @Override
    public void onLeftClick(float x, float y) {
        // Every component receives every click and decides for itself whether the coordinates hit
        // it, so overlapping components can all react.
        components.forEach((component) -> component.leftClick(x, y));
    }

    @Override
    public void onRightClick(float x, float y) {
        components.forEach((component) -> component.rightClick(x, y));
    }

    @Override
    public void onKeyPressed(int keyCode) {
        components.forEach((component) -> component.keyPressed(keyCode));
    }

    @Override
    public void onKeyReleased(int keyCode) {
        components.forEach((component) -> component.keyReleased(keyCode));
    }

    @Override
    public void onKeyTyped(char character) {
        components.forEach((component) -> component.keyTyped(character));
    }

}
