package cn.prirenia.uikit.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and text conversions. Without a pattern, dates are written and read as "yyyy-MM-dd".
 */
public class DateUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    public static String stringFromDate(Date date) {
        return stringFromDate(date, DEFAULT_PATTERN);
    }

    public static String stringFromDate(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * @param timeMillis milliseconds since the epoch
     */
    public static String stringFromDate(long timeMillis, String pattern) {
        return stringFromDate(new Date(timeMillis), pattern);
    }

    /**
     * Reads a "yyyy-MM-dd" text; blank or unreadable text gives null.
     */
    public static Date dateFromString(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
