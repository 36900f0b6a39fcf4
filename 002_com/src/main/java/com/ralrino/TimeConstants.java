/*
 * Millisecond durations, with a month taken as thirty days.
 */
package com.ralrino;

public interface TimeConstants {
    long SECOND = 1000;
    long MINUTE = 60 * SECOND;
    long HOUR = SECOND * 60 * 60;
    long DAY = HOUR * 24;
    long WEEK = DAY * 7;
    long MONTH = DAY * 30;
}
