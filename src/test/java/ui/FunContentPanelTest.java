package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.widget.viewpagerindicator.RecyclerViewIndicator;
import com.halokeyboard.led.theme.rgb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.icon.EmojiCategoryLoader;
import app.lottie.EventLogger;
import panel.PanelType;
import service.ServiceLocator;
import service.ServiceType;

/**
 * The emoji board from the keyboard: its categories as tabs, and a tapped emoji typed.
 */
@RunWith(RobolectricTestRunner.class)
public class FunContentPanelTest {

    private LatinIME ime;

    @org.junit.After
    public void tearDown() {
        ime.onDestroy();
    }

    @Test
    public void emojiBoardListsCategoriesAndTypesAPickedEmoji() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        ime = Robolectric.setupService(LatinIME.class);
        ime.onCreateInputMethodInterface();
        EditorInfo info = new EditorInfo();
        ime.getInputMethodManager().startInput(editText.onCreateInputConnection(info), info);
        // Attached to the activity's window, as the pager builds its pages only in a window.
        activity.addContentView(ime.onCreateInputView(), new ViewGroup.LayoutParams(1080, 1600));
        ime.onStartInputView(info, false);

        EventLogger.showPanel(PanelType.BOARD_EMOJI);
        Looper emojiLooper = ServiceLocator.getInstance().getHandler(ServiceType.SERVICE_EMOJI).getLooper();
        for (int i = 0; i < 5; i++) {
            shadowOf(emojiLooper).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View board = EventLogger.getPanel(PanelType.BOARD_EMOJI).rootView;
        board.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 1080, 800);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerViewIndicator tabs = board.findViewById(R.id.fun_content_tab);
        EmojiCategoryLoader loader = (EmojiCategoryLoader) ServiceLocator.get(ServiceType.SERVICE_EMOJI);
        assertEquals(loader.getCategoryIds().size(), tabs.getAdapter().getItemCount());
        assertTrue(tabs.getAdapter().getItemCount() > 1);

        ViewPager pager = board.findViewById(R.id.fun_content_view_pager);
        View page = pager.findViewWithTag(String.valueOf(loader.getCategoryIds().get(pager.getCurrentItem())));
        board.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 1080, 800);
        RecyclerView list = (RecyclerView) ((ViewGroup) page).getChildAt(0);
        String first = EmojiCategoryLoader.getKeyText(loader.getCategories().get(pager.getCurrentItem()).get(0));
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, editText.getText().toString());
    }
}
