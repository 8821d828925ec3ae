/*
 * A SimpleDateFormat fixed to UTC. Each constructor passes its arguments to the matching
 * superclass constructor and then replaces the default zone with UTC, so formatting and parsing
 * ignore the device's time zone.
 */
package com.zenvalia.android.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date formatter that formats and parses dates to/from UTC.
 */
public class UTCSimpleDateFormat extends SimpleDateFormat {
    public UTCSimpleDateFormat() {
        super();
        // This runs after super because the superclass constructor sets the default zone. A later
        // setTimeZone call can still change it.
        setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
    public UTCSimpleDateFormat(String pattern) {
        super(pattern);
        setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public UTCSimpleDateFormat(String pattern, Locale locale) {
        super(pattern, locale);
        setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public UTCSimpleDateFormat(String pattern, DateFormatSymbols formatData) {
        super(pattern, formatData);
        setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
