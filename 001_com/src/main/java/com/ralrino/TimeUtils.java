/*
 * Converts times to epoch-millisecond strings, falling back to the current time when parsing
 * fails.
 */
package com.ralrino;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String toTimestamp(String time) {
        String timestamp;
        try {
            // Parsed in the device's default time zone, so "1970-01-01 00:00:00" gives "0" only
            // under UTC.
            Date dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            timestamp = String.valueOf(dt.getTime());
        } catch (Throwable ex) {
            timestamp = currentTimestamp();
        }
        return timestamp;
    }

    public static String currentTimestamp() {
        String timestamp = "exception";
        try {
            timestamp = String.valueOf(new Date().getTime());
        } catch (Throwable ex) {
        }
        return timestamp;
    }

}
