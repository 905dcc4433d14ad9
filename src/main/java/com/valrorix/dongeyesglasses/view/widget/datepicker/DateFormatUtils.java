/*
 * Converts millisecond timestamps to and from date strings, either a date alone or a date with
 * hours and minutes, using one strict formatter created per call.
 */
package com.valrorix.dongeyesglasses.view.widget.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between millisecond timestamps and "yyyy-MM-dd" or, with showPreciseTime,
 * "yyyy-MM-dd HH:mm" strings.
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Returns 0 when the string does not match the pattern.
     */
    public static long str2Long(String dateStr, boolean showPreciseTime) {
        try {
            return getFormat(showPreciseTime).parse(dateStr).getTime();
        } catch (ParseException e) {
            // A ParseException maps to 0, the same value as the epoch itself. Callers must compare
            // a round trip to tell a failure apart, as CustomDatePicker.show does.
            return 0;
        }
    }

    public static String long2Str(long timestamp, boolean showPreciseTime) {
        return getFormat(showPreciseTime).format(new Date(timestamp));
    }

    private static SimpleDateFormat getFormat(boolean showPreciseTime) {
        // A fresh SimpleDateFormat per call, because the class keeps parse state and is not
        // thread-safe. The fixed locale keeps the output independent of the device locale.
        SimpleDateFormat format = new SimpleDateFormat(showPreciseTime ? DATE_TIME_FORMAT_PATTERN : DATE_FORMAT_PATTERN, Locale.CHINA);
        // Strict parsing rejects out-of-range fields such as "2012-02-30" instead of rolling them
        // over into March.
        format.setLenient(false);
        return format;
    }
}
