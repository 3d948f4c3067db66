package app.manager;

import static org.junit.Assert.assertTrue;
import com.android.inputmethod.latin.KeyboardTests;

import com.android.inputmethod.latin.LatinIME;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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

    @Test
    public void typedWordWithBackendStickersPopsUpTheStickers() throws InterruptedException {
        BackendServer.start();
        ime = KeyboardTests.start(KeyboardTests.newEditor());

        KeyboardTests.tap('c');
        KeyboardTests.tap('a');
        KeyboardTests.tap('t');
        // As the system reports the editor's new selection.
        ime.onUpdateSelection(2, 2, 3, 3, -1, -1);
        for (int i = 0; i < 300 && !PopupManager.getInstance().isShowingClass(ZalvaNor.class); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(PopupManager.getInstance().isShowingClass(ZalvaNor.class));
    }
}
