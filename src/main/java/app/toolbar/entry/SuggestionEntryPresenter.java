/*
 * Styles the toolbar suggestion text views and turns touches on them into a key-style preview and
 * EventBus events. bindModel treats its model as a list of view ids. Each view gets the theme's
 * colorSuggested colour, the suggestion text size and the shared touch listener. A press shows a
 * preview on the keyboard view and posts IconEvent type 18. A release hides the preview and posts
 * type 17 with the text.
 */
package app.toolbar.entry;

import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.lottie.EventLogger;
import event.IconEvent;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import keyboard.theme.ThemeManager;
import base.BaseFunHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SuggestionEntryPresenter extends BaseFunHolder {

    @Override
    public void bindModel(Object dataModel) {
        // A pixel size, applied below with unit COMPLEX_UNIT_PX, so it is not rescaled again.
        float textSize = container.getContext().getResources().getDimensionPixelSize(R.dimen.suggestion_text_size);
        int color = ThemeManager.getInstance().getInt("colorSuggested", 0);
        // Unchecked cast: the model must be a list of Integer ids, and each id must name a
        // TextView in the holder.
        ArrayList<Integer> extendArray = (ArrayList) dataModel;
        for (Integer intValue : extendArray) {
            TextView textView = holder.findView(intValue.intValue()).getTextView();
            textView.setTextColor(color);
            textView.setOnTouchListener(this.touchListener);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }


    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, MotionEvent motionEvent) {
            KeyboardView keyboardView = EventLogger.getKeyboardView();
            // On ACTION_DOWN the preview is shown when a keyboard view exists, and event
            // 18 is posted either way.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (keyboardView != null) {
                    // Single-character suggestions get a preview 20% taller than the view and a
                    // text size of 0. For example, a 50px view gives a 60px preview.
                    int previewHeight = (int) (view.getHeight() * 1.2);
                    AppCompatTextView textView = (AppCompatTextView) view;
                    int textSize = 0;
                    // longer suggestions are previewed at their own text size and view height
                    if (textView.getText().length() > 1) {
                        textSize = (int) textView.getTextSize();
                        previewHeight = view.getHeight();
                    }
                    keyboardView.showPreview(textView.getText().toString(), (int) view.getX(), (int) view.getY(), view.getWidth(), previewHeight, textSize);
                }
                IconEvent e = new IconEvent(18, new IconEvent.MessageEventPayload(0, 0, true));
                EventBus.getDefault().post(e);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (keyboardView != null) {
                    keyboardView.hidePreview(null);
                }
                final String text = ((AppCompatTextView) view).getText().toString();
                // The type 17 event goes through a Handler on the current thread's looper, so it
                // is delivered after this touch callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new IconEvent(17, text));
                    }
                });
            }
            // Every event is consumed, including moves, so the view's own click handling never
            // runs.
            return true;
        }
    };

    @Override
    protected void unbind() {
    }

}
