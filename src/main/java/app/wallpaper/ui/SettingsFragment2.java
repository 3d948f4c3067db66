/*
 * Runs the main keyboard settings screen loaded from an XML resource and keeps it in step with the
 * KeyboardSettings service. Each change goes through onSharedPreferenceChanged, which pushes the
 * new value into the service, logs some changes, notifies backup and refreshes the keyboard where
 * needed. onResume copies the service's state back into the checkboxes. The auto-correction
 * checkbox reflects a separate threshold string: unchecking it saves the current threshold and
 * writes the off value, and checking it writes the saved threshold back.
 */
package app.wallpaper.ui;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import app.icon.KeyboardSettings;
import app.manager.Analytics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import service.ServiceLocator;
import service.ServiceType;

import com.android.inputmethod.latin.InputManager;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LatinSettings;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.application.AppContextHolder;
import com.bralerix.inputmethod.keyboard.KeyboardRefresher;
import com.bralerix.preference.SeekBarPreference;
import com.bralerix.ui.SettingsActivity;

public class SettingsFragment2 extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Because this is false, createUserDictionaryIntent always takes the branch that uses the
     * system user-dictionary action.
     */
    private static final boolean useSettingsActivity = false;
    private PreferenceClickHandler listener;
    /**
     * True between onResume and onPause; it gates the keyboard reload for number-key and
     * selector-bar changes.
     */
    private boolean isResumed = false;

    /**
     * Found in onCreatePreferences; voiceInputPref and vibrateOnPref are kept so they can later be
     * removed from the general group.
     */
    private CheckBoxPreference autoCorrectionPref;
    private CheckBoxPreference numberInputPref;
    private CheckBoxPreference vibrateOnPref;
    private CheckBoxPreference voiceInputPref;

    public static Intent createUserDictionaryIntent(Context context) {
        Intent intent = new Intent();
        if (useSettingsActivity) {
            intent.setClass(context, SettingsActivity.class);
            intent.putExtra(":android:show_fragment", dictionary.UserDictionaryFragment.class.getName());
        } else {
            intent.setAction("android.settings.USER_DICTIONARY_SETTINGS");
        }
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static SettingsFragment2 newInstance() {
        return new SettingsFragment2();
    }

    /**
     * Copies the vibration and sound state from the service into the checkboxes without touching
     * the duration slider.
     */
    private void refreshVibrationAndSoundPrefs() {
        setCheckBoxChecked("vibrate_on",
                ((KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING)).isVibrateOn());
        setCheckBoxChecked("sound_on", KeyboardSettings.isSoundOn());
    }

    private void refreshVibrationDurationPrefs() {
        boolean vibrateOn = ((KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING)).isVibrateOn();

        setCheckBoxChecked("vibrate_on", vibrateOn);
        // The duration slider is enabled only while vibration is on, but it is still left
        // selectable.
        setPreferenceEnabled("pref_vibration_duration_settings", vibrateOn);

        Preference preference = findPreference("pref_vibration_duration_settings");
        if (preference != null) {
            preference.setSelectable(true);
        }

        setCheckBoxChecked("sound_on", KeyboardSettings.isSoundOn());
    }

    private void updateAutoCorrectionPref() {
        Context appContext = AppContextHolder.getInstance().getContext();
        String autoCorrectionModeOff = appContext.getString(R.string.auto_correction_threshold_mode_index_off);
        String autoCorrectionMode =
                KeyboardSettings.getAutoCorrectionMode(
                        androidx.preference.PreferenceManager.getDefaultSharedPreferences(appContext),
                        appContext.getString(R.string.auto_correction_threshold_mode_index_modest));
        // Checked for any mode other than the off index; an unset mode counts as the modest index,
        // so the box then shows as checked.
        autoCorrectionPref.setChecked(!autoCorrectionModeOff.equals(autoCorrectionMode));
    }

    private void setCheckBoxChecked(String prefKey, boolean check) {
        Preference preference = findPreference(prefKey);
        // The instanceof test also rejects null, so a missing key is skipped quietly, just like a
        // key that is not a checkbox.
        if (preference instanceof CheckBoxPreference) {
            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
            checkBoxPreference.setChecked(check);
        }
    }

    private void setPreferenceEnabled(String prefKey, boolean enabled) {
        Preference isVibrate = findPreference(prefKey);
        if (isVibrate != null) {
            isVibrate.setEnabled(enabled);
        }
    }

    private void setupVibrationDurationPref(final SharedPreferences prefs, final Resources resources) {
        final SeekBarPreference vibrationDuration = (SeekBarPreference) findPreference("pref_vibration_duration_settings");
        if (vibrationDuration == null) {
            return;
        }

        vibrationDuration.setValueListener(new SeekBarPreference.ValueListener() {
            @Override
            public int readValue(String key) {
                return KeyboardSettings.getVibrationDuration(prefs, resources);
            }

            @Override
            public String getValueText(int value) {
                // A negative duration stands for the system default and gets that label; otherwise
                // a value such as 20 is formatted with the milliseconds abbreviation resource.
                if (value < 0) {
                    return resources.getString(R.string.settings_system_default);
                }
                return resources.getString(R.string.abbreviation_unit_milliseconds, String.valueOf(value));
            }

            @Override
            public int readDefaultValue(String key) {
                return KeyboardSettings.getDefaultVibrationDuration(resources);
            }

            @Override
            public void feedbackValue(int seekValue) {
                // Vibrates for the new duration as a preview; storing it happens separately in
                // saveValue.
                InputManager.getInstance().vibrate(seekValue);
            }

            @Override
            public void writeValue(int value, String key) {
                // Stores the int under the preference's own key. resetValue removes that key, so
                // readValue then returns whatever KeyboardSettings gives for an unset key.
                prefs.edit().putInt(key, value).apply();
            }

            @Override
            public void resetValue(String key) {
                prefs.edit().remove(key).apply();
            }
        });
    }

    private void logSettingEvent(String name, String value) {
        // The value is stored under "n", and the event name is "settings_" plus name, for example
        // settings_vibrate_on.
        Bundle bundle = new Bundle();
        bundle.putString("n", value);
        Analytics.getInstance().logEventFiltered("settings_" + name, bundle, 2);
    }

    private void refreshInputView() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Reloads only when the IME exists and its input view is on screen, and only when the host
        // is a SettingsActivity.
        if (LatinIME.getInstance() != null && LatinIME.getInstance().isInputViewShown()) {
            if (activity instanceof SettingsActivity) {
                SettingsActivity settingsActivity = (SettingsActivity) activity;
                settingsActivity.reloadKeyboard();
                settingsActivity.setRefreshEnabled(true);
            }
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof SeekBarPreference) {
            ((SeekBarPreference) preference).showDialog(this);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final Context context = getActivity();
        addPreferencesFromResource(R.xml.prefs_compat);

        voiceInputPref = (CheckBoxPreference) findPreference("pref_voice_input_key");
        vibrateOnPref = (CheckBoxPreference) findPreference("vibrate_on");
        autoCorrectionPref = (CheckBoxPreference) findPreference("auto_correction");
        numberInputPref = (CheckBoxPreference) findPreference("pref_number_input_key");

        final Resources res = getResources();
        // The settings are initialised and the input manager is notified before any preferences
        // are wired.
        LatinSettings.init(context);
        InputManager.getInstance().onSettingsChanged();
        final SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        // Registered here and unregistered in onDestroy, so changes made while the fragment is
        // paused still reach the callback.
        prefs.registerOnSharedPreferenceChangeListener(this);

        final PreferenceGroup generalSettings = (PreferenceGroup) findPreference("general_settings");
        if (!res.getBoolean(R.bool.config_enable_show_voice_key_option)) {
            generalSettings.removePreference(voiceInputPref);
        }
        // The slider's value listener is installed before refreshVibrationDurationPrefs sets
        // whether the slider is enabled.
        setupVibrationDurationPref(prefs, res);
        refreshVibrationDurationPrefs();

        final CheckBoxPreference selectorBar = (CheckBoxPreference) findPreference("pref_selector_bar");
        final CheckBoxPreference pushKey = (CheckBoxPreference) findPreference("pref_push_key");

        findPreference("pref_user_dictionary").setIntent(createUserDictionaryIntent(context));

        final PreferenceGroup advanceSettings = (PreferenceGroup) findPreference("pref_advanced_settings");
        // Clicks on the advanced group go to the host through listener, which onAttach sets before
        // this code runs.
        advanceSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return listener.handlePreferenceClick(SettingsFragment2.this, preference);
            }
        });

        String desc = getString(R.string.prefs_sticker2_description);
        int descLen = desc.length();
        if (descLen > 1 && desc.endsWith(".")) {
            desc.substring(0, descLen - 1);
        }

        // The vibration toggle is hidden on a device without a vibrator.
        if (!InputManager.getInstance().hasVibrator()) {
            generalSettings.removePreference(vibrateOnPref);
        }
    }

    public void resetAutoCorrectionThreshold() {
        // Saves the current threshold under previous_auto_correct_status before writing off, but
        // only when the current threshold is not already off. For example, a modest threshold is
        // saved and then off is written; calling again finds off and saves nothing, so the modest
        // value stays saved.
        Context appContext = AppContextHolder.getInstance().getContext();
        String valueOff = appContext.getString(R.string.auto_correction_threshold_mode_index_off);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        String current = prefs.getString("auto_correction_threshold", valueOff);
        SharedPreferences.Editor editor = prefs.edit();
        if (!valueOff.equals(current)) {
            editor.putString("previous_auto_correct_status", current);
        }
        editor.putString("auto_correction_threshold", valueOff).apply();
    }

    public void restoreAutoCorrectionThreshold() {
        Context appContext = AppContextHolder.getInstance().getContext();
        // Writes back the threshold saved by resetAutoCorrectionThreshold, or the modest index if
        // none was ever saved; the saved entry itself stays in place.
        String valueModest = appContext.getString(R.string.auto_correction_threshold_mode_index_modest);
        String threshold = PreferenceManager.getDefaultSharedPreferences(appContext)
                .getString("previous_auto_correct_status", valueModest);
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putString("auto_correction_threshold", threshold).apply();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement PreferenceClickHandler, or this cast throws.
        listener = (PreferenceClickHandler) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set first, so isResumed is already true for anything that runs during the refresh steps
        // below.
        isResumed = true;

        refreshVibrationAndSoundPrefs();

        // Checked on every resume, so voice input is removed whenever it is off.
        if (!LatinSettings.getInstance().isVoiceEnabled()) {
            ((PreferenceGroup) findPreference("general_settings")).removePreference(voiceInputPref);
        }

        autoCorrectionPref.setVisible(true);

        // The number-key checkbox follows KeyboardSettings.hasNumberKey rather than only its own
        // stored value.
        numberInputPref.setChecked(KeyboardSettings.hasNumberKey(getContext()));

        updateAutoCorrectionPref();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Callbacks can arrive while the fragment has no activity; they are logged and dropped
        // before any work is done.
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Log.w("SettingsFragment", "onSharedPreferenceChanged called before activity starts.");
            return;
        }

        if (key.equals("PREF_SHARE_FILE_NAME")) return;

        try {
            // These keys skip the value mapping and the switch, but they still reach the backup
            // and refresh steps further down.
            if (!key.equals("pref_keyboard_layout")
                    && !key.equals("emoji_recent_keys")
                    && !key.startsWith("pref_keyboard_font")
                    && !key.equals("last_user_dictionary_write_time")
                    ) {

                // The stored value is turned into a string. true becomes "on" with bValue true,
                // false becomes "off", and any non-boolean value keeps its own text with bValue
                // false.
                String value = prefs.getAll().get(key).toString();
                boolean bValue = false;
                if (value.equals("true")) {
                    value = "on";
                    bValue = true;
                } else if (value.equals("false")) {
                    value = "off";
                }

                KeyboardSettings settings = (KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING);
                switch (key) {
                    case "auto_cap":
                        settings.setAutoCap(bValue);
                        break;
                    case "vibrate_on":
                        settings.setVibrateOn(bValue);
                        logSettingEvent("vibrate_on", value);
                        break;
                    case "sound_on":
                        settings.setSoundOn(bValue);
                        break;
                    case "popup_on":
                        settings.setKeyPreviewPopup(bValue);
                        break;
                    case "pref_emoji_key":
                        refreshInputView();
                        break;
                    case "gesture_input":
                        break;
                    case "pref_number_input_key":
                        settings.setNumberInputKey(bValue);
                        // The input view is reloaded only while the fragment is resumed; the
                        // service receives the new value either way.
                        if (isResumed) {
                            refreshInputView();
                        }
                        break;
                    case "pref_selector_bar":
                        settings.setSelectorBarOverride(bValue);
                        refreshInputView();
                        break;
                    case "auto_correction":
                        logSettingEvent("correction", value);
                        // Reads the checkbox, not value, to choose between restoring the saved
                        // threshold and saving it before writing off. updateAutoCorrectionPref
                        // then resyncs the checkbox with the threshold just written.
                        if (autoCorrectionPref.isChecked()) {
                            restoreAutoCorrectionThreshold();
                        } else {
                            resetAutoCorrectionThreshold();
                        }
                        updateAutoCorrectionPref();
                        break;
                    case "auto_correction_threshold":
                        updateAutoCorrectionPref();
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception in the mapping, such as a key with no stored value, is printed, and
            // the method goes on to the backup and refresh steps.
            e.printStackTrace();
        }

        // Tells the backup service that preference data changed, for every key except the share
        // file key skipped above.
        final BackupManager bkManager = new BackupManager(activity);
        bkManager.dataChanged();

        Resources res = getResources();
        // Runs after every change, so the vibration checkbox, the slider's enabled state and the
        // sound checkbox follow the service.
        refreshVibrationDurationPrefs();

        final KeyboardSettings settings = (KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING);
        // A keyboard size change only marks the settings active, and an emoji key change refreshes
        // the keyboard at once. While resumed, a number-key or selector-bar change also sends the
        // local action_refresh_keyboard broadcast and notifies a SettingsActivity host.
        if (key.equals("keyboard_size_setting")) {
            settings.setActive(true);
        } else if (key.equals("pref_emoji_key")) {
            KeyboardRefresher.refresh();
        } else if (((key.equals("pref_number_input_key"))
                || key.equals("pref_selector_bar")) && isResumed) {
            settings.setActive(true);
            KeyboardRefresher.refresh();
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext())
                    .sendBroadcast(new Intent("action_refresh_keyboard"));

            if (activity instanceof SettingsActivity) {
                final SettingsActivity set = (SettingsActivity) activity;
                set.notifyKeyboardChanged();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
