/*
 * Manages the layers drawn behind the keyboard: a themed image in an ImageView, with a blurred
 * copy computed lazily, and one live layer at a time over it, either a looping video, a
 * gyroscope-driven parallax GL surface or a camera preview. Each start method and onLoad first
 * remove the other live layers. Parallax and camera views go just above the background image, and
 * the video goes at the end of the container. The holder is its own LifecycleOwner: onLoad moves
 * it to CREATED, markStarted and markPaused move it between RESUMED and CREATED, and onRelease
 * destroys it, which ends the camera binding and stops pending parallax updates.
 */
package app.keyboard.view2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.common.util.concurrent.ListenableFuture;
import com.halokeyboard.led.theme.rgb.R;
import com.zalrara.parallax.image.feature.parallax.view.ParallaxSurfaceView;
import com.zalrara.parallax.image.feature.parallax.model.Parallax;
import com.bralerix.application.AppContextHolder;
import com.bralerix.widget.VideoPlayer;

import app.lottie.EventLogger;

import base.BaseFunHolder;

import app.keyboard.util.AppExecutors;

import config.store.DrawableUtils;
import config.store.DimenUtils;

import keyboard.theme.ThemeManager;

import gles.GlUtils;

import sensor.GyroscopeOrientation;

import parallax.ParallaxEngine;

import video.ScalableType;

public class KeyboardBackgroundView extends BaseFunHolder implements LifecycleOwner {

    /**
     * Theme video read in onLoad; while null, startVideoBackground and resumeVideo do nothing.
     */
    private Uri videoUri;
    private Drawable backgroundDrawable;
    /**
     * Cached blur of backgroundDrawable; null means the next updateBackground recomputes it, and
     * resetBackgroundHeight clears it so the blur matches the new size.
     */
    private BitmapDrawable blurredBackground;
    private VideoPlayer videoPlayer;
    /**
     * Shared by prepareVideo and resumeVideo so that every successful prepare ends in looping
     * playback.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setLooping(true);
            mp.start();
        }
    };

    private ParallaxSurfaceView parallaxSurface;
    private ParallaxEngine parallaxEngine;

    /**
     * Drives the camera binding and guards the background parallax update; its state changes only
     * through onLoad, markStarted, markPaused and onRelease.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Returns early if a parallax surface already exists, so repeated calls keep a single surface
     * and do not reload the image. Without GLES support or a sensor service, the video and camera
     * are still removed but no parallax layer is added.
     */
    public void startParallax() {
        if (videoPlayer != null) {
            ((ViewGroup) container).removeView(videoPlayer);
            videoPlayer = null;
        }
        if (cameraPreview != null) {
            ((ViewGroup) container).removeView(cameraPreview);
            cameraPreview = null;
        }
        if (parallaxSurface != null) {
            return;
        }
        Context context = container.getContext();
        if (!GlUtils.isGlEsSupported(context)) {
            return;
        }
        Object sensorService = context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorService == null) {
            return;
        }
        SensorManager sensorManager = (SensorManager) sensorService;
        GyroscopeOrientation gyroscopeOrientation = new GyroscopeOrientation(sensorManager);
        ViewGroup tgtLayout = (ViewGroup) container;
        if (tgtLayout != null) {
            parallaxSurface = new ParallaxSurfaceView(context, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Index + 1 puts the surface directly above the background image;
            // getBackgroundImageView creates that image first if it is absent.
            int backgroundImageIndex = tgtLayout.indexOfChild(getBackgroundImageView());
            tgtLayout.addView(parallaxSurface, backgroundImageIndex + 1, layoutParams);
            parallaxEngine = new ParallaxEngine(parallaxSurface, gyroscopeOrientation, context);
            // The theme image is loaded off the calling thread; updateParallaxImage may then post
            // a release back to the container.
            AppExecutors.execute(this::updateParallaxImage);
        }
    }

    /**
     * The engine is released before its surface is removed from the container; both fields are
     * nulled so startParallax can rebuild them.
     */
    private void releaseParallaxView() {
        if (parallaxEngine != null) {
            parallaxEngine.release();
            parallaxEngine = null;
        }
        if (parallaxSurface != null) {
            ((ViewGroup)container).removeView(parallaxSurface);
            parallaxSurface = null;
        }
    }

