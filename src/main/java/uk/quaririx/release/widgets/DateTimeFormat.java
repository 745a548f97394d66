package uk.quaririx.release.widgets;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time texts of the lists and the item viewer. Formats in UTC: callers that want a zone's
 * time shift the date by its offset first (as MessagesAdapter does with programtimezone).
 */
public class DateTimeFormat {

    /** "18 December 2025" when longFormat, else "18/12/2025". */
    public static String parseDate(Date date, boolean longFormat) {
        return format(longFormat ? "d MMMM yyyy" : "dd/MM/yyyy", date);
    }

    /** "10:00". */
    public static String parseTime(Date date) {
        return format("HH:mm", date);
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
