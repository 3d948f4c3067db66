package app.tween;

import scene.Action;

public class VisibilityAction extends Action {
    private boolean visible;

    public VisibilityAction() {
    }

    @Override
    public boolean act(float delta) {
        // Applies visibility on every call and finishes in one step; targetElement must be set.
        targetElement.setVisible(visible);
        return true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
