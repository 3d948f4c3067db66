/*
 * Checks that the application class Robolectric creates is IMEApplication, that the shared context
 * holder points at that instance, that the create count reads 1, and that the launcher activity
 * builds.
 */
package com.bralerix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import config.store.PrefUtils;
import org.robolectric.RuntimeEnvironment;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void applicationStartsFromManifestAndLauncherOpens() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof IMEApplication);
        assertSame(IMEApplication.getInstance(), AppContextHolder.getInstance().getContext());
        // The run is counted: the wallpaper screens' unlock records compare against it.
        assertEquals(1, PrefUtils.getInt("application_create_count"));
        // setup runs create, start and resume, so a non-null activity shows the whole start
        // finished without throwing.
        assertNotNull(Robolectric.buildActivity(NavigationActivity.class).setup().get());
    }
}
