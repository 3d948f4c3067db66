package keyboard.theme;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bralerix.application.AppContextHolder;
import com.halokeyboard.led.theme.rgb.R;

import app.keyboard.util.PermissionUtils;

/**
 * Camera-background themes: the camera must be present and its permission granted.
 */
public class CameraThemeHelper {

    public static boolean isEnabled() {
        return AppContextHolder.getInstance().getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Without the permission the keyboard asks for it in its permission popup.
     */
    public static void onCameraPermission(Context context, boolean granted) {
        if (!granted) {
            PermissionUtils.postPermissionEvent(new String[]{Manifest.permission.CAMERA},
                    context.getString(R.string.camera_theme_permission), context.getString(R.string.need_permissions), null);
        }
    }
}
