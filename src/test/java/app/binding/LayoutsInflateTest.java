/*
 * Robolectric tests that inflate the app's layouts under its theme. The first finds each
 * ViewBinding class in app.binding and calls its static inflate. The second inflates every XML
 * file in the layout folder through its R.layout field. The third checks that a data-binding
 * layout passes its click listener to its button. The first two gather failures into one list, so
 * a single run reports every broken layout at once.
 */
package app.binding;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.viewbinding.ViewBinding;

import com.halokeyboard.led.theme.rgb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    /**
     * Layouts that refer to theme attributes need a themed context to inflate.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        for (Class<?> type : bindingClasses()) {
            Method inflate = inflateMethod(type);
            if (inflate == null) {
                continue; // include and ViewStub bindings bind inside their parents' layouts
            }
            try {
                // The one-parameter form gets only the inflater. The three-parameter form gets a
                // fresh FrameLayout and false, so layout params are made without attaching the
                // view.
                Object binding = inflate.getParameterCount() == 1 ? inflate.invoke(null, inflater)
                        : inflate.invoke(null, inflater, new FrameLayout(context), false);
                if (binding == null) {
                    failed.add(type.getSimpleName() + ": null");
                }
            } catch (Throwable e) {
                // Reflection wraps errors thrown inside inflate in InvocationTargetException, so
                // the cause is reported when there is one.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                failed.add(type.getSimpleName() + ": " + cause);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        // the app's own layouts (src/main/res/layout; the module runs in app/)
        for (String file : new File("../src/main/res/layout").list()) {
            // Removing ".xml" gives the R.layout field name; a file with no such field throws
            // NoSuchFieldException, which is listed as a failure.
            String name = file.replace(".xml", "");
            try {
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), false);
            } catch (Throwable e) {
                failed.add(name + ": " + e);
            }
        }
        // The message starts with the failure count, followed by one line per failure.
        assertTrue(failed.size() + "\n" + String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void dataBindingLayoutBindsThroughDataBindingUtil() {
        CustomizeManagementBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.activity_customize_management, null, false);
        List<View> clicked = new ArrayList<>();
        // executePendingBindings applies the listener to the views at once; without it the binding
        // would apply it later, and the click below would reach no listener.
        binding.setClickListener(clicked::add);
        binding.executePendingBindings();
        binding.addButton.performClick();
        // The listener receives the clicked view, so the first recorded view must be the button
        // itself.
        assertSame(binding.addButton, clicked.get(0));
    }

    private static Method inflateMethod(Class<?> type) {
        // The three-parameter form is tried first; the first form found is returned, and null
        // means neither exists.
        for (Class<?>[] parameters : new Class<?>[][] {
                {LayoutInflater.class, ViewGroup.class, boolean.class}, {LayoutInflater.class}}) {
            try {
                return type.getDeclaredMethod("inflate", parameters);
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        return null;
    }

    // The app.binding classes in the build, read from the compiled class folders.
    private static List<Class<?>> bindingClasses() throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        // The package can appear in several class folders, one URL each, and all of them are
        // scanned.
        for (URL url : Collections.list(LayoutsInflateTest.class.getClassLoader().getResources("app/binding"))) {
            for (String name : new File(url.toURI()).list()) {
                // Names with '$' are nested classes and are skipped; only classes that implement
                // ViewBinding are kept.
                if (name.endsWith(".class") && !name.contains("$")) {
                    Class<?> type = Class.forName("app.binding." + name.replace(".class", ""));
                    if (ViewBinding.class.isAssignableFrom(type)) {
                        classes.add(type);
                    }
                }
            }
        }
        return classes;
    }
}
