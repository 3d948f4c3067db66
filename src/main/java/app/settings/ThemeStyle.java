/*
 * Two theme choices: LIGHT has ordinal 0 and DARK has ordinal 1.
 */
package app.settings;

public enum ThemeStyle {
    LIGHT,
    DARK
}
