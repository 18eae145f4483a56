/*
 * Relays each broadcast it receives to the TimeoutListener passed to its constructor without
 * reading the intent; with a null listener the broadcast is ignored.
 */
package com.belvinor.www.fireboltt.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmTimeoutReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmTimeoutReceiver.class.getSimpleName();

    private TimeoutListener listener;

    public AlarmTimeoutReceiver(TimeoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != listener) {
            listener.onAlarm();
        }
    }

    public interface TimeoutListener {
        public void onAlarm();
    }
}
