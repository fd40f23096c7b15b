package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates of the server configs ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") and the countdown texts of the cards.
 */
public final class DateFormatter {

    /** The date, or null when the text is not one. */
    public static Date parseDate(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            } catch (ParseException | NullPointerException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** True when both dates exist and a lies before b. */
    public static boolean isBefore(Date a, Date b) {
        return a != null && b != null && a.before(b);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static int getDayOfMonth(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public static String getMonthText(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return (c.get(Calendar.MONTH) + 1) + "月";
    }

    /** A duration as its total hours, minutes and seconds, each of two digits at least ("50", "07", "09"). */
    public static List<String> splitCountdown(long millis) {
        long seconds = Math.max(0, millis / 1000);
        List<String> parts = new ArrayList<>();
        parts.add(String.format(Locale.US, "%02d", seconds / 3600));
        parts.add(String.format(Locale.US, "%02d", seconds / 60 % 60));
        parts.add(String.format(Locale.US, "%02d", seconds % 60));
        return parts;
    }
}
