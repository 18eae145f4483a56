/*
 * Checks `DateUtils` against fixed calendar dates: second-based timestamps, day starts, week and
 * month bounds, day offsets and duration text.
 */
package com.belvinor.www.fireboltt.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/**
 * Stored timestamps are seconds, day keys are the day's 00:00, weeks run Monday to Sunday.
 */
public class DateUtilsTest {

    @Test
    public void timestampsAreSecondsAndDayKeysMatchTheirDay() {
        long day = DateUtils.parseToTimestamp("2024-03-05", "yyyy-MM-dd");
        long reading = DateUtils.parseToTimestamp("2024-03-05 08:30:15");
        // 8·3600 + 30·60 + 15 = 30615 seconds after the day's 00:00.
        assertEquals(8 * 3600 + 30 * 60 + 15, reading - day);
        assertEquals(day, DateUtils.parseToTimestamp("2024-03-05 00:00:00"));
        assertEquals("2024-03-05 08:30:15", DateUtils.formatTimestamp(reading, "yyyy-MM-dd HH:mm:ss"));
        // Timestamps are in seconds, so they are multiplied by 1000 before passing to the methods
        // that take milliseconds.
        assertEquals(day, DateUtils.toTimestamp(DateUtils.startOfDay(DateUtils.toDate(reading * 1000L))));
        assertEquals(5, DateUtils.getDayOfMonth(reading * 1000L));
        // Text that cannot be parsed yields 0 instead of an exception.
        assertEquals(0, DateUtils.parseToTimestamp("not a date"));
    }

    @Test
    public void weeksRunMondayToSundayAndMonthsToTheirLastDay() {
        Date sunday = DateUtils.parseDate("2024-03-10");
        // 2024-03-10 is a Sunday, so its week starts on Monday 03-04 and ends on that same Sunday.
        assertEquals("2024-03-04", DateUtils.formatDate(DateUtils.getFirstDayOfWeek(sunday)));
        assertEquals("2024-03-10", DateUtils.formatDate(DateUtils.getLastDayOfWeek(sunday)));
        Date monday = DateUtils.parseDate("2024-03-04");
        // A Monday is the first day of its own week.
        assertEquals("2024-03-04", DateUtils.formatDate(DateUtils.getFirstDayOfWeek(monday)));
        assertEquals("2024-02-01", DateUtils.formatDate(DateUtils.getFirstDayOfMonth(DateUtils.parseDate("2024-02-17"))));
        // 2024 is a leap year, so February ends on the 29th.
        assertEquals("2024-02-29", DateUtils.formatDate(DateUtils.getLastDayOfMonth(DateUtils.parseDate("2024-02-17"))));
    }

    @Test
    public void dayOffsetsCrossMonthsAndDurationsShowHours() {
        // One day before 2024-03-01 crosses back into February and lands on the leap day.
        assertEquals("2024-02-29", DateUtils.getDayOffset(-1, "2024-03-01", "yyyy-MM-dd"));
        assertEquals(DateUtils.formatDate(new Date()), DateUtils.getDayOffsetFromToday(0, "yyyy-MM-dd"));
        // 3725 s is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", DateUtils.formatDuration(3725));
    }
}
