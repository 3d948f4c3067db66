/*
 * Checks that on a device that can recognise speech the keyboard toolbar shows its voice entry,
 * and that clicking it opens an options dialog whose second item starts the settings screen.
 * Before the keyboard starts, the package manager is given a service that answers the recognition
 * interface. The toolbar is found by a depth-first search of the board panel's views, and the
 * dialog is read back as Robolectric's latest alert.
 */
package app.ime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.RecognitionService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.KeyboardTests;
import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.ui.view.function.FunEntryView;
import com.bralerix.ui.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.lottie.EventLogger;
import panel.PanelType;

/**
 * The keyboard's options, asked for from the toolbar's voice entry: the dialog opens the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class InputOptionsPresenterTest {

    private LatinIME ime;

    @After
    public void tearDown() {
        ime.onDestroy();
    }

    @Test
    public void voiceEntryOffersTheOptionsWhichOpenSettings() throws Exception {
        // A device that recognises speech: the voice entry shows.
        ComponentName recognizer = new ComponentName("speech.app", "speech.app.Recognizer");
        // Both the service and its intent filter are registered, so a query for the recognition
        // service interface finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        // In the window, as the dialog takes the keyboard's window token.
        ime = KeyboardTests.startInWindow(KeyboardTests.newEditor());

        ViewGroup toolbar = find(EventLogger.getPanel(PanelType.BOARD_INPUT).rootView, FunEntryView.class, null);
        // The voice entry is the second-to-last child of the toolbar.
        View voice = toolbar.getChildAt(toolbar.getChildCount() - 2);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        // Idling the main looper runs any posted work that builds the dialog before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1, the second in the list, is the one expected to open settings.
        shadowOf(options).clickOnItem(1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The first view of the type (with the text, when given) under view. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // When text is given, a view of the matching type is cast to TextView to compare its text,
        // so that form only suits TextView subclasses. A null text matches on type alone.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // The search is depth-first with children in order, so the first match in pre-order wins;
        // it returns null when nothing under view matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
