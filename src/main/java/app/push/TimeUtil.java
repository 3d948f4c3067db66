package app.push;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads the start and end times of push messages ("yyyy-MM-dd HH:mm:ss").
 */
class TimeUtil {

    /**
     * The time in milliseconds, or 0 when the text is empty or not a time.
     */
    static long parseTime(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
