/*
 * Drives the splash screen. attach sets the activity's content to the splash layout and looks up
 * its progress bar, and setProgress records a value and pushes it to that bar. Values set before
 * attach are only recorded. detach drops the activity reference but keeps the bar.
 */
package navigation;

import android.app.Activity;
import android.widget.ProgressBar;

import com.halokeyboard.led.theme.rgb.R;

public class SplashProgressController extends ProgressController {
    private Activity activity;
    private int currentProgress;
    private ProgressBar progressBar;

    public SplashProgressController(Activity activity) {
        this.currentProgress = 0;
        this.activity = activity;
    }

    @Override
    public void attach() {
        this.activity.setContentView(R.layout.activity_splash_new);
        this.progressBar = this.activity.findViewById(R.id.progress_bar);
    }

    @Override
    public void detach() {
        this.activity = null;
    }

    @Override
    public int getMaxProgress() {
        // Always 0; the bar's own maximum from the layout is not read.
        return 0;
    }

    @Override
    public int getProgress() {
        return this.currentProgress;
    }

    @Override
    public void setProgress(int progress) {
        this.currentProgress = progress;
        ProgressBar progressBar = this.progressBar;
        // The bar is null until attach runs, so earlier calls only update the stored value.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void setSpeed(float speed) {
    }
}
