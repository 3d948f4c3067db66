package base;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A keyboard panel held by a PanelManager layer: created with an intent, given a view, then
 * resumed and paused as other panels cover it.
 */
public abstract class BaseModule {

    /** The panel's view, added to its layer's container. */
    public View rootView;

    public void onCreate(Intent intent) {
    }

    public abstract View onCreateView(ViewGroup parent);

    /** A reused panel is handed a new intent instead of being created again. */
    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    /** The panel is on top again after its layer was brought back. */
    public void onReshow() {
        onResume();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** True when the panel consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    /** 0: one instance is kept and reused; 1: a new instance each time. */
    public int getReuseMode() {
        return 0;
    }
}
