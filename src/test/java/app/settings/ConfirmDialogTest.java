/*
 * Shows a confirm dialog over the home activity and presses one of its buttons, counting callback
 * calls in a field. press checks that the activity reports a pending dialog while the dialog is up
 * and none after the press. The positive button must call onConfirm once and set the dismissed
 * live data. The negative button afterwards must leave the count at 1.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bralerix.ikeyboarduirestruct.NavigationActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /**
     * Both presses share this field within the single test, so the count is cumulative.
     */
    private int confirmed;

    private final ConfirmDialog.Callback callback = new ConfirmDialog.Callback() {
        @Override
        public void onConfirm() {
            confirmed++;
        }
    };

    private void press(NavigationActivityNew home, int button) {
        ConfirmDialog dialog = ConfirmDialog.show("Allow?", "OK", callback, home.getSupportFragmentManager(), "ask");
        // Idled first so the fragment's dialog exists before its button is fetched and before the
        // pending check.
        ShadowLooper.idleMainLooper();
        assertTrue(home.hasPendingDialog());
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(home.hasPendingDialog());
    }

    @Test
    public void confirmCallsBackAndCancelDoesNot() {
        NavigationActivityNew home = Robolectric.buildActivity(NavigationActivityNew.class).setup().get();

        press(home, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, confirmed);
        assertTrue(home.getDialogDismissedLiveData().getValue());

        press(home, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, confirmed);
    }
}
