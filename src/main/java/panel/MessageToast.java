/*
 * Builds a toast-style overlay from the transient_notification layout, with window parameters for
 * a view that takes neither focus nor touches. The view is centered horizontally and sits 64dp
 * above the bottom of the screen. cancel and hideRunnable both go through dismiss, which removes
 * the view from the WindowManager.
 */
package panel;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.application.AppContextHolder;

import config.store.DimenUtils;

public class MessageToast {

    private WindowManager windowManager;
    private View view;
    private TextView messageView;
    private WindowManager.LayoutParams params;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it, so this
     * object must be constructed on a thread that has one.
     */
    private Handler handler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        public void run() {
            dismiss();
        }
    };

    public MessageToast() {
        Context context = AppContextHolder.getInstance().getContext();
        LayoutInflater inflate =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        view = inflate.inflate(R.layout.transient_notification, null);
        messageView = (TextView) view.findViewById(com.applovin.sdk.R.id.message);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.x = 0;
        params.y = DimenUtils.dp2px(context, 64.0F);
        params.verticalMargin = 0;
        params.horizontalMargin = 0;

    }

    /**
     * removeView throws when the view is not attached, so calling this method while the view is
     * detached does nothing.
     */
    private void dismiss() {
        try {
            windowManager.removeView(view);
        } catch (Exception e) {

        }
    }

    public void cancel() {
        dismiss();
    }

}
