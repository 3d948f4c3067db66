/*
 * Covers the rating flow's dialogs. RateActivity shows a dialog whose rate button starts a market
 * link and whose feedback button starts FeedbackActivity. FeedbackActivity's dialog offers four
 * options with distinct labels, and the "other" option starts a mail to a fixed address. Each
 * check reads the newest dialog from ShadowDialog and the next started activity from the
 * activity's shadow.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.halokeyboard.led.theme.rgb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

    @Test
    public void rateOpensTheStoreAndFeedbackOpensFeedback() {
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_rate).performClick();
        // Only the scheme and path prefix are checked, so any package id after id= passes.
        Intent store = Shadows.shadowOf(rate).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id="));

        // A second RateActivity gives a fresh dialog for the feedback button.
        RateActivity feedback = Robolectric.buildActivity(RateActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_feedback).performClick();
        Intent next = Shadows.shadowOf(feedback).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void feedbackOptionsReadApartAndOtherWritesAMail() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Set<String> labels = new HashSet<>();
        for (int id : new int[] {R.id.tv_feedback_one, R.id.tv_feedback_two, R.id.tv_feedback_three, R.id.tv_feedback_other}) {
            labels.add(((TextView) dialog.findViewById(id)).getText().toString());
        }
        // The four labels go into a set, so a size of 4 means no two options share text.
        assertEquals(4, labels.size());

        dialog.findViewById(R.id.tv_feedback_other).performClick();
        // Advances the main looper 200 ms so a mail intent started after a posted delay of up to
        // that long is recorded before it is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent mail = Shadows.shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
    }
}
