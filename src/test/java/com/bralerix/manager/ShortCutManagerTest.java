/*
 * Checks that ShortCutManager pins a home-screen shortcut for another app's activity and that the
 * shortcut opens that activity through ChangeIconProxyActivity. The test registers the target
 * activity with the shadow package manager, adds the shortcut, rebuilds its id from the same
 * package and label, and reads the pinned list from ShortcutManagerCompat. Building the proxy
 * activity with the shortcut's intent then shows where it leads.
 */
package com.bralerix.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import org.robolectric.RuntimeEnvironment;

import com.bralerix.ui.ChangeIconProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortCutManagerTest {

    @Test
    public void installedIconIsAPinnedShortcutWhoseProxyStartsTheTargetApp() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo target = new ActivityInfo();
        target.packageName = "com.android.chrome";
        target.name = "com.android.chrome.Main";
        // Registered as exported in the shadow package manager, so another package can resolve and
        // start the target.
        target.exported = true;
        shadowOf(context.getPackageManager()).addOrUpdateActivity(target);
        ShortCutManager manager = new ShortCutManager();

        manager.addShortcut(context, "com.android.chrome", "Chrome", "com.android.chrome.Main",
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "icons_1");

        // The id is rebuilt from the same package and label that were passed to addShortcut.
        String id = manager.createShortcutId("com.android.chrome", "Chrome");
        assertTrue(manager.isShortcutPinned(context, id));
        List<ShortcutInfoCompat> pinned = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED);
        // The first pinned entry is taken to be the one just added.
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(Intent.ACTION_VIEW, shortcut.getAction());
        assertEquals(ChangeIconProxyActivity.class.getName(), pinned.get(0).getActivity().getClassName());

        // Created with the shortcut's own intent, the proxy must start the target component and
        // then finish.
        Activity proxy = Robolectric.buildActivity(ChangeIconProxyActivity.class, shortcut).create().get();
        assertEquals(new ComponentName("com.android.chrome", "com.android.chrome.Main"),
                shadowOf(proxy).getNextStartedActivity().getComponent());
        assertTrue(proxy.isFinishing());
    }
}
