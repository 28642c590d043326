package cn.prirenia.uikit.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers shared by every module. The parse methods never throw: text that cannot be
 * read gives the default value.
 */
public class StringUtils {

    private static final Pattern URL_PATTERN = Pattern.compile(
            "https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]");

    /**
     * Server times come either as unix seconds or milliseconds, or as a date text in one of these
     * patterns.
     */
    private static final String[] TIME_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * True for null, empty and whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    /**
     * String.format with a fixed locale, so numbers always use ASCII digits and a dot.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static int parseInt(String text) {
        if (isBlank(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            // "12.0" still counts as 12
            return (int) parseDouble(text, 0);
        }
    }

    public static double parseDouble(String text) {
        return parseDouble(text, 0);
    }

    public static double parseDouble(String text, double defaultValue) {
        if (isBlank(text)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Reads a server time as milliseconds: "1700000000" (seconds), "1700000000000" (milliseconds)
     * or "2023-11-14 22:13:20". Anything else gives 0.
     */
    public static long parseTimeMillis(String text) {
        if (isBlank(text)) {
            return 0;
        }
        String value = text.trim();
        if (value.matches("\\d+")) {
            try {
                long time = Long.parseLong(value);
                // Ten digits are seconds until the year 2286; millisecond values have 13.
                return time < 100000000000L ? time * 1000 : time;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        for (String pattern : TIME_PATTERNS) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(value);
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return 0;
    }

    /**
     * Counts words the way a script length is counted: every CJK character is one word, and every
     * run of Latin letters or digits is one word. Spaces and punctuation are not counted.
     */
    public static int wordCount(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        boolean inWord = false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isIdeographic(cp)) {
                count++;
                inWord = false;
            } else if (Character.isLetterOrDigit(cp)) {
                if (!inWord) {
                    count++;
                    inWord = true;
                }
            } else {
                inWord = false;
            }
        }
        return count;
    }

    /**
     * Returns the first http(s) link in a text such as a shared message, or null when there is
     * none.
     */
    public static String matchUrlFromText(String text) {
        if (isBlank(text)) {
            return null;
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * The extension of the file a path or URL names, without the dot and without any query or
     * fragment: ".../demo.mov?x=1" gives "mov". With no extension, defaultExt is returned.
     */
    public static String getFileExt(String url, String defaultExt) {
        if (isBlank(url)) {
            return defaultExt;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return defaultExt;
        }
        return name.substring(dot + 1);
    }
}
