/*
 * Moves themed images inside a GravityView according to accelerometer tilt, and pauses this while
 * the keyboard is hidden. start gets the sensor service, adds one centred ImageView per theme
 * item, tagged with that item's circle and density, and registers a local receiver for the hidden
 * and shown broadcasts. Listening does not begin in start: it begins when resume runs, either from
 * the shown broadcast or from a direct call. stop and resume toggle both listeners, with
 * isListening as a guard, and destroy stops and unregisters the receiver. Orientation callbacks
 * set isLandscape, which the sensor callback reads to map axes.
 */
package app.toolbar.entry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lottie.EventLogger;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.gravity.GravityView;
import config.store.ColorArrays;
import keyboard.theme.BaseTheme;
import theme.ThemeItem;

import java.util.List;

public class GravityController {
    private Context context;
    private GravityView gravityView;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * True from a resume until the next stop. It keeps each of the two from registering or
     * unregistering a second time.
     */
    private boolean isListening;
    /**
     * Set only by the orientation listener. It starts false, so the portrait mapping applies until
     * a landscape reading arrives.
     */
    private boolean isLandscape;

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float cx = 0f;
                float cy = 0f;
                // map device axes to screen axes depending on orientation
                if (!ColorArrays.isRotated()) {
                    // Example: a portrait reading of values[0]=9.8 and values[1]=0 gives cx=0 and
                    // cy=-9.8. The same reading in landscape gives cy=9.8.
                    if (isLandscape) {
                        cx = event.values[1];
                        cy = event.values[0];
                    } else {
                        cx = -event.values[1];
                        cy = -event.values[0];
                    }
                } else {
                    // When ColorArrays.isRotated is true, isLandscape is ignored: x comes from the
                    // negated first axis and y from the second.
                    cx = -event.values[0];
                    cy = event.values[1];
                }
                // Accuracy is capped at 2 before it is passed on, so a sensor accuracy of 3
                // arrives as 2.
                gravityView.updateGravity(cx, cy, Math.min(event.accuracy, 2));
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public void start(Context context, BaseTheme theme, GravityView gravityView) {
        this.context = context;
        this.gravityView = gravityView;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service, start returns before adding views or registering the receiver.
        // sensorManager then stays null, so stop and resume do nothing.
        if (sensorManager == null) {
            return;
        }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // All children share this one params object, and each is centred in the GravityView.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        List<ThemeItem> items = theme.getThemeItems();
        for (ThemeItem item : items) {
            ImageView iv = new ImageView(context);
            iv.setImageDrawable(theme.getDrawableByName(item.name));
            iv.setTag(R.id.gravity_keyboard_view_circle_tag, item.circle);
            iv.setTag(R.id.gravity_keyboard_view_density_tag, item.density);
            gravityView.addView(iv, param);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.halokeyboard.led.theme.rgb.KEYBOARD_HIDDEN");
        filter.addAction("com.halokeyboard.led.theme.rgb.KEYBOARD_SHOWN");
        LocalBroadcastManager.getInstance(context).registerReceiver(keyboardReceiver, filter);
    }

    public void destroy() {
        stop();
        // context is null only if start never ran.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(keyboardReceiver);
        }
    }

    private OrientationEventListener orientationListener = new OrientationEventListener(
            EventLogger.getContext(),
            SensorManager.SENSOR_DELAY_UI) {
        @Override
        public void onOrientationChanged(int orientation) {
            // Only readings near 90 or 270 degrees change the flag: near 90 counts as portrait and
            // near 270 as landscape. Other angles, such as 0 or 180, keep the last value.
            if (orientation > 80 && orientation < 100) {
                isLandscape = false;
            } else if (orientation > 260 && orientation < 280) {
                isLandscape = true;
            }
        }
    };

    private BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.halokeyboard.led.theme.rgb.KEYBOARD_HIDDEN".equals(action)) {
                stop();
            } else if ("com.halokeyboard.led.theme.rgb.KEYBOARD_SHOWN".equals(action)) {
                resume();
            }
        }
    };

    /**
     * Hides the effect and detaches both listeners. It does nothing before start or when listening
     * is already off.
     */
    public void stop() {
        if (gravityView != null && sensorManager != null && isListening) {
            gravityView.hideGravity();
            sensorManager.unregisterListener(sensorListener, accelerometer);
            orientationListener.disable();
            isListening = false;
        }
    }

    /**
     * Shows the effect, then registers the accelerometer at UI rate and enables the orientation
     * listener. Any exception from these calls is ignored, and the flag is set either way.
     */
    public void resume() {
        if (gravityView != null && sensorManager != null && !isListening) {
            gravityView.showGravity();
            try{
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                orientationListener.enable();
            } catch (Exception ignore) { }

            isListening = true;
        }
    }
}
