/*
 * Lists the font folder that FontCenter reports on a background thread and makes a FontInfo for
 * each .ttf file. The callback is told on the main thread before the scan and after it:
 * onScanStart first, then the count and the finished list. With a null callback the scan still
 * runs but reports to no one.
 */
package scan;

import android.content.Context;
import android.os.AsyncTask;

import com.bralerix.application.AppContextHolder;
import com.bralerix.font.FontInfo;
import com.bralerix.modularization.Font;
import com.xinmei365.fontsdk.FontCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the downloaded fonts (.ttf files in the font folder) off the main thread.
 */
public class FontScanTask extends AsyncTask<Void, Void, List<FontInfo>> {
    private final Font.FontScanCallback callback;
    private final String packageName;

    public FontScanTask(Font.FontScanCallback callback, String packageName, String theme) {
        this.callback = callback;
        this.packageName = packageName;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onScanStart();
        }
    }

    @Override
    protected List<FontInfo> doInBackground(Void... voids) {
        Context context = AppContextHolder.getInstance().getContext();
        List<FontInfo> fonts = new ArrayList<>();
        String folder = FontCenter.getInstance().getFolder_font();
        // A null folder, or a listFiles result of null because the path is not a readable
        // directory, gives an empty list, and the callback then gets 0.
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".ttf")) {
                    // Strips the four characters of ".ttf", so "Roboto.ttf" gives "Roboto". The
                    // endsWith check is case-sensitive, so "A.TTF" is skipped.
                    String name = file.getName().substring(0, file.getName().length() - 4);
                    // When no package name was given, the app's own package is used.
                    String pkg = packageName != null ? packageName : context.getPackageName();
                    fonts.add(new FontInfo(name, file.getAbsolutePath(), "hiFont", pkg, false, 3));
                }
            }
        }
        return fonts;
    }

    @Override
    protected void onPostExecute(List<FontInfo> fonts) {
        if (callback != null) {
            callback.onScanProgress(fonts.size());
            callback.onScanComplete(fonts);
        }
    }
}
