/*
 * Builds per-language typing settings: an auto-correction threshold list and a next-word
 * prediction checkbox, both with keys that start with a prefix the caller sets. The checkbox is
 * enabled only while the threshold is not the "off" value. A shared-preference listener reapplies
 * that rule whenever the threshold changes; it is registered in onActivityCreated and removed in
 * onDestroy. setKeyPrefix has to be called before onActivityCreated, because both keys are built
 * there.
 */
package app.wallpaper.ui;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.application.AppContextHolder;
import com.bralerix.preference.SeekBarPreference;

public class LanguageSettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Both preference fields are created in onActivityCreated, and updateNextWordPredictionEnabled
     * reads both, so it only works once they exist.
     */
    private ListPreference autoCorrectionThresholdPref;
    private CheckBoxPreference nextWordPredictionPref;
    private String keyPrefix;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.prefs_language_settings);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // A SeekBarPreference shows its own dialog; every other preference type gets the default
        // handling.
        if (preference instanceof SeekBarPreference) {
            ((SeekBarPreference) preference).showDialog(this);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        autoCorrectionThresholdPref = new ListPreference(getContext());
        autoCorrectionThresholdPref.setKey(keyPrefix + "_auto_correction_threshold");
        autoCorrectionThresholdPref.setPersistent(true);
        autoCorrectionThresholdPref.setTitle(R.string.auto_correction);
        autoCorrectionThresholdPref.setEntries(R.array.auto_correction_threshold_modes);
        autoCorrectionThresholdPref.setEntryValues(R.array.auto_correction_threshold_mode_indexes);
        // Selects the second entry value, so getValue has a value to compare in
        // updateNextWordPredictionEnabled.
        autoCorrectionThresholdPref.setValueIndex(1);
        autoCorrectionThresholdPref.setSummary(R.string.auto_correction_summary);
        getPreferenceScreen().addPreference(autoCorrectionThresholdPref);

        nextWordPredictionPref = new CheckBoxPreference(getContext());
        nextWordPredictionPref.setKey(keyPrefix + "_next_word_prediction");
        nextWordPredictionPref.setPersistent(true);
        nextWordPredictionPref.setTitle(R.string.bigram_prediction);
        nextWordPredictionPref.setSummary(R.string.bigram_prediction_summary);
        // Runs before the checkbox is added, so the checkbox shows the right enabled state from
        // the start.
        updateNextWordPredictionEnabled();
        getPreferenceScreen().addPreference(nextWordPredictionPref);

        // Registered only after both preferences exist, because the callback touches them.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setBackgroundResource(R.color.white);
        setDividerHeight(0);
    }

    @Override
    public void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    private void updateNextWordPredictionEnabled() {
        // The "off" marker string comes from the application resources; any other threshold value,
        // including an unknown one, leaves prediction enabled.
        Resources res = AppContextHolder.getInstance().getContext().getResources();
        String autoCorrectionThresholdOff = res.getString(R.string.auto_correction_threshold_mode_index_off);
        String autoCorrectionThreshold = autoCorrectionThresholdPref.getValue();
        nextWordPredictionPref.setEnabled(!autoCorrectionThreshold.equals(autoCorrectionThresholdOff));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Changes to any other key are ignored, including the keys of other prefixes.
        if (key.equals(keyPrefix + "_auto_correction_threshold")) {
            updateNextWordPredictionEnabled();
        }
    }

    public void setKeyPrefix(String prefix) {
        keyPrefix = prefix;
    }

    public static LanguageSettingsFragment newInstance() {
        return new LanguageSettingsFragment();
    }
}
