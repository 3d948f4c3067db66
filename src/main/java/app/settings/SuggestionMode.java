/*
 * Three choices, with ordinals 0, 1 and 2 in declaration order.
 */
package app.settings;

public enum SuggestionMode {
    ALWAYS, ADAPTIVE, NEVER
}
