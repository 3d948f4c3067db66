/*
 * Robolectric test that walks the icons tab, fed by the local backend, to an icon pack's detail
 * screen and through both of its install actions. It starts BackendServer, opens the home on the
 * icon page, waits for the pack list, taps the first pack and builds the detail activity from the
 * captured intent. A launchable app registered with the shadow package manager gives the batch
 * install an installed app to match. The test then selects one icon and pins one shortcut. Each
 * wait sleeps 50 ms on the test thread and then drains the main looper, for at most 200 rounds,
 * about 10 seconds.
 */
package app.wallpaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.pm.ShortcutManagerCompat;

import androidx.recyclerview.widget.RecyclerView;

import app.home.ChangeIconAdapter;
import app.home.IconListAdapter;
import backend.BackendServer;

import com.bralerix.ikeyboarduirestruct.HomeTabKt;
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew;
import com.bralerix.ui.IconDetailActivity;
import com.halokeyboard.led.theme.rgb.R;
import com.icon.model.model.IconBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

import ui.WindowTap;

@RunWith(RobolectricTestRunner.class)
public class IconsFragmentTest {

    @Test
    public void iconsTabShowsTheBackendsPacksAndOpensTheTappedOneWhoseIconsInstallInABatch() throws InterruptedException {
        BackendServer.start();
        NavigationActivityNew home = Robolectric.buildActivity(NavigationActivityNew.class,
                new Intent().putExtra("currentFragment", HomeTabKt.PAGE_ICON)).setup().get();
        RecyclerView list = home.findViewById(R.id.moreRV);
        IconListAdapter adapter = (IconListAdapter) list.getAdapter();
        // The loop stops as soon as one row is laid out; if none appears within 200 rounds, the
        // assertions below fail and the loop does not hang.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(5, adapter.getData().size());
        assertEquals("Icon pack 1", ((IconBean) adapter.getData().get(0)).getTitle());
        assertTrue(list.getChildAt(0).isShown());

        WindowTap.tap(list.getChildAt(0));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(IconDetailActivity.class.getName(), detail.getComponent().getClassName());

        // the pack is a free one: Install in batches selects its icon for an installed app, Install all pins it
        ComponentName chrome = new ComponentName("com.android.chrome", "com.android.chrome.Main");
        ShadowPackageManager pm = shadowOf(home.getPackageManager());
        // addActivityIfNotPresent plus a MAIN/LAUNCHER intent filter makes com.android.chrome look
        // like an installed, launchable app, and it is the only such app the test adds.
        pm.addActivityIfNotPresent(chrome);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(chrome, launcher);
        IconDetailActivity icons = Robolectric.buildActivity(IconDetailActivity.class, detail).setup().get();
        ChangeIconAdapter rows = (ChangeIconAdapter) ((RecyclerView) icons.findViewById(R.id.rvIcons)).getAdapter();
        // The detail screen fills its icon rows asynchronously; this loop waits until the adapter
        // holds rows, so Select has icons to act on.
        for (int i = 0; i < 200 && rows.getDataList().isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the click throttle
        WindowTap.tap(icons.findViewById(R.id.tvSelect));
        for (int i = 0; i < 200 && rows.getSelectedUnlockedList().isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one unlocked icon must be selected, which matches the single launchable app
        // registered above.
        assertEquals(1, rows.getSelectedUnlockedList().size());
        // Another second of looper time passes, so the Install all tap is not held back by the
        // same throttle that Select had to get past.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WindowTap.tap(icons.findViewById(R.id.tvInstallAll));
        for (int i = 0; i < 200 && ShortcutManagerCompat.getShortcuts(icons, ShortcutManagerCompat.FLAG_MATCH_PINNED).isEmpty(); i++) {
            Thread.sleep(50);
            // Unlike the earlier waits, each round also moves the looper clock 50 ms forward, so
            // work posted with a delay comes due while the pinned shortcuts are polled.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // FLAG_MATCH_PINNED returns only pinned shortcuts, and exactly one is expected.
        assertEquals(1, ShortcutManagerCompat.getShortcuts(icons, ShortcutManagerCompat.FLAG_MATCH_PINNED).size());
    }
}
