package com.bralerix.inputmethod.keyboard.ui.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralerix.inputmethod.keyboard.ui.view.widget.LightingFloatView;
import com.halokeyboard.led.theme.rgb.R;
import com.raltanor.keyboardtheme.Led;

import keyboard.theme.ThemeManager;
import popup.PopupManager;

/**
 * The keyboard window's root: five stacked containers, one per panel layer (keys, boards over
 * the keys, extra bars, popups, floating views), all aligned to the bottom. The keys give it its
 * height, which the other layers take too, but for an overlay popup over the app. A theme whose LED asks for it has its lighting over the keys.
 */
public class InputRootView extends FrameLayout {

    private final FrameLayout keyboardContainer;
    private final FrameLayout secondaryContainer;
    private final FrameLayout extraContainer;
    private final FrameLayout popContainer;
    private final FrameLayout floatContainer;
    private LightingFloatView lightingView;

    public InputRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyboardContainer = addContainer(context, LayoutParams.WRAP_CONTENT);
        Led led = ThemeManager.getInstance().getCurrentTheme().getLed();
        if (led != null && led.isShowLightingFloatView()) {
            lightingView = (LightingFloatView) LayoutInflater.from(context).inflate(R.layout.lighting_float_view, this, false);
            addView(lightingView);
        }
        secondaryContainer = addContainer(context, LayoutParams.MATCH_PARENT);
        extraContainer = addContainer(context, LayoutParams.WRAP_CONTENT);
        popContainer = addContainer(context, LayoutParams.MATCH_PARENT);
        floatContainer = addContainer(context, LayoutParams.MATCH_PARENT);
    }

    private FrameLayout addContainer(Context context, int height) {
        FrameLayout container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        return container;
    }

    /**
     * As high as the keys, whatever room the window gives: a board stands in the keys' place. An
     * overlay popup (in the pop layer) takes the room over the keys too, while the boards keep their place.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(keyboardContainer, widthMeasureSpec, heightMeasureSpec);
        int keys = keyboardContainer.getMeasuredHeight();
        boolean overlay = popContainer.getChildCount() > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                overlay ? MeasureSpec.getSize(heightMeasureSpec) : keys, MeasureSpec.EXACTLY));
        if (overlay) {
            int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            secondaryContainer.measure(width, MeasureSpec.makeMeasureSpec(keys, MeasureSpec.EXACTLY));
            floatContainer.measure(width, MeasureSpec.makeMeasureSpec(keys, MeasureSpec.EXACTLY));
        }
    }

    public ViewGroup getKeyboardContainer() {
        return keyboardContainer;
    }

    public ViewGroup getSecondaryContainer() {
        return secondaryContainer;
    }

    public ViewGroup getExtraContainer() {
        return extraContainer;
    }

    public ViewGroup getPopContainer() {
        return popContainer;
    }

    public ViewGroup getFloatContainer() {
        return floatContainer;
    }

    /** A panel is about to open: the current keyboard popup closes. */
    public void beforeLaunchPanel() {
        PopupManager.getInstance().dismissCurrent(null);
    }

    /** A key was pressed: the lighting over the keys runs. */
    public void refreshLighting() {
        if (lightingView != null) {
            lightingView.refresh();
        }
    }

    public void onKeyboardShow() {
        setVisibility(VISIBLE);
    }

    public void onStartInputView() {
        updateLayout();
    }

    /** The layout mode (split, one-hand, floating) changed. */
    public void updateLayout() {
        requestLayout();
    }
}
