package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.halokeyboard.led.theme.rgb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

    @Test
    public void rateOpensTheStoreAndFeedbackOpensFeedback() {
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_rate).performClick();
        Intent store = Shadows.shadowOf(rate).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id="));

        RateActivity feedback = Robolectric.buildActivity(RateActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_feedback).performClick();
        Intent next = Shadows.shadowOf(feedback).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }
}
