/*
 * Arms and cancels exact wake-up alarms that fire broadcasts: a scan alarm under request code
 * 10002, a timeout alarm under 10003, and an interval alarm under 10001 that carries an intent
 * supplied by the caller. Each schedule method first cancels its own earlier alarm, then builds a
 * matching broadcast PendingIntent and sets it for the current wall-clock time plus the given
 * delay. The cancel methods rebuild the same action, extra and request code, so the system matches
 * them to the PendingIntent that was scheduled. All methods are static and keep no state of their
 * own.
 */
package com.belvinor.www.fireboltt.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmScheduler {

    /**
     * Cancels a pending timeout alarm. PendingIntents are matched on action and request code, not
     * on extras, so the intent rebuilt here finds the one armed by scheduleTimeoutAlarm.
     */
    public static void cancelTimeoutAlarm(Context context) {
        Intent intent = new Intent("com.belvinor.lookfit.timeout.ACTION");
        intent.putExtra("id", 10003);
        PendingIntent pendingIntent;
        // Android 12 and later reject PendingIntents created without a mutability flag, so
        // FLAG_IMMUTABLE is added only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context,
                    10003, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context,
                    10003, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public static void cancelScanAlarm(Context context) {
        Intent intent = new Intent("com.belvinor.lookfit.scan.ACTION");
        intent.putExtra("id", 10002);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context,
                    10002, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context,
                    10002, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Arms a one-off exact alarm at an absolute wall-clock time that sends the given intent under
     * request code 10001. FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the same code
     * and action, and OnTimeAlarmReceiver calls this method to re-arm itself.
     */
    public static void setIntervalAlarm(Context context, long triggerAtMillis, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context,
                    10001, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context,
                    10001, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    /**
     * Cancelling first keeps a single timeout pending. For example, a timeout of 30000 at
     * wall-clock time T fires at T + 30000 ms, and calling this again before then restarts the
     * countdown.
     */
    public static void scheduleTimeoutAlarm(Context context, long timeout) {
        cancelTimeoutAlarm(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.belvinor.lookfit.timeout.ACTION");
        intent.putExtra("id", 10003);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context,
                    10003, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context,
                    10003, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // setExact exists only from KitKat on, so the older set call is the fallback below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeout, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeout, pendingIntent);
        }
    }

    public static void scheduleScanAlarm(Context context, long timeout) {
        cancelScanAlarm(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.belvinor.lookfit.scan.ACTION");
        intent.putExtra("id", 10002);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context,
                    10002, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context,
                    10002, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeout, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeout, pendingIntent);
        }
    }
}
