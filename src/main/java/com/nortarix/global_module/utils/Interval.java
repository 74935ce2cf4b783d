/*
 * Holds fixed time spans in seconds, each built from the one before, plus the same spans in
 * milliseconds (seconds times 1000); the static helpers multiply a count by one of these
 * constants.
 */
package com.nortarix.global_module.utils;

// Simple class to hold all the intervals time indications which are frequently used.
public abstract class Interval {


    public static final long INTERVAL_SECOND = 1;
    public static final long INTERVAL_MINUTE = INTERVAL_SECOND * 60;
    public static final long INTERVAL_HOUR = INTERVAL_MINUTE * 60;
    public static final long INTERVAL_DAY = INTERVAL_HOUR * 24;

    /**
     * Each millisecond constant is its seconds constant times 1000, so INTERVAL_MINUTE_MILLIS is
     * 60 * 1000 = 60000.
     */
    public static final long INTERVAL_SECOND_MILLIS = INTERVAL_SECOND * 1000;
    public static final long INTERVAL_MINUTE_MILLIS = INTERVAL_MINUTE * 1000;
    public static final long INTERVAL_HOUR_MILLIS = INTERVAL_HOUR * 1000;
    public static final long INTERVAL_DAY_MILLIS = INTERVAL_DAY * 1000;

    /**
     * Multiplies by 3600, so 2 hours gives 7200 seconds.
     */
    public static long getSecondsFromHours(long hours) {
        return INTERVAL_HOUR * hours;
    }

    public static long getSecondsFromSeconds(long seconds) {

        return INTERVAL_SECOND * seconds;
    }

    public static long getMillisecondsFromSeconds(long seconds) {

        return INTERVAL_SECOND_MILLIS * seconds;
    }

    public static long getMillisecondsFromMinutes(long minutes) {

        return INTERVAL_MINUTE_MILLIS * minutes;
    }


}
