package app.wallpaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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

import ui.WindowTap;

@RunWith(RobolectricTestRunner.class)
public class IconsFragmentTest {

    @Test
    public void iconsTabShowsTheBackendsPacksAndOpensTheTappedOne() throws InterruptedException {
        BackendServer.start();
        NavigationActivityNew home = Robolectric.buildActivity(NavigationActivityNew.class,
                new Intent().putExtra("currentFragment", HomeTabKt.PAGE_ICON)).setup().get();
        RecyclerView list = home.findViewById(R.id.moreRV);
        IconListAdapter adapter = (IconListAdapter) list.getAdapter();
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(5, adapter.getData().size());
        assertEquals("Icon pack 1", ((IconBean) adapter.getData().get(0)).getTitle());
        assertTrue(list.getChildAt(0).isShown());

        WindowTap.tap(list.getChildAt(0));
        assertEquals(IconDetailActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
