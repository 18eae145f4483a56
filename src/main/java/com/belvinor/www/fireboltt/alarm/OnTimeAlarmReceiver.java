/*
 * Turns one-shot exact alarms into a repeating chain: each broadcast re-arms itself when it
 * carries an interval, then notifies the listener.
 */
package com.belvinor.www.fireboltt.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnTimeAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = OnTimeAlarmReceiver.class.getSimpleName();

    private AlarmListener listener;

    public OnTimeAlarmReceiver(AlarmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing intervalMillis extra reads as 0 and ends the chain. A value of 3600000, for
        // example, re-sends this same intent one hour later through request code 10001.
        long delay = intent.getLongExtra("intervalMillis", 0);
        if (0 != delay) {
            AlarmScheduler.setIntervalAlarm(context,
                    System.currentTimeMillis() + delay,
                    intent);
        }
        if (null != listener) {
            listener.onAlarm();
        }
    }

    public interface AlarmListener {
        public void onAlarm();
    }
}
