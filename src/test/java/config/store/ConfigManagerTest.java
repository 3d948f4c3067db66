/*
 * Checks where ConfigManager's keyboard_price value comes from at three stages. With no Firebase
 * app it is the XML default of 60. Once Firebase is initialised with nothing stored, it is still
 * 60. After a default is set through FirebaseRemoteConfig, it is that value. deleteFirebaseApps
 * runs before and after the test so no app from the program's own startup, or from this test,
 * carries over.
 */
package config.store;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    /** The program starts Firebase; this test sets it up itself. */
    @Before
    @After
    public void deleteFirebaseApps() {
        for (FirebaseApp app : FirebaseApp.getApps(RuntimeEnvironment.getApplication())) {
            app.delete();
        }
    }

    @Test
    public void servesTheXmlDefaultUntilRemoteConfigHoldsAValue() throws Exception {
        // Without Firebase set up the value comes from res/xml/remote_config_defaults.xml.
        assertEquals(60, Integer.parseInt(ConfigManager.getInstance().getString("keyboard_price")));

        // An app built only from an application id, API key and project id is enough for
        // FirebaseRemoteConfig.getInstance to work below.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("test").setProjectId("test").build());
        // With Firebase set up but nothing stored in Remote Config, the XML default 60 is still
        // served, now as a string.
        assertEquals("60", ConfigManager.getInstance().getString("keyboard_price"));

        Task<Void> stored = FirebaseRemoteConfig.getInstance()
                .setDefaultsAsync(Collections.singletonMap("keyboard_price", (Object) "75"));
        // setDefaultsAsync finishes later; up to 100 rounds of an idle and a 20 ms sleep, about
        // two seconds, wait for its task.
        for (int i = 0; i < 100 && !stored.isComplete(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The stored default replaces the XML value, so 75 is served.
        assertEquals("75", ConfigManager.getInstance().getString("keyboard_price"));
    }
}
