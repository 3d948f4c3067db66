/*
 * Offers four keyboard layouts in a popup — normal, split, one-handed and floating — highlights
 * the one in effect, and switches layouts on tap. updateSelection binds the four buttons and tints
 * their text and icons with the theme's suggested-text color. It then picks the active layout by
 * precedence: one-hand first, then split (only where supported), then float, then normal. onClick
 * switches off the other modes that are on, turns the chosen one on, refreshes the keyboard or
 * input panel as that mode needs and logs the choice. On most paths it then closes the menu and
 * layout panels through release.
 */
package app.popup;

import app.icon.KeyboardSettings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.android.inputmethod.latin.LatinIME;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.ikeyboarduirestruct.pageddragdropgrid.SettingsLinearLayout;
import com.bralerix.inputmethod.keyboard.KeyboardRefresher;

import app.lottie.EventLogger;

import keyboard.theme.ThemeManager;

import app.manager.Analytics;

import board.BoardInputController;

import panel.PanelType;

import service.ServiceLocator;
import service.ServiceType;

import feature.FeatureFlags;

import config.store.DimenUtils;

public class LayoutMenuPopup extends PopupView implements View.OnClickListener {

    private LatinIME latinIME;
    private Context context;

    private ViewGroup normalButton;
    private ViewGroup splitButton;
    private ViewGroup oneHandButton;
    private ViewGroup floatButton;
    protected AppCompatTextView normalText;
    protected AppCompatTextView splitText;
    protected AppCompatTextView oneHandText;
    private AppCompatTextView floatText;
    private AppCompatImageView normalImg;
    private AppCompatImageView splitImg;
    private AppCompatImageView oneHandImg;
    private AppCompatImageView floatImg;
    protected int textColor;

    /**
     * Whether split is supported, read on each updateSelection. When false, split is hidden and
     * never shown as active.
     */
    private boolean splitEnabled;

    /**
     * All binding happens here, so an instance reflects the settings in force when create was
     * called.
     */
    private LayoutMenuPopup(Context context, View view) {
        super(view);

        this.context = context;
        this.latinIME = LatinIME.getInstance();

        updateSelection();
    }

    public static LayoutMenuPopup create(Context context) {
        // The inflated root must be a SettingsLinearLayout, because bindViews casts getView() to
        // that type.
        SettingsLinearLayout view = (SettingsLinearLayout) View.inflate(context, R.layout.popup_layout, null);
        return new LayoutMenuPopup(context, view);
    }

    /**
     * All four buttons are deactivated before one is activated, so only one appears selected. Only
     * the chosen selection background is made visible, with margins of 35dp on large screens and
     * 12dp otherwise.
     */
    private void updateSelection() {
        SettingsLinearLayout view = bindViews();
        splitEnabled = EventLogger.isSplitSupported();

        // Read before the setIcon calls, because the icons are tinted with this color.
        textColor = ThemeManager.getInstance().getInt("colorSuggested", 0);

        normalText.setTextColor(textColor);
        splitText.setTextColor(textColor);
        oneHandText.setTextColor(textColor);
        floatText.setTextColor(textColor);

        setIcon(normalImg, R.drawable.menu_layout_normal);
        setIcon(splitImg, R.drawable.menu_layout_slip);
        setIcon(oneHandImg, R.drawable.menu_layout_one_hand);
        setIcon(floatImg, R.drawable.menu_layout_float);

        KeyboardSettings settings = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);

        normalButton.setActivated(false);
        splitButton.setActivated(false);
        oneHandButton.setActivated(false);
        floatButton.setActivated(false);

        // Unsupported split is removed from the row rather than disabled.
        if (!splitEnabled) {
            splitButton.setVisibility(View.GONE);
        }

        int padding = KeyboardSettings.isLargeScreen() ? DimenUtils.dpToPx(context, 35) : DimenUtils.dpToPx(context, 12);

