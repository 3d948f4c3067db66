/*
 * Checks work the application does at start. The service locator must hold log and state services
 * of the expected types, the icon migration flag must be set, and one unique work entry must be
 * enqueued under its name. A second test checks that opening the home activity records today as
 * the active day in preferences.
 */
package app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkManager;

import com.bralerix.ikeyboarduirestruct.NavigationActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.icon.AdvertisingIdTask;
import app.icon.StateService;
import config.store.PrefUtils;
import service.ServiceLocator;
import service.ServiceType;
import store.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @Test
    public void applicationStartRegistersServicesAndRunsTheTasks() throws Exception {
        assertTrue(ServiceLocator.getService(ServiceType.SERVICE_LOG) instanceof AdvertisingIdTask);
        assertTrue(ServiceLocator.getService(ServiceType.SERVICE_STATE) instanceof StateService);
        // IconUnlockMigration ran and, with no unlocked icons to move, marked itself done.
        assertTrue(PrefUtils.getBoolean("pref_migration_icon_data", false));
        // getWorkInfosForUniqueWork returns a future, and exactly one entry means the job was
        // enqueued once under that unique name.
        assertEquals(1, WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("update_user_info_job").get().size());
    }

    @Test
    public void openingTheHomeMarksTodaysActiveDay() {
        Robolectric.buildActivity(NavigationActivityNew.class).setup();
        // The stored string must equal DateUtil.getToday exactly, so both sides depend on the same
        // date format.
        assertEquals(DateUtil.getToday(), PrefUtils.getString("dau_reporter_date", ""));
    }
}
