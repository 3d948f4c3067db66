package app.lottie;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;

import keyboard.theme.ThemeManager;

/**
 * The fun panel's colours from the current theme, and its category tabs.
 */
public class ThemeColors {

    public static int getTextColor() {
        return ThemeManager.getInstance().getInt("emojiBaseContainerColor", Color.WHITE);
    }

    /**
     * A tab showing the category's title; the unselected tab is dimmed. Null without a category.
     */
    public static View createCategoryView(Context context, FunCategoryModel category, boolean selected, int funType) {
        if (category == null) {
            return null;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(category.getTitle());
        view.setTextColor(getTextColor());
        view.setAlpha(selected ? 1f : 0.5f);
        return view;
    }
}
