package voice;

import android.speech.SpeechRecognizer;

import com.android.inputmethod.latin.LatinSettings;

import app.lottie.EventLogger;

/**
 * Voice input is offered while its setting is on and the device can recognise speech.
 */
public class VoiceSupport {

    public static boolean isSupported() {
        return LatinSettings.getInstance().isVoiceEnabled()
                && SpeechRecognizer.isRecognitionAvailable(EventLogger.getAppContext());
    }
}
