package com.garsavan.spc_project.Ctlib.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between timestamps and "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" text.
 */
public class DateFormatUtils {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * The timestamp of the text, or 0 when it can't be read.
     */
    public static long str2Long(String date, boolean withTime) {
        try {
            return format(withTime).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String long2Str(long ts, boolean withTime) {
        return format(withTime).format(new Date(ts));
    }

    private static SimpleDateFormat format(boolean withTime) {
        return new SimpleDateFormat(withTime ? DATE_TIME_PATTERN : DATE_PATTERN, Locale.CHINA);
    }
}
