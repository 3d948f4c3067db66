package keyboard.theme;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bralerix.application.AppContextHolder;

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
     * Without the permission the app's settings page opens, where the user can grant it.
     */
    public static void onCameraPermission(Context context, boolean granted) {
        if (!granted) {
            context.startActivity(PermissionUtils.createAppSettingsIntent(context));
        }
    }
}