    /**
     * Finds the image by id, so after the first call the same view is reused. Otherwise it builds
     * one at the scaled suggestions strip height, bottom-aligned with a 3dp bottom margin, plus a
     * black view 3dp high filling that margin. Both are inserted at index 0 of host, so the black
     * view ends up first and the image second, behind every existing child.
     */
    private ImageView getBackgroundImageView() {
        ImageView imageView = (ImageView) host.getKeyboardView().findViewById(R.id.keyboard_bg_imageview);
        if (imageView != null) {
            return imageView;
        }
        final Context context = host.getContext();
        Resources resources = context.getResources();
        int height = resources.getDimensionPixelSize(R.dimen.suggestions_strip_height);
        int realHeight = EventLogger.scaleHeight(height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, realHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        final int bottomMargin = DimenUtils.dpToPx(AppContextHolder.getInstance().getContext(), 3f);
        layoutParams.bottomMargin = bottomMargin;
        RelativeLayout.LayoutParams margins = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomMargin);
        margins.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View marginView = new View(container.getContext());
        marginView.setBackground(new ColorDrawable(Color.BLACK));
        marginView.setLayoutParams(margins);
        ImageView background = new ImageView(container.getContext());
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        background.setLayoutParams(layoutParams);
        background.setId(R.id.keyboard_bg_imageview);
        host.addView(background, 0);
        host.addView(marginView, 0);
        return background;
    }

    /**
     * Runs on an executor thread from updateBackground, and only when no blur is cached and the
     * drawable is a bitmap or nine-patch. The drawable is rendered at a third of the container
     * size before blurring with radius 25, e.g. 1080x720 becomes 360x240.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void blurBackground() {
        if (blurredBackground == null && backgroundDrawable != null && (backgroundDrawable instanceof BitmapDrawable || backgroundDrawable instanceof NinePatchDrawable)) {
            Bitmap bitmap = null;
            int width = container.getWidth();
            int height = container.getHeight();
            // The container has not been laid out yet, so the keyboard's own dimensions are used
            // instead.
            if (width == 0 || height == 0) {
                width = EventLogger.getKeyboardWidth();
                height = EventLogger.getKeyboardHeight();
            }

            final float BITMAP_SCALE = 0.333333333f;
            int scaledWidth = (int) (width * BITMAP_SCALE);
            int scaledHeight = (int) (height * BITMAP_SCALE);

            try {
                bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                Canvas bmpCanvas = new Canvas(bitmap);
                // The callback is detached so that resizing and drawing here do not invalidate the
                // on-screen image view from this thread; it is reattached after drawing.
                backgroundDrawable.setCallback(null);
                backgroundDrawable.setBounds(0, 0, bmpCanvas.getWidth(), bmpCanvas.getHeight());
                backgroundDrawable.draw(bmpCanvas);
                Bitmap blurredBmp = DrawableUtils.blurBitmap(container.getContext(), bitmap, 25.0f);
                blurredBackground = new BitmapDrawable(container.getResources(), blurredBmp);
                // Recycled only when blurBitmap returned a new bitmap; if it returned the input,
                // that bitmap now backs blurredBackground.
                if (bitmap != blurredBmp)
                    bitmap.recycle();

                // restore
                backgroundDrawable.setCallback(getBackgroundImageView());
            } catch (Exception err) {
                // On failure blurredBackground stays null, so the next updateBackground tries
                // again.
                err.printStackTrace();
            }
        }
    }

    /**
     * Hides the player; returning false tells MediaPlayer the error was not handled here.
     */
    private boolean onVideoError(MediaPlayer mp, int error, int extra) {
        videoPlayer.setVisibility(View.GONE);
        return false;
    }

    /**
     * Any failure is swallowed, leaving the player in the container without playback.
     */
    private void prepareVideo() {
        try {
            videoPlayer.setDataSource(container.getContext(), videoUri);
            videoPlayer.setScalableType(ScalableType.FIT_XY);
            videoPlayer.setOnErrorListener(this::onVideoError);
            videoPlayer.prepareAsync(preparedListener);
        } catch (Exception err) {
            // failed to load video
        }
    }

