package com.server.auditor.ssh.client.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the server's UTC times ("yyyy-MM-dd'T'HH:mm:ss" or "yyyy-MM-dd HH:mm:ss") and shows them
 * as a short local date and time.
 */
public class DateFormatter {
    /**
     * The 'T' form is tried first; text with a space fails it and falls through to the second
     * form.
     */
    private static final String[] FORMATS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};

    /** The time as short local text; text that is no such time is returned as it is. */
    public static String format(String serverTime) {
        Date date = parseDate(serverTime);
        if (date == null) {
            return serverTime;
        }
        // SHORT style in the device's default locale and time zone, so the same server time reads
        // differently on different devices.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
    }

    /** Null when the text is no such time. */
    public static Date parseDate(String serverTime) {
        if (serverTime == null) {
            return null;
        }
        for (String pattern : FORMATS) {
            // A new formatter on every attempt: SimpleDateFormat is not thread-safe, so one shared
            // instance could break callers on several threads.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Server times carry no zone, so they are read as UTC.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(serverTime);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }
}
