/*
 * Plain data holder for a named theme item that is visible by default and has an opacity starting
 * at 0.
 */
package keyboard.theme;

public class ThemeItem2 {

    public String name;
    public boolean visible = true;
    public float opacity;
}
