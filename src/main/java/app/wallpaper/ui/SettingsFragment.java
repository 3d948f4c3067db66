/*
 * Builds an advanced keyboard settings screen from an XML preference resource and mirrors changes
 * into the KeyboardSettings service obtained from ServiceLocator. onActivityCreated looks up the
 * list and checkbox preferences and attaches value listeners to the long-press timeout, vibration
 * and keypress volume seek bars. It also hides entries the device or build lacks and registers the
 * fragment as a shared-preference listener, which onDestroy removes. Each stored change is pushed
 * to the service, reported to BackupManager and followed by refreshed auto-correct and suggestion
 * summaries and a notice to a hosting SettingsActivity. The host is also told when the page is
 * shown and closed.
 */
package app.wallpaper.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.android.inputmethod.latin.InputManager;
import com.android.inputmethod.latin.LatinSettings;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.application.AppContextHolder;
import com.bralerix.inputmethod.keyboard.KeyboardRefresher;
import com.bralerix.preference.SeekBarPreference;
import com.bralerix.ui.SettingsActivity;

import app.icon.KeyboardSettings;
import app.lottie.EventLogger;
import app.manager.Analytics;
import service.ServiceLocator;
import service.ServiceType;

import java.util.Map;

public class SettingsFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * The list and checkbox preferences are looked up in onActivityCreated. onResume and
     * onSharedPreferenceChanged rely on that lookup having already run.
     */
    private ListPreference showSuggestionsPref;
    private ListPreference autoCorrectPref;
    private CheckBoxPreference nextWordPref;
    private PreferenceScreen clearDataPref;
    /**
     * Holds the clear-data dialog while it is open. dismissClearDataDialog sets it back to null.
     */
    private MaterialDialog clearDataDialog;

    /***
     * Auto correction status
     */
    private void updateAutoCorrectStatus() {
        // The stored mode is read with the modest index string as its default and copied into the
        // list preference, so the list matches storage.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getInstance().getContext());
        final String currentAutoCorrectionSetting = KeyboardSettings.getAutoCorrectionMode(preferences,
                AppContextHolder.getInstance().getContext().getString(R.string.auto_correction_threshold_mode_index_modest));
        autoCorrectPref.setValue(currentAutoCorrectionSetting);

        String offText = AppContextHolder.getInstance().getContext().getResources().getString(R.string.auto_correction_threshold_mode_index_off);
        String currentText = autoCorrectPref.getValue();
        // Next-word prediction can only be edited while auto-correction is not off.
        nextWordPref.setEnabled(!currentText.equals(offText));
        String defaultText = AppContextHolder.getInstance().getContext().getResources().getString(R.string.auto_correction_threshold_mode_index_modest);

        String previousAutoCorrectStatus = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getInstance().getContext())
                .getString("previous_auto_correct_status", defaultText);
        // Remembers the last mode that was not off. Going from modest to off writes nothing, so
        // the saved value stays modest. A later change to any other non-off mode overwrites it.
        if (!previousAutoCorrectStatus.equals(currentAutoCorrectionSetting) && !offText.equals(currentAutoCorrectionSetting)) {
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("previous_auto_correct_status", currentAutoCorrectionSetting).apply();
        }
    }

    /**
     * Enables the vibration seek bar only while the service reports vibration on, and the volume
     * seek bar only while sound is enabled.
     */
    private void syncServicePreferences(SharedPreferences prefs, Resources res) {
        KeyboardSettings service = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        setPreferenceEnabled("pref_vibration_duration_settings", service.isVibrateOn());
        setPreferenceEnabled("pref_keypress_sound_volume", service.isSoundEnabled());
    }

    /**
     * A preference that is not found is skipped instead of throwing.
     */
    private void setPreferenceEnabled(String key, boolean enabled) {
        Preference pref = findPreference(key);
        if (pref != null) {
            pref.setEnabled(enabled);
        }
    }

    /**
     * The long-press value is read from the service rather than from preferences, so both writes
     * and resets update the stored key and the service together. A reset removes the key and sets
     * the service back to the config_default_longpress_key_timeout integer. Moving the bar gives
     * no preview.
     */
    private void setupLongpressTimeoutPref(final SharedPreferences preferences, final Resources res) {
        SeekBarPreference pref = (SeekBarPreference) findPreference("pref_key_longpress_timeout");
        if (pref == null) {
            return;
        }
        pref.setValueListener(new SeekBarPreference.ValueListener() {
            @Override
            public int readValue(String key) {
                KeyboardSettings service = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
                return service.getLongpressTimeout();
            }

            @Override
            public void writeValue(int value, String key) {
                preferences.edit().putInt(key, value).apply();
                KeyboardSettings service = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
                service.setLongpressTimeoutValue(value);
            }

            @Override
            public void resetValue(String key) {
                // Reset removes the stored key and puts the default back into the service.
                preferences.edit().remove(key).apply();
                KeyboardSettings service = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
                service.setLongpressTimeoutValue(res.getInteger(R.integer.config_default_longpress_key_timeout));
            }

            @Override
            public int readDefaultValue(String key) {
                return res.getInteger(R.integer.config_default_longpress_key_timeout);
            }

            @Override
            public String getValueText(int value) {
                return res.getString(R.string.abbreviation_unit_milliseconds, String.valueOf(value));
            }

            @Override
            public void feedbackValue(int newValue) {
            }

        });
    }

    private void setupKeypressSoundPref(final SharedPreferences preferences, final Resources res) {
        SeekBarPreference pref = (SeekBarPreference) findPreference("pref_keypress_sound_volume");
        if (pref == null) {
            return;
        }
        // Uses the activity's audio service for previews, so this must run while the fragment is
        // attached.
        final AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        pref.setValueListener(new SeekBarPreference.ValueListener() {
            // Volume is kept as a float and shown as progress in hundredths. 0.5 becomes 50, and
            // 0.257 is truncated to 25. toFloat turns 50 back into 0.5.
            private int toProgress(float volume) {
                return (int) (volume * 100);
            }

            private float toFloat(int progress) {
                return progress / 100.0f;
            }

            @Override
            public int readValue(String key) {
                KeyboardSettings service = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
                float volume = service.getKeypressVolume();
                return toProgress(volume);
            }

            // Stores the volume as a float under the key. Unlike the long-press listener, this one
            // does not pass the value to the service.
            @Override
            public void writeValue(int progress, String key) {
                preferences.edit().putFloat(key, toFloat(progress)).apply();
            }

            @Override
            public void resetValue(String key) {
                preferences.edit().remove(key).apply();
                ((KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING)).reset();
            }

            @Override
            public int readDefaultValue(String key) {
                return toProgress(KeyboardSettings.getDefaultKeypressVolume(res));
            }

            @Override
            public String getValueText(int progress) {
                // A negative progress, such as a stored volume of -1.0 giving -100, is labelled as
                // the system default. Otherwise the bare number is shown.
                if (progress < 0) {
                    return res.getString(R.string.settings_system_default);
                } else {
                    return Integer.toString(progress);
                }
            }

            @Override
            public void feedbackValue(int progress) {
                float volume = toFloat(progress);
                // Previews the choice by playing the standard keypress sound at that volume.
                audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume);
            }
        });
    }

    /**
     * Unlike the other two listeners, this one reads and writes the preferences directly. It uses
     * KeyboardSettings helpers for the current and default durations.
     */
    private void setupVibrationPref(final SharedPreferences preferences, final Resources res) {
        SeekBarPreference pref = (SeekBarPreference) findPreference("pref_vibration_duration_settings");
        if (pref == null) {
            return;
        }
        pref.setValueListener(new SeekBarPreference.ValueListener() {
            @Override
            public int readValue(String key) {
                return KeyboardSettings.getVibrationDuration(preferences, res);
            }

            @Override
            public void writeValue(int value, String key) {
                preferences.edit().putInt(key, value).apply();
            }

            @Override
            public void resetValue(String key) {
                preferences.edit().remove(key).apply();
            }

            @Override
            public int readDefaultValue(String key) {
                return KeyboardSettings.getDefaultVibrationDuration(res);
            }

            @Override
            public String getValueText(int value) {
                // Negative durations are labelled as the system default, and all others are shown
                // in the milliseconds format.
                if (value < 0) {
                    return res.getString(R.string.settings_system_default);
                } else {
                    return res.getString(R.string.abbreviation_unit_milliseconds, String.valueOf(value));
                }
            }

            @Override
            public void feedbackValue(int newValue) {
                // Previews by vibrating for the chosen value.
                InputManager.getInstance().vibrate(newValue);
            }

        });
    }

    private void showClearDataDialog() {
        // Any dialog still open is dismissed first, so at most one is shown.
        dismissClearDataDialog();
        clearDataDialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.dialog_clear_typing_data, false)
                .positiveText(R.string.dialog_yes)
                .positiveColor(getResources().getColor(R.color.neon_gradient_center_color))
                .negativeColor(getResources().getColor(R.color.neon_gradient_center_color))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        // Logs data_clear_yes with the value 2, shows the success toast and closes
                        // the dialog.
                        String tag = "data_clear";
                        Analytics.getInstance().logEvent(tag.concat("_").concat("yes"), 2);
                        EventLogger.showToast(R.string.clear_data_success, 0);
                        dismissClearDataDialog();
                    }
                })
                .negativeText(R.string.dialog_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        // Logs data_clear_cancel with the value 2 and closes the dialog.
                        String tag = "data_clear";
                        Analytics.getInstance().logEvent(tag.concat("_").concat("cancel"), 2);
                        dismissClearDataDialog();
                    }
                })
                .build();

        // Outside touches and the back key are both ignored, so only the two buttons close the
        // dialog. onKey consumes back for every key event action.
        clearDataDialog.setCanceledOnTouchOutside(false);
        clearDataDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        clearDataDialog.show();
    }

    /***
     * Shows the selected suggestion visibility as summary
     */
    private void updateSuggestionSummary() {
        // The summary is the entry of prefs_suggestion_visibilities at the index of the current
        // value, so that array must line up with the list's values. A value at index 1 shows array
        // entry 1.
        showSuggestionsPref.setSummary(AppContextHolder.getInstance().getContext().getResources().getStringArray(R.array.prefs_suggestion_visibilities)[showSuggestionsPref.findIndexOfValue(showSuggestionsPref.getValue())]);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // SeekBarPreference shows its own dialog.
        if (preference instanceof SeekBarPreference) {
            ((SeekBarPreference) preference).showDialog(this);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Does nothing to a missing or hidden dialog, but always clears the reference.
     */
    public void dismissClearDataDialog() {
        if (clearDataDialog != null && clearDataDialog.isShowing()) {
            clearDataDialog.dismiss();
        }
        clearDataDialog = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initiate the instance according to context
        LatinSettings.init(getContext());
        InputManager.getInstance().onSettingsChanged();

        Resources res = getResources();
        // Registered here and unregistered in onDestroy, so changes are only mirrored between
        // these two points.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        final SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        showSuggestionsPref = (ListPreference) findPreference("show_suggestions_setting");
        autoCorrectPref = (ListPreference) findPreference("auto_correction_threshold");
        nextWordPref = (CheckBoxPreference) findPreference("next_word_prediction");
        clearDataPref = (PreferenceScreen) findPreference("pref_clear_typing_data");
        clearDataPref.setSummary(getString(R.string.pref_clear_typing_data_content,
                getString(R.string.english_ime_name_short)));
        clearDataPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showClearDataDialog();
                return true;
            }
        });
        CheckBoxPreference share = (CheckBoxPreference) findPreference("pref_key_share");
        share.setSummary(getString(R.string.pref_key_share, getString(R.string.english_ime_name_short)));
        // The click is reported as handled without any further action.
        share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });
        // The vibration entry is hidden when the device has no vibrator, and gesture typing is
        // hidden when isGestureInputBuildEnabled returns false.
        if (!InputManager.getInstance().hasVibrator()) {
            findPreference("pref_vibration_duration_settings").setVisible(false);
        }

        if (!KeyboardSettings.isGestureInputBuildEnabled(getResources())) {
            findPreference("gesture_typing_settings").setVisible(false);
        }

        // Value listeners are attached before the enabled states are synced from the service.
        setupLongpressTimeoutPref(prefs, res);
        setupVibrationPref(prefs, res);
        setupKeypressSoundPref(prefs, res);

        syncServicePreferences(prefs, res);

        // Redraws the list so the summaries, hidden entries and enabled states set above are
        // shown.
        getListView().getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Stops mirroring changes and closes any open clear-data dialog before the fragment goes
        // away.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        dismissClearDataDialog();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Activity activity = getActivity();
        if (activity instanceof SettingsActivity) {
            // The host hears of the page closing only while the host is not itself finishing.
            // onViewCreated sends the matching shown notice.
            if (!activity.isFinishing()) {
                ((SettingsActivity) activity).onSettingsPageClosed();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey is ignored, and the whole advanced preference resource is always loaded.
        addPreferencesFromResource(R.xml.prefs_advanced_compat);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads stored values on each resume, so auto-correction shows the stored mode and the
        // suggestion summary matches the current value.
        autoCorrectPref.setVisible(true);
        updateAutoCorrectStatus();
        updateSuggestionSummary();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("PREF_SHARE_FILE_NAME")) {
            return;
        }

        // A removed key has no value in getAll. Resets that remove a key, such as the seek bar
        // resets, therefore stop here and never reach the service, the backup request or the
        // summary refresh.
        if (sharedPreferences.getAll().get(key) == null) {
            return;
        }

        KeyboardSettings service = (KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        final Map<String, ?> buffMap = sharedPreferences.getAll();
        // A value counts as on only when its string form is exactly true. A Boolean true
        // qualifies, while a stored string such as the auto-correction index does not.
        boolean isOpen = buffMap.get(key).toString().equals("true");
        // Exceptions from the service setters are printed and swallowed, so the backup request and
        // the UI refresh below still run.
        try {
            switch (key) {
                case "gesture_input":
                    service.setGestureInput(isOpen);
                    break;
                case "pref_key_block_potentially_offensive":
                    service.setBlockOffensive(isOpen);
                    break;
                case "pref_gesture_preview_trail":
                    service.setGesturePreviewTrail(isOpen);
                    break;
                case "next_word_prediction":
                    service.setNextWordPrediction(isOpen);
                    break;
                case "pref_sliding_key_input_preview":
                    service.setSlidingKeyPreview(isOpen);
                    break;
                case "pref_key_use_double_space_period":
                    service.setDoubleSpacePeriod(isOpen);
                    break;
                // These keys, like any other key not listed, change no service flag.
                case "pref_keyboard_layout":
                case "emoji_recent_keys":
                case "last_user_dictionary_write_time":
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every change that reaches this point tells the Android backup service that app data has
        // changed.
        BackupManager backupManager = new BackupManager(AppContextHolder.getInstance().getContext());
        backupManager.dataChanged();
        Resources res = AppContextHolder.getInstance().getContext().getResources();

        // A second pass handles keys whose change needs an action rather than a flag. Either
        // auto-correction key resets the service's auto-correction, keyboard_size_setting calls
        // setActive(true), and pref_emoji_key refreshes the keyboard.
        switch (key) {
            case "auto_correction_threshold":
            case "pref_auto_correct_settings":
                service.resetAutoCorrection();
                break;

            case "keyboard_size_setting":
                service.setActive(true);
                break;
            case "pref_emoji_key":
                KeyboardRefresher.refresh();
                break;
            default:

                break;
        }

        // Derived UI is refreshed after every change. updateAutoCorrectStatus may itself write
        // previous_auto_correct_status.
        updateAutoCorrectStatus();
        updateSuggestionSummary();

        syncServicePreferences(sharedPreferences, AppContextHolder.getInstance().getContext().getResources());

        // The host is told about the change only when it is a SettingsActivity.
        Activity activity = getActivity();
        if (activity instanceof SettingsActivity) {
            ((SettingsActivity) activity).onSettingsChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with the closing notice sent in onDestroyView.
        Activity activity = getActivity();
        if (activity instanceof SettingsActivity) {
            ((SettingsActivity) activity).onSettingsPageShown();
        }
    }
}
