package app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import com.android.inputmethod.latin.KeyboardTests;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.halokeyboard.led.theme.rgb.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.lottie.EventLogger;
import backend.BackendServer;
import popup.PopupManager;
import zalvanor.view.ZalvaNor;

/**
 * A word typed on the keyboard that has stickers on the backend pops up the sticker suggestion, its
 * title over its stickers.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionManagerTest {

    private LatinIME ime;

    @After
    public void tearDown() {
        ime.onDestroy();
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void typedWordWithBackendStickersPopsUpTheStickers() throws InterruptedException {
        BackendServer.start();
        ime = KeyboardTests.startInWindow(KeyboardTests.newEditor());

        KeyboardTests.tap('c');
        KeyboardTests.tap('a');
        KeyboardTests.tap('t');
        // The window settles (its frames), then the system reports the editor's new selection,
        // which asks the backend (a result later than LocalCandidateStore's 800 ms is dropped).
        ShadowLooper.idleMainLooper();
        ime.onUpdateSelection(2, 2, 3, 3, -1, -1);
        for (int i = 0; i < 300 && !PopupManager.getInstance().isShowingClass(ZalvaNor.class); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(PopupManager.getInstance().isShowingClass(ZalvaNor.class));
        // The popup in the keyboard's window: its title over its list of stickers.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View popup = EventLogger.getTopContainer().getChildAt(0);
        TextView title = popup.findViewById(R.id.tv_popup_sticker);
        RecyclerView list = popup.findViewById(R.id.rv_content);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        int[] listAt = new int[2];
        list.getLocationInWindow(listAt);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.popup_sticker_title), title.getText().toString());
        assertTrue(title.isShown() && title.getHeight() > 0 && at[1] + title.getHeight() <= listAt[1]);
        assertTrue(list.isShown() && list.getHeight() > 0 && list.getChildCount() > 0);
        // over the app, above the keys, inside the window
        int[] keysAt = new int[2];
        EventLogger.getKeyboardView().getLocationInWindow(keysAt);
        assertTrue(at[1] >= 0 && listAt[1] + list.getHeight() <= keysAt[1]);
    }
}
