package phone.list.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.bralerix.ikeyboarduirestruct.HomeTabKt;
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew;
import com.bralerix.model.Wallpaper;
import com.bralerix.phoneshow.activity.PhoneCallDetailActivity;
import com.halokeyboard.led.theme.rgb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import phoneshow.adapter.WallpaperAdapter;

@RunWith(RobolectricTestRunner.class)
public class PhoneListFragmentTest {

    @Test
    public void callTabShowsItsGuideAndTheBackendsThemesAndOpensTheTappedOne() throws InterruptedException {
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

        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PhoneCallDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
