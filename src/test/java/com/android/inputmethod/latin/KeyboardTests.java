package com.android.inputmethod.latin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bralerix.inputmethod.keyboard.KeyboardKey;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import org.robolectric.Robolectric;

import app.lottie.EventLogger;
import app.manager.DebugMode;

/**
 * The keyboard on an editor, started as the system starts it when the editor takes the focus, and
 * taps on its keys.
 */
public final class KeyboardTests {

    private KeyboardTests() {
    }

    /** An EditText shown in an activity. */
    public static EditText newEditor() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        return editText;
    }

    /** The keyboard typing into editText, with its input view made and started. */
    public static LatinIME start(EditText editText) {
        return start(editText, false);
    }

    /** As start, with the input view in the editor's activity window, which dialogs and pagers need. */
    public static LatinIME startInWindow(EditText editText) {
        return start(editText, true);
    }

    private static LatinIME start(EditText editText, boolean inWindow) {
        // The system stops a keyboard before it starts another; one an earlier test left running
        // would still take the keys' events and type each one again.
        LatinIME running = LatinIME.getInstance();
        if (running != null) {
            running.onDestroy();
        }
        // A theme page that an earlier test left resumed (Robolectric pauses none) keeps the
        // preview mode on, in which the toolbar's entries ignore their clicks.
        DebugMode.setEnabled(false);
        LatinIME ime = Robolectric.setupService(LatinIME.class);
        ime.onCreateInputMethodInterface();
        EditorInfo info = new EditorInfo();
        ime.getInputMethodManager().startInput(editText.onCreateInputConnection(info), info);
        View inputView = ime.onCreateInputView();
        if (inWindow) {
            // As the keyboard's window lays it out: the whole width, its own height, at the bottom.
            ((Activity) editText.getContext()).addContentView(inputView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            ime.setInputView(inputView);
        }
        ime.onStartInputView(info, false);
        return ime;
    }

    /** The first view of this type in the tree under view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The running keyboard's input moved to editText, as when that editor takes the focus. */
    public static void moveTo(EditText editText) {
        LatinIME ime = LatinIME.getInstance();
        EditorInfo info = new EditorInfo();
        ime.getInputMethodManager().startInput(editText.onCreateInputConnection(info), info);
        ime.onStartInputView(info, false);
    }

    /** A touch down and up in the middle of the key with this code. */
    public static void tap(int code) {
        touch(code, MotionEvent.ACTION_DOWN);
        touch(code, MotionEvent.ACTION_UP);
    }

    /** A tap in the middle of the key with this code at its place in the keyboard's window, through the window's root. */
    public static void tapInWindow(int code) {
        KeyboardView view = EventLogger.getKeyboardView();
        KeyboardKey key = key(view, code);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + key.x + key.width / 2f;
        float y = at[1] + key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch down or up in the middle of the key with this code. */
    public static void touch(int code, int action) {
        KeyboardView view = EventLogger.getKeyboardView();
        KeyboardKey key = key(view, code);
        long now = SystemClock.uptimeMillis();
        float x = key.x + key.width / 2f;
        float y = key.y + key.height / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static KeyboardKey key(KeyboardView view, int code) {
        for (KeyboardKey key : view.getKeyboard().keys) {
            if (key.getCode() == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }
}
