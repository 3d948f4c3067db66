package helpers;

import android.content.Context;

import java.util.Locale;

import composition.Composition;

/**
 * Whether a suggested word may take the typed word's place.
 */
public class WordChecker {

    /**
     * The word must differ from the typed one, and be like it: one minus the edits between them
     * over the longer length, at least the threshold (Float.MAX_VALUE: never; negative infinity:
     * always).
     */
    public static boolean check(Context context, Composition.SuggestedWord word, String typed, float threshold,
                                boolean blockOffensive, Locale locale) {
        String a = word.word.toLowerCase(locale);
        String b = typed.toLowerCase(locale);
        if (a.equals(b)) {
            return false;
        }
        return 1f - distance(a, b) / (float) Math.max(a.length(), b.length()) >= threshold;
    }

    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }
}
