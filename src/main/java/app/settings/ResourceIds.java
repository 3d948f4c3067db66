/*
 * Holds one fixed int constant in a final class.
 */
package app.settings;

public final class ResourceIds {
    public final static int resourceId = 0x7f060307;
}
