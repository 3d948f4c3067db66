/*
 * Chooses the suggestion engine and loads its native library, keeping the choice in static
 * volatile fields that every caller shares. loadConfig parses engine.json from assets into a
 * static EngineConfig, which getDefaultEngineType and getEngineVersion read. Until that parse
 * succeeds they return 0 and -1. The use...Engine methods set engineType and load the matching
 * library, and createEngine later builds a suggester from that value. Type 2 is reached only
 * later: a delayed task on the main thread waits for enough free memory, loads the Hindi library,
 * then sets engineType to 2 and reloads the input engine.
 */
package app.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.keyboard.util.AppLog;

import com.android.inputmethod.latin.LatinIME;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.application.AppContextHolder;
import com.bralerix.model.app.EngineConfig;

import common.CorrectionSettings;
import common.PredictionSettings;

import config.store.FileUtil;
import config.store.Logger;

import dictionary.DictionaryFacade;
import dictionary.ThemeRepository;

import inputhelper.InputController;

import locale.RedDotInfo;

import nativelib.LibraryLoader;

import suggest.HindiSuggester;
import suggest.LanguageSuggester;
import suggest.PlainSuggester;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class EngineSelector {

    /**
     * Engine in use: 0 from useGoogleEngine, 1 from the Kika paths, and 2 once the Hindi library
     * has loaded. createEngine, isHindiEngine and isRnnEngine all read it.
     */
    private static volatile int engineType;
    /**
     * Set to 2 only by useKikaRnnEngine. scheduleHindiLoadIfNeeded compares it with engineType to
     * decide whether to schedule the Hindi load.
     */
    private static volatile int requestedEngineType;
    /**
     * Stays null until loadConfig parses successfully, and a failed parse leaves the previous
     * value in place.
     */
    private static EngineConfig config;

    /**
     * The locale argument is not consulted. The result is the configured default, or 0 when no
     * config has loaded.
     */
    public static int getDefaultEngineType(Locale defaultLocale) {
        int engineType = 0;
        if(config != null)
            engineType = config.defaultEngineType;

        return engineType;
    }

    /**
     * Returns the version of the first listed engine with a matching type. Returns -1 when the
     * config or its list is absent or nothing matches.
     */
    public static int getEngineVersion(int engineType) {
        if(config == null || config.engineInfos == null)
            return -1;
        List<EngineConfig.EngineInfo> engineInfos = config.engineInfos;
        for (EngineConfig.EngineInfo engineInfo : engineInfos) {
            if(engineInfo.engineType == engineType)
                return engineInfo.engineVersion;
        }

        return -1;
    }

    /**
     * Builds from the current engineType: 1 gives LanguageSuggester, 2 gives HindiSuggester, and
     * any other value, including 0, gives PlainSuggester.
     */
    public static SuggestionEngine createEngine(Context context, DictionaryFacade dictionaryFacade) {
        if(engineType == 1) {
            return new LanguageSuggester(context, dictionaryFacade);
        }
        if(engineType == 2) {
            return new HindiSuggester(context, dictionaryFacade);
        }
        return new PlainSuggester(context, dictionaryFacade);
    }

    /**
     * Open and parse failures are logged, not thrown, and the stream is closed in the finally
     * block either way.
     */
    public static void loadConfig(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("engine.json");
            config = LoganSquare.parse(in, EngineConfig.class);
        } catch (Exception e) {
            Logger.logError("json parse error",e);
        }finally {
            FileUtil.closeQuietly(in);
        }
    }

    private static void initGoogleEngine(Context context) {
        if (Logger.isLoggable("Engine")) Log.v("Engine", "use google engine");
        loadNativeLibrary(context, "jni_latinime");
    }

    /**
     * loadNativeLibrary cancels any pending Hindi check, so the scheduling for needHindi has to
     * come after it. In the other order the check would be dropped at once.
     */
    private static void initKikaEngine(Context context, boolean needHindi) {
        if (Logger.isLoggable("Engine")) Log.v("Engine", "use kika engine");
        loadNativeLibrary(context, "jni_kikaime");
        if(needHindi){
            if (Logger.isLoggable("Engine")) Log.v("Engine", "ready to load rnn.");
            // Waits 6000 ms before the first memory check, and the loader doubles this wait on low
            // memory.
            HindiEngineLoader.instance.scheduleCheck(6000);
        } else {
            HindiEngineLoader.instance.cancel();
        }
    }

    /**
     * Tries System.loadLibrary first, then LibraryLoader.load on UnsatisfiedLinkError. The loop
     * body runs once because both branches break. A failed fallback is only logged. Every call
     * ends by cancelling a pending Hindi check.
     */
    private static void loadNativeLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError ule) {
            for(;;) {
                try {
                    LibraryLoader.load(context, libName);
                    break;
                } catch (Error e) {
                    Logger.logError("Could not load native latinime library " + libName, e);
                    break;
                }
            }
        }
        HindiEngineLoader.instance.cancel();
    }

    /**
     * Behaves like loadNativeLibrary, including cancelling any scheduled Hindi load.
     */
    static void loadLibrary(Context context, String path) {
        loadNativeLibrary(context, path);
    }

    /**
     * Schedules only when Hindi was requested but is not active, restarting the wait at 6000 ms.
     */
    public static void scheduleHindiLoadIfNeeded() {
        if(requestedEngineType == 2 && engineType != 2){
            HindiEngineLoader.instance.scheduleCheck(6000);
        }
    }

    /**
     * True when ThemeRepository returns a non-empty string for the locale with these lookup
     * arguments.
     */
    public static boolean hasDictionaryForLocale(Context context, Locale locale) {
        String value = ThemeRepository.getInstance(context).findDictionary(locale, 9, 0);
        return !TextUtils.isEmpty(value);
    }

    /**
     * One shared Runnable posted on the main looper. delayMillis carries the current wait so that
     * low-memory retries can back off.
     */
    private static class HindiEngineLoader implements Runnable {
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());
        private static final HindiEngineLoader instance = new HindiEngineLoader();
        private static final File dictLogFile = new File("/data/data/com.example.inputapp/hindi_dict_ldd_pos.log");
        private long delayMillis = 0;

        private HindiEngineLoader() {
        }

        /**
         * Reads the file line by line without keeping its contents. A missing file returns at
         * once, and IO errors are swallowed. The inner finally closes the reader.
         */
        private void consumeLogFile() {
            if(!dictLogFile.exists()) return;

            try {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(new FileInputStream(dictLogFile))
                );
                try {
                    String line;

                    while ((line = br.readLine()) != null) {
                        if(TextUtils.isEmpty(line)) continue;
                    }
                } finally {
                    br.close();
                }
            } catch (IOException e) {
                //ignore
            }
        }

        /**
         * Removing earlier posts first keeps at most one pending run of this instance. The delay
         * is stored so run can double it.
         */
        public void scheduleCheck(long delay) {
            delayMillis = delay;
            mainHandler.removeCallbacks(this);
            mainHandler.postDelayed(this, delay);
        }

        @Override
        public void run() {
            // Gives up without rescheduling if no context or ActivityManager is available.
            Context context = AppContextHolder.getInstance().getContext();
            if(context == null) return;

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if(am == null) return;

            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);

            // Below 50 MiB (52,428,800 bytes) of available memory the wait doubles, capped at one
            // hour: 6000, 12000, 24000 ms and so on, up to 3,600,000 ms.
            if(memInfo.availMem < 50 * 1024 * 1024) {
                delayMillis = Math.min(1 * 60 * 60 * 1000, delayMillis * 2);
                scheduleCheck(delayMillis);
            } else {
                try {
                    if (AppLog.isVerboseLoggable("Engine")) Log.v("Engine", "use hindi engine");
                    try {
                        consumeLogFile();
                        try {
                            // Falls back to LibraryLoader on UnsatisfiedLinkError. An Error from
                            // the fallback skips to the outer catch once the finally has run.
                            System.loadLibrary("rnn_dict_jni");
                        } catch (UnsatisfiedLinkError ule) {
                            LibraryLoader.load(context, "rnn_dict_jni");
                        }
                    } finally {
                        // The log file is removed whether or not the library loaded.
                        dictLogFile.delete();
                    }

                    // Reached only after a successful load, so createEngine returns HindiSuggester
                    // from here on.
                    engineType = 2;
                    // The engine is reloaded and switched to "main" only when LatinIME.getInstance() is
                    // non-null.
                    if (LatinIME.getInstance() != null) {
                        InputController.getInstance().reloadEngine();
                        InputController.getInstance().getStateManager().switchTo("main");
                    }
                } catch (Error error) {
                    // A load failure is logged and not retried, and engineType stays as it was.
                    AppLog.logErrorMessage("Could not load native hindi library rnn_dict_jni", error);
                }
            }
        }

        public void cancel() {
            mainHandler.removeCallbacks(this);
        }
    }



    /**
     * engineType is 1 right away, so the Kika engine serves suggestions until the delayed Hindi
     * load raises it to 2.
     */
    public static void useKikaRnnEngine(Context context) {
        engineType = 1;
        requestedEngineType = 2;
        if (Logger.isLoggable("Engine")) Log.v("Engine", "Use KikaEngine rnn");
        initKikaEngine(context, true);
    }

    public static void useGoogleEngine(Context context) {
        engineType = 0;
        if (Logger.isLoggable("Engine")) Log.v("Engine", "Use GoogleEngine");
        initGoogleEngine(context);
    }

    public static void useKikaEngine(Context context) {
        engineType = 1;
        if (Logger.isLoggable("Engine")) Log.v("Engine", "Use KikaEngine");
        initKikaEngine(context, false);
    }

    /**
     * The name is converted to a Locale, but getDefaultEngineType ignores it, so the result
     * depends only on the loaded config.
     */
    public static int getDefaultEngineTypeByName(String defaultLocaleName) {
        Locale locale = RedDotInfo.toLocale(defaultLocaleName);
        return getDefaultEngineType(locale);
    }

    public static boolean isHindiEngine() {
        return engineType == 2;
    }

    /**
     * True for types 1 and 2, false for 0.
     */
    public static boolean isRnnEngine() {
        return engineType == 1 || engineType == 2;
    }

    public static void setPredictionEnabled(boolean enabled) {
        PredictionSettings.setEnabled(enabled);
    }
    public static void setCorrectionEnabled(boolean enabled) {
        CorrectionSettings.setEnabled(enabled);
    }
}
