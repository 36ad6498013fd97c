/*
 * Formats epoch milliseconds as text in the device's default locale and time zone.
 */
package com.android.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NumberUtil {

    /** Formats the time in milliseconds with the pattern, e.g. "yyyy-MM-dd HH:mm:ss". */
    public static String timeFormat(String pattern, long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; a bad
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