    /**
     * Runs on an executor thread. The destroyed check is repeated after the theme lookup because
     * onRelease may run while that lookup is in progress. A theme without a parallax image removes
     * the parallax layer on the container's thread.
     */
    private void updateParallaxImage() {
        if (lifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        ThemeManager tm = ThemeManager.getInstance();
        Parallax parallaxImage = tm.getCurrentTheme().getParallaxImage();
        if (parallaxImage == null) {
            container.post(this::releaseParallaxView);
            return;
        }
        if (lifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // The engine may already have been released by a concurrent reload.
        if (parallaxEngine != null) {
            parallaxEngine.setParallaxImage(parallaxImage);
        }
    }

    /**
     * Kept after the first bind so startPreview can rebind without building new ones; onRelease
     * clears both use-case fields.
     */
    private PreviewView cameraPreview;
    private Preview preview;
    private CameraSelector cameraSelector;

    /**
     * Runs on the main executor once the provider future completes, so get() does not wait here.
     * unbindAll drops earlier bindings before the preview is bound to this holder's lifecycle, so
     * it starts and stops with markStarted and markPaused. Failures are only printed.
     */
    private void bindCamera(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
        try {
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

            cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(1)
                    .build();

            preview = new Preview.Builder()
                    .build();

            // Unbind use cases before rebinding
            cameraProvider.unbindAll();

            // Bind use cases to camera
            cameraProvider.bindToLifecycle(this, cameraSelector, preview);
            preview.setSurfaceProvider(cameraPreview.getSurfaceProvider());
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Binding is deferred until CameraX has initialised its provider.
     */
    private void initCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(container.getContext());
        cameraProviderFuture.addListener(() -> bindCamera(cameraProviderFuture), ContextCompat.getMainExecutor(container.getContext()));
    }

    /**
     * The first call creates the preview view and starts camera setup. Later calls reuse the view
     * and, if the use cases exist, rebind the preview only when the lifecycle is exactly CREATED
     * and the preview is no longer bound.
     */
    public void startPreview() {
        if (videoPlayer != null) {
            ((ViewGroup) container).removeView(videoPlayer);
            videoPlayer = null;
        }
        if (parallaxSurface != null) {
            releaseParallaxView();
        }
        if (cameraPreview == null) {
            cameraPreview = new PreviewView(container.getContext());
            cameraPreview.setScaleType(PreviewView.ScaleType.FILL_START);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup viewGroup = (ViewGroup)container;
            int backgroundImageIndex = viewGroup.indexOfChild(getBackgroundImageView());
            viewGroup.addView(cameraPreview, backgroundImageIndex + 1, layoutParams);
            // Posted to the view's queue so camera setup runs after this view has been inserted
            // and attached.
            cameraPreview.post(this::initCamera);
        }
        else if (cameraSelector != null && preview != null) {
            // CREATED is the state after onLoad or markPaused; RESUMED, STARTED and DESTROYED all
            // skip the rebind.
            if (lifecycleRegistry.getCurrentState() != Lifecycle.State.CREATED) {
                return;
            }
            try {
                ProcessCameraProvider cameraProvider = ProcessCameraProvider.getInstance(container.getContext()).get();
                if (cameraProvider.isBound(preview) == false) {
                    cameraProvider.bindToLifecycle(this, cameraSelector, preview);
                }
            }
            catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * The player is created and prepared only when none exists; an existing player is kept as it
     * is. Unlike parallax and camera, it is appended last, above every other child of the
     * container.
     */
    public void startVideoBackground() {
        if (cameraPreview != null) {
            ((ViewGroup) container).removeView(cameraPreview);
            cameraPreview = null;
        }
        if (parallaxSurface != null) {
            releaseParallaxView();
        }
        if (videoUri != null) {
            if (videoPlayer == null) {
                videoPlayer = new VideoPlayer(container.getContext());
                videoPlayer.setSoundEffectsEnabled(false);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                ((ViewGroup) container).addView(videoPlayer, layoutParams);
                videoPlayer.setVisibility(View.VISIBLE);
                prepareVideo();
            }
            videoPlayer.setTag("video_background");
        }
    }


    /**
     * Moves the lifecycle to RESUMED, which lets a bound camera preview run.
     */
    public void markStarted() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    /**
     * Returns the lifecycle to CREATED, which stops the camera while keeping its binding.
     */
    public void markPaused() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void pauseParallax() {
        if (parallaxEngine != null) {
            parallaxEngine.pause();
        }
    }

    /**
     * Height is the scaled strip height minus the 3dp margin, e.g. 300px minus 9px at density 3
     * gives 291px. The blur cache is always cleared so the next blur uses the new size.
     */
    public void resetBackgroundHeight() {
        ImageView backgroundImage = getBackgroundImageView();
        if (backgroundImage != null) {
            Context context = host.getContext();
            Resources resources = context.getResources();
            int height = resources.getDimensionPixelSize(R.dimen.suggestions_strip_height);
            int realHeight = EventLogger.scaleHeight(height);
            int bottomMargin = DimenUtils.dpToPx(AppContextHolder.getInstance().getContext(), 3f);
            RelativeLayout.LayoutParams backgroundLayouts = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
            backgroundLayouts.height = realHeight - bottomMargin;
            backgroundImage.setLayoutParams(backgroundLayouts);
        }
        blurredBackground = null;
    }

    public void resumeParallax() {
        if (parallaxEngine != null) {
            parallaxEngine.resume();
        }
    }


    /**
     * Does nothing while playing. If the player has no MediaPlayer it is prepared from scratch,
     * and prepareAsync is then still attempted; an IllegalStateException from a player in the
     * wrong state is ignored.
     */
    public void resumeVideo() {
        if (videoUri != null && videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                return;
            }
            if (videoPlayer.getMediaPlayer() == null) {
                prepareVideo();
            }
            try {
                videoPlayer.prepareAsync(preparedListener);
            }
            catch (IllegalStateException err) {}
        }
    }

    public void pauseVideo() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    /**
     * A height mismatch with the container also clears the blur cache, so a resize always leads to
     * a new blur. A cached blur is applied at once; otherwise it is computed on an executor and
     * posted back to the container's thread.
     */
    public void updateBackground() {
        if (getBackgroundImageView().getHeight() != container.getHeight()) {
            resetBackgroundHeight();
        }
        if (blurredBackground != null) {
            getBackgroundImageView().setBackground(blurredBackground);
        }
        else {
            AppExecutors.execute(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                public void run() {
                    blurBackground();
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            if (blurredBackground != null) {
                                getBackgroundImageView().setBackground(blurredBackground);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Marks the lifecycle CREATED, reloads the theme's video and drawable, removes every live
     * layer and shows the unblurred drawable.
     */
    @Override
    protected void onLoad(Object params) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        final ThemeManager themeManager = ThemeManager.getInstance();

        videoUri = themeManager.getUri("keyboardBackgroundVideo");
        backgroundDrawable = themeManager.getDrawable("keyboardBackground");

        if (videoPlayer != null) {
            ((ViewGroup) container).removeView(videoPlayer);
            videoPlayer = null;
        }
        if (cameraPreview != null) {
            ((ViewGroup) container).removeView(cameraPreview);
            cameraPreview = null;
        }
        if (parallaxSurface != null) {
            releaseParallaxView();
        }

        ImageView bgImageView = getBackgroundImageView();
        bgImageView.setBackground(backgroundDrawable);
    }

    /**
     * Destroying the lifecycle ends the camera binding and makes pending parallax updates return
     * early; the use cases are dropped so startPreview builds new ones.
     */
    @Override
    protected void onRelease() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        cameraSelector = null;
        preview = null;
        releaseParallaxView();
    }

    /**
     * Puts the unblurred theme drawable on the container itself rather than on the image view.
     */
    public void releaseBackground() {
        container.setBackground(backgroundDrawable);

    }

    /**
     * CameraX binds to this registry, so camera state follows this holder's own events.
     */
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
