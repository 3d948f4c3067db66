package store;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores them.
 */
public class DateUtil {

    /**
     * Today's local date, e.g. "2024-05-31".
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Below, at or above 0 as the first stored date is before, on or after the second.
     */
    public static int compare(String first, String second) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return format.parse(first).compareTo(format.parse(second));
    }
}
