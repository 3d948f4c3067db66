package pipeline;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import base.BaseFunHolder;

/**
 * The presenters of one panel view, attached to it in order and detached together.
 */
public class InputPanelController {

    /** Told when the panel's presenters are released. */
    public interface Listener {
        void onReleased();
    }

    private final View root;
    private final List<BaseFunHolder> holders = new ArrayList<>();
    private Listener listener;
    private BaseFunHolder presenter;

    public InputPanelController(View root) {
        this.root = root;
    }

    public InputPanelController attach(BaseFunHolder holder) {
        holders.add(holder);
        holder.attach(root, null);
        return this;
    }

    public InputPanelController setPresenter(BaseFunHolder presenter) {
        this.presenter = presenter;
        return this;
    }

    /** Attaches the presenter set last with the panel's view ids as its model. */
    public InputPanelController setViewIds(List<Integer> viewIds) {
        holders.add(presenter);
        presenter.attach(root, viewIds);
        return this;
    }

    public InputPanelController setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void release() {
        for (BaseFunHolder holder : holders) {
            holder.detach();
        }
        holders.clear();
        if (listener != null) {
            listener.onReleased();
        }
    }
}
