package app.stats;

/**
 * Both fields are set when the object is created, and count starts at zero.
 */
public class UsageStats {
    /**
     * Start time in milliseconds since epoch.
     */
    private long startTime = System.currentTimeMillis();
    private int count=0;
}
