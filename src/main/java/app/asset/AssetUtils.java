/*
 * Reads a text asset and joins its lines with the line breaks dropped. It then fills the result as
 * a String.format pattern with the given arguments. Any open, read, close or format failure
 * returns null instead of throwing.
 */
package app.asset;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {

    public static String readAssetText(AssetManager manager, String relative, String... args) {
        StringBuilder builder = new StringBuilder();
        try {
            InputStream inputStream = manager.open(relative);
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line = "";
                // Starting from an empty line means the first pass appends nothing before the
                // first real line is read.
                while (line != null) {
                    builder.append(line);
                    line = bufferedReader.readLine();
                }
                return String.format(builder.toString(), args);
            } catch (Throwable e) {
                return null;
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
