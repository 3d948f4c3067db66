/*
 * splitSpecs cuts a spec list at unescaped commas and keeps each backslash with the character
 * after it; getLabel then strips those backslashes from one spec.
 */
package text;

import java.util.ArrayList;
import java.util.List;

/**
 * Key-spec text: comma-separated entries where a backslash escapes the next character.
 */
public class TextUtil {

    public static String[] splitSpecs(String text) {
        List<String> specs = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The backslash and its next character are copied as a pair, so an escaped comma stays
            // inside the spec: "a\,b,c" gives "a\,b" and "c". A lone trailing backslash is kept as
            // a plain character.
            if (c == '\\' && i + 1 < text.length()) {
                current.append(c).append(text.charAt(++i));
            } else if (c == ',') {
                specs.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        // Only a non-empty tail is added: "a,b," gives two specs and "" gives none, while "a,,b"
        // keeps the empty middle spec.
        if (current.length() > 0) {
            specs.add(current.toString());
        }
        return specs.toArray(new String[0]);
    }

    /**
     * The spec's label with its escapes removed.
     */
    public static String getLabel(String spec) {
        StringBuilder label = new StringBuilder();
        for (int i = 0; i < spec.length(); i++) {
            char c = spec.charAt(i);
            // "a\,b" gives "a,b", and "\\" gives one backslash.
            if (c == '\\' && i + 1 < spec.length()) {
                c = spec.charAt(++i);
            }
            label.append(c);
        }
        return label.toString();
    }
}
