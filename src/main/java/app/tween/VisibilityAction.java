package app.tween;

import com.badlogic.gdx.scenes.scene2d.Action;

public class VisibilityAction extends Action {
    private boolean visible;

    public VisibilityAction() {
    }

    @Override
    public boolean act(float delta) {
        // Applies visibility on every call and finishes in one step; target must be set.
        target.setVisible(visible);
        return true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
