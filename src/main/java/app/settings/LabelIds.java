/*
 * Groups two fixed int constants in a final class.
 */
package app.settings;

public final class LabelIds {
    public final static int labelResId = 0x7f15017b;
    public final static int hintResId = 0x7f15017c;
}
