package app.manager;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.KeyboardKey;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.lottie.EventLogger;
import backend.BackendServer;
import popup.PopupManager;
import zalvanor.view.ZalvaNor;

/**
 * A word typed on the keyboard that has stickers on the backend pops up the sticker suggestion.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionManagerTest {

    private LatinIME ime;

    @After
    public void tearDown() {
        ime.onDestroy();
    }

    private static void tap(int code) {
        KeyboardView view = EventLogger.getKeyboardView();
        for (KeyboardKey key : view.getKeyboard().keys) {
            if (key.getCode() == code) {
                long now = SystemClock.uptimeMillis();
                float x = key.x + key.width / 2f;
                float y = key.y + key.height / 2f;
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    @Test
    public void typedWordWithBackendStickersPopsUpTheStickers() throws InterruptedException {
        BackendServer.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        ime = Robolectric.setupService(LatinIME.class);
        ime.onCreateInputMethodInterface();
        EditorInfo info = new EditorInfo();
        ime.getInputMethodManager().startInput(editText.onCreateInputConnection(info), info);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(info, false);

        tap('c');
        tap('a');
        tap('t');
        // As the system reports the editor's new selection.
        ime.onUpdateSelection(2, 2, 3, 3, -1, -1);
        for (int i = 0; i < 300 && !PopupManager.getInstance().isShowingClass(ZalvaNor.class); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(PopupManager.getInstance().isShowingClass(ZalvaNor.class));
    }
}
