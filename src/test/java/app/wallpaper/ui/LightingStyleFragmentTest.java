/*
 * Robolectric test that the home's theme tab lists six lighting styles from the local backend,
 * keeps at least four cells fully in view, and starts the keyboard detail screen when a style is
 * tapped. The theme is reset first, so the list's chosen mark lands on a known style.
 */
package app.wallpaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.home.LightingStyleAdapter;
import backend.BackendServer;

import com.bralerix.ikeyboarduirestruct.HomeTabKt;
import com.bralerix.ui.KeyboardDetailActivity;
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew;
import com.halokeyboard.led.theme.rgb.R;

import keyboard.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ui.WindowTap;

@RunWith(RobolectricTestRunner.class)
public class LightingStyleFragmentTest {

    @Test
    public void themeTabListsTheBackendsStylesAndOpensOne() throws InterruptedException {
        BackendServer.start();
        ThemeManager.getInstance().resetToDefault(); // its LED is style 1's, which the list marks as chosen
        NavigationActivityNew home = Robolectric.buildActivity(NavigationActivityNew.class,
                new Intent().putExtra("currentFragment", HomeTabKt.PAGE_THEME)).setup().get();
        RecyclerView list = null;
        // The list is looked up again on each round because it may not exist yet, so list stays
        // null until the theme page creates it. The loop ends once the adapter holds six items or
        // after 200 rounds.
        for (int i = 0; i < 200 && (list == null || list.getAdapter().getItemCount() != 6); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            list = home.findViewById(R.id.recycler_view);
        }
        // If the wait ran out while list was still null, this line throws a NullPointerException
        // instead of failing an assertion.
        LightingStyleAdapter adapter = (LightingStyleAdapter) list.getAdapter();
        assertEquals(6, adapter.getItemCount());
        // The view type is the layout resource id itself, so position 0 must be a plain style cell
        // and not some other kind of row.
        assertEquals(R.layout.item_lighting_style, adapter.getItemViewType(0));

        // the home window shows the styles, several cells in view at once; a tap on one previews it and opens its detail screen
        ShadowLooper.idleMainLooper();
        assertTrue(home.findViewById(R.id.button_expandable).isShown());
        int[] listAt = new int[2];
        list.getLocationInWindow(listAt);
        int inView = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            int[] at = new int[2];
            list.getChildAt(i).getLocationInWindow(at);
            // A cell counts only if its whole height lies between the list's top and bottom in
            // window coordinates. For example, with the list at y=200 and 600 tall, its bottom is
            // at 800: a 150-high cell at y=600 ends at 750 and counts, while one at y=700 ends at
            // 850 and does not.
            if (at[1] >= listAt[1] && at[1] + list.getChildAt(i).getHeight() <= listAt[1] + list.getHeight()) inView++;
        }
        // The count goes into the message, so a failure shows how many cells actually fit.
        assertTrue(inView + " style cells in view", inView >= 4);
        WindowTap.tap(list.findViewHolderForAdapterPosition(1).itemView);
        ShadowLooper.idleMainLooper();
        assertEquals(KeyboardDetailActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