        View backgroundView;
        // One-hand is shown as active even when split or float is also set.
        if (KeyboardSettings.isOneHandEnabled()) {
            oneHandButton.setActivated(true);
            backgroundView = view.findViewById(R.id.one_hand_selected);
        } else if (splitEnabled && settings.isLandSeparate()) {
            splitButton.setActivated(true);
            backgroundView = view.findViewById(R.id.split_selected);
        } else if (FeatureFlags.getInstance().isFloatEnabled()) {
            floatButton.setActivated(true);
            backgroundView = view.findViewById(R.id.float_selected);
        } else {
            normalButton.setActivated(true);
            backgroundView = view.findViewById(R.id.normal_selected);
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) backgroundView.getLayoutParams();

        lp.setMargins(padding, padding, padding, padding);
        backgroundView.setLayoutParams(lp);
        backgroundView.setVisibility(View.VISIBLE);
    }

    private SettingsLinearLayout bindViews() {

        SettingsLinearLayout view = (SettingsLinearLayout) getView();
        normalButton = view.findViewById(R.id.normal);
        splitButton = view.findViewById(R.id.split);
        oneHandButton = view.findViewById(R.id.one_hand);
        floatButton = view.findViewById(R.id.fl_float);
        normalText = view.findViewById(R.id.normal_text);
        splitText = view.findViewById(R.id.split_text);
        oneHandText = view.findViewById(R.id.one_hand_text);
        floatText = view.findViewById(R.id.float_text);
        normalImg = view.findViewById(R.id.normal_img);
        splitImg = view.findViewById(R.id.split_img);
        oneHandImg = view.findViewById(R.id.one_hand_img);
        floatImg = view.findViewById(R.id.float_img);

        normalButton.setOnClickListener(this);
        splitButton.setOnClickListener(this);
        oneHandButton.setOnClickListener(this);
        floatButton.setOnClickListener(this);

        return view;
    }

    /**
     * MULTIPLY multiplies each icon pixel by the theme color, keeping the icon's shape. A null
     * drawable leaves the view unchanged.
     */
    private void setIcon(AppCompatImageView imageView, int resId) {

        if (imageView == null) {
            return;
        }

        Drawable d = ResourcesCompat.getDrawable(context.getResources(), resId, null);
        if (d != null) {
            d.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
            imageView.setImageDrawable(d);
        }
    }

    /**
     * The buttons stay bound, as the layout board keeps this menu for its next opening.
     */
    public void release() {
        EventLogger.closePanel(PanelType.BOARD_MENU);
        EventLogger.closePanel(PanelType.BOARD_LAYOUT);
    }

    /**
     * A missing context or button only closes the menu. Otherwise all buttons are cleared and the
     * tapped one is activated at once, before the mode switch runs.
     */
    @Override
    public void onClick(View view) {
        if (context == null) {
            release();
            return;
        }

        if (normalButton == null || splitButton == null || oneHandButton == null || floatButton == null) {
            release();
            return;
        }

        normalButton.setActivated(false);
        splitButton.setActivated(false);
        oneHandButton.setActivated(false);
        floatButton.setActivated(false);

        // Read before any change, so later branches test the mode as it was when the tap arrived.
        boolean oneHandEnabled = KeyboardSettings.isOneHandEnabled();

        KeyboardSettings settings;
        BoardInputController controller;

        view.setActivated(true);

        settings = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);

        switch (view.getId()) {
            // Tapping float while already floating returns and leaves the menu open. Split and
            // one-hand are switched off before the float flag is set.
            case R.id.fl_float:
                if (FeatureFlags.getInstance().isFloatEnabled()) {
                    return;
                }

                if (settings.isLandSeparate()) {
                    settings.setLandSeparate(false);
                    KeyboardRefresher.refresh();
                }

                if (oneHandEnabled) {
                    KeyboardSettings.setOneHandEnabled(false);
                }

                FeatureFlags.getInstance().setFloatEnabled(true);
                Analytics.getInstance().logEventFiltered("keyboard_menu_layout_float", null, 2);
                break;
            case R.id.normal:
                Analytics.getInstance().logEventFiltered("keyboard_menu_layout_normal", null, 2);

                // Leaving float clears the flag, which lays the keys out again, and returns without
                // release.
                if (FeatureFlags.getInstance().isFloatEnabled()) {
                    FeatureFlags.getInstance().setFloatEnabled(false);
                    return;
                }

                // Leaving one-hand reloads the keyboard, shows the input panel and tells its
                // controller, if present, to return to normal.
                if (oneHandEnabled) {
                    KeyboardSettings.setOneHandEnabled(false);
                    LatinIME.getInstance().getKeyboardSwitcher().reloadKeyboard();
                    EventLogger.showPanel(PanelType.BOARD_INPUT);
                    controller = (BoardInputController) EventLogger.getPanel(PanelType.BOARD_INPUT);
                    if (controller != null) {
                        controller.switchToNormal();
                    }
                }

                // Leaving split refreshes the keys and, when a keyboard container exists, updates
                // its layout.
                if (settings.isLandSeparate()) {
                    settings.setLandSeparate(false);
                    KeyboardRefresher.refresh();

                    if (EventLogger.getKeyboardContainer() != null) {
                        EventLogger.getKeyboardContainer().updateLayout();
                    }
                }
                break;
            case R.id.one_hand:
                // Already one-handed: nothing changes and the menu stays open.
                if (oneHandEnabled) {
                    return;
                }

                Analytics.getInstance().logEventFiltered("keyboard_menu_layout_one_hand", null, 2);

                if (FeatureFlags.getInstance().isFloatEnabled()) {
                    // Coming from float, one-hand is set before float is cleared, whose reload lays
                    // the keys out one-handed.
                    KeyboardSettings.setOneHandEnabled(true);
                    FeatureFlags.getInstance().setFloatEnabled(false);
                    return;
                }

                // Split is cleared before one-hand is set; the keyboard then reloads and the input
                // panel switches to one-hand.
                if (settings.isLandSeparate()) {
                    settings.setLandSeparate(false);
                    KeyboardRefresher.refresh();
                }

                KeyboardSettings.setOneHandEnabled(true);

                LatinIME.getInstance().getKeyboardSwitcher().reloadKeyboard();
                EventLogger.showPanel(PanelType.BOARD_INPUT);
                controller = (BoardInputController) EventLogger.getPanel(PanelType.BOARD_INPUT);
                if (controller != null) {
                    controller.switchToOneHand();
                }
                break;
            case R.id.split:
                // Already split: the case breaks rather than returns, so the menu still closes.
                if (settings.isLandSeparate()) {
                    break;
                }

                if (FeatureFlags.getInstance().isFloatEnabled()) {
                    FeatureFlags.getInstance().setFloatEnabled(false);
                }

                // One-hand is undone the same way as in the normal case before split is turned on.
                if (oneHandEnabled) {
                    KeyboardSettings.setOneHandEnabled(false);
                    LatinIME.getInstance().getKeyboardSwitcher().reloadKeyboard();
                    EventLogger.showPanel(PanelType.BOARD_INPUT);
                    controller = (BoardInputController) EventLogger.getPanel(PanelType.BOARD_INPUT);
                    if (controller != null) {
                        controller.switchToNormal();
                    }
                }

                settings.setLandSeparate(true);
                KeyboardRefresher.refresh();

                if (EventLogger.getKeyboardContainer() != null) {
                    EventLogger.getKeyboardContainer().updateLayout();
                }

                Analytics.getInstance().logEventFiltered("keyboard_menu_layout_split", null, 2);
                break;
        }

        // Reached by every case that ends in break, and by taps on ids that no case matches.
        release();
    }
}
