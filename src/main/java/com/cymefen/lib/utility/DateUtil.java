package com.cymefen.lib.utility;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * simple abstractions for date and time utilities
 */
public class DateUtil {
    /**
     * @param dt LocalDateTime
     * @return java.util.Date
     */
    public static Date toDate(LocalDateTime dt) {
        // Reads dt in the JVM's default time zone, so a different default zone gives a different
        // instant.
        return Date.from(dt.atZone(ZoneId.systemDefault()).toInstant());
    }
}
