/*
 * A half-transparent overlay that takes every touch while the one-hand width is set; only lifting
 * the finger acts.
 */
package onehand;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bralerix.inputmethod.keyboard.KeyboardRefresher;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import app.icon.KeyboardSettings;

/**
 * Covers the one-hand keys while their width is set: dragging sets the keys' edge, lifting the
 * finger keeps the width and lays the keyboard out again.
 */
public class OneHandPanel extends FrameLayout {

    private final KeyboardView keyboardView;

    public OneHandPanel(Context context, KeyboardView keyboardView) {
        super(context);
        this.keyboardView = keyboardView;
        setBackgroundColor(Color.argb(0x80, 0, 0, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int[] location = new int[2];
            keyboardView.getLocationOnScreen(location);
            boolean keysRight = KeyboardSettings.getOneHandOption() == 2;
            // Width runs from the keys' outer edge to the finger: with option 2 (keys right)
            // leftward from the view's right edge, otherwise rightward from its left edge. View at
            // x 0, 1080 wide, lift at 300: right gives 780, left gives 300.
            int width = keysRight ? location[0] + keyboardView.getWidth() - (int) event.getRawX()
                    : (int) event.getRawX() - location[0];
            // A lift beyond the outer edge gives zero or less and leaves the saved width alone,
            // yet the panel still closes and the keyboard refreshes.
            if (width > 0) {
                KeyboardSettings.setOneHandWidth(width);
            }
            OneHandController.getInstance().dismiss();
            KeyboardRefresher.refresh();
        }
        // Every event is consumed, so none reaches the keys underneath.
        return true;
    }
}
