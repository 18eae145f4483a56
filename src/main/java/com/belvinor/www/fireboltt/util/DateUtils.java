package com.belvinor.www.fireboltt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the app. Stored timestamps (database rows, SP "*_timeStamp") are Unix seconds; toDate,
 * getDayOfMonth and getDayOfWeek take milliseconds. Weeks run Monday to Sunday, as on the watch.
 */
public class DateUtils {

    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** "yyyy-MM-dd" of the given date. */
    public static String formatDate(Date date) {
        return format(DATE, date);
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Formats a timestamp in seconds. */
    public static String formatTimestamp(long seconds, String pattern) {
        return format(pattern, new Date(seconds * 1000L));
    }

    /** Seconds of a "yyyy-MM-dd HH:mm:ss" text; 0 when it does not parse. */
    public static long parseToTimestamp(String dateTime) {
        return parseToTimestamp(dateTime, DATE_TIME);
    }

    /** Seconds of a text in the given pattern; 0 when it does not parse. */
    public static long parseToTimestamp(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime() / 1000L;
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    /** The day of a "yyyy-MM-dd" text at 00:00; null when it does not parse. */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat(DATE, Locale.getDefault()).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    public static int getDayOfMonth(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** 1 for Monday to 7 for Sunday. */
    public static int getDayOfWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /** Seconds of the given date. */
    public static long toTimestamp(Date date) {
        return date.getTime() / 1000L;
    }

    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Monday of the date's week, 00:00. */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startOfDay(date));
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DATE, -fromMonday);
        return calendar.getTime();
    }

    /** Sunday of the date's week, 00:00. */
    public static Date getLastDayOfWeek(Date date) {
        return addDays(getFirstDayOfWeek(date), 6);
    }

    public static Date getFirstDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startOfDay(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static Date getLastDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getFirstDayOfMonth(date));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /** Today moved by the given days (negative: back), in the pattern. */
    public static String getDayOffsetFromToday(int days, String pattern) {
        return format(pattern, addDays(new Date(), days));
    }

    /** The date (in the pattern) moved by the given days; the date itself when it does not parse. */
    public static String getDayOffset(int days, String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return format.format(addDays(format.parse(date), days));
        } catch (ParseException e) {
            return date;
        }
    }

    /** "HH:mm:ss" of a duration in seconds. */
    public static String formatDuration(int seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }
}
