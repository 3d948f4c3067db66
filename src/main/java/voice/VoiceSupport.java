package voice;

import com.android.inputmethod.latin.LatinSettings;

import config.store.PrefUtils;

/**
 * Voice input is offered while the device can recognise speech and the voice key setting is on.
 */
public class VoiceSupport {

    public static boolean isSupported() {
        return LatinSettings.getInstance().isVoiceEnabled() && PrefUtils.getBoolean("pref_voice_input_key", true);
    }
}
