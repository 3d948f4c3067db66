package app.lottie;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;

import java.util.List;

import app.icon.EmojiCategoryLoader;
import emojidata.EmojiDataItem;
import keyboard.theme.ThemeManager;
import service.ServiceLocator;
import service.ServiceType;

/**
 * The fun panel's colours from the current theme, and its category tabs.
 */
public class ThemeColors {

    public static int getTextColor() {
        return ThemeManager.getInstance().getInt("emojiBaseContainerColor", Color.WHITE);
    }

    /**
     * A tab showing the category's title, an emoji category's first emoji; the unselected tab is
     * dimmed. Null without a category.
     */
    public static View createCategoryView(Context context, FunCategoryModel category, boolean selected, int funType) {
        if (category == null) {
            return null;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(category.getPresentType() == FunCategoryModel.PresentType.EMOJI_IMAGE
                ? firstEmoji(category) : category.getTitle());
        view.setTextColor(getTextColor());
        view.setAlpha(selected ? 1f : 0.5f);
        return view;
    }

    /** The first emoji of EmojiCategoryLoader's category (the latest recent), a clock for no recents. */
    private static String firstEmoji(FunCategoryModel category) {
        EmojiCategoryLoader loader = (EmojiCategoryLoader) ServiceLocator.get(ServiceType.SERVICE_EMOJI);
        List<EmojiDataItem> keys = "recent".equals(category.getKey())
                ? loader.getRecentKeys() : loader.getCategories().get(category.getIndex());
        for (EmojiDataItem key : keys) {
            String text = EmojiCategoryLoader.getKeyText(key);
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return "\uD83D\uDD52";
    }
}
