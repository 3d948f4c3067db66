package start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.ikeyboarduirestruct.NavigationActivity;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The program's start in its host (README): Robolectric creates the Application from the manifest,
 * the backend replacement starts on loopback, the launcher activity is launched, and the screen's
 * view tree is printed with its texts.
 * Run by `mvn -B -q test -Dtest=ProgramStart -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() throws InterruptedException {
        System.out.println("Backend: " + BackendServer.start());
        Activity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The launcher's splash runs, then it opens the home (and, the first time, the VIP offer over
        // it): each screen it opened is printed, the last one on top.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<Intent> opened = new ArrayList<>();
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened.add(0, next); // the newest comes first
        }
        for (Intent next : opened) {
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            for (int i = 0; i < 40; i++) { // lists load from the backend on background threads
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            StringBuilder out = new StringBuilder("Screen of " + activity.getClass().getName() + ":\n");
            print(activity.getWindow().getDecorView(), 1, out);
            System.out.println(out);
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
