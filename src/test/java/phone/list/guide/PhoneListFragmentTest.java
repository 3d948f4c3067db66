package phone.list.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.bralerix.ikeyboarduirestruct.HomeTabKt;
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew;
import com.bralerix.model.Wallpaper;
import com.bralerix.phoneshow.model.Button;
import com.bralerix.phoneshow.activity.PhoneCallDetailActivity;
import com.halokeyboard.led.theme.rgb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.bralerix.phoneshow.activity.PhoneSetActivity;
import ui.WindowTap;

import phoneshow.adapter.WallpaperAdapter;

@RunWith(RobolectricTestRunner.class)
public class PhoneListFragmentTest {

    @Test
    public void callTabShowsItsGuideAndTheBackendsThemesAndOpensTheTappedOneWhoseSaveGoesOnToTheSetPage() throws InterruptedException {
        BackendServer.start();
        NavigationActivityNew home = Robolectric.buildActivity(NavigationActivityNew.class,
                new Intent().putExtra("currentFragment", HomeTabKt.PAGE_CALL)).setup().get();
        ShadowLooper.idleMainLooper();
        // the first-time guide stands over the call page
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("phone_list_guide") instanceof PhoneListGuideDialog);

        RecyclerView list = home.findViewById(R.id.moreRV);
        WallpaperAdapter adapter = (WallpaperAdapter) list.getAdapter();
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(4, adapter.getData().size());
        assertEquals("phone_1", ((Wallpaper) adapter.getData().get(0)).getKey());
        assertTrue(list.getChildAt(0).isShown());

        WindowTap.tap(list.getChildAt(0));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PhoneCallDetailActivity.class.getName(), detail.getComponent().getClassName());

        // the detail: once its preview is in, the first-time guide stands over it; a first tap on Save
        // only hides the guide, the next one saves the theme with the chosen button
        ShadowChoreographer.setPaused(true); // its answer buttons bounce without end
        PhoneCallDetailActivity call = Robolectric.buildActivity(PhoneCallDetailActivity.class, detail).setup().get();
        View loading = call.findViewById(R.id.loading_layout);
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // frame by frame: a traversal barrier holds the rest
        }
        View guide = call.findViewById(R.id.phone_guide);
        assertTrue(guide.isShown());
        View save = call.findViewById(R.id.tv_save);
        WindowTap.tap(save);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the next frame lifts the traversal barrier that holds the click
        assertFalse(guide.isShown());
        // the second answer-button style is picked by a tap on its cell, the one Save takes on
        RecyclerView buttons = call.findViewById(R.id.rv_button);
        WindowTap.tap(buttons.getChildAt(1));
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        WindowTap.tap(save);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Intent set = shadowOf(call).getNextStartedActivity();
        assertEquals(PhoneSetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("pulse", ((Button) set.getParcelableExtra("phone_button")).getId());
    }
}
