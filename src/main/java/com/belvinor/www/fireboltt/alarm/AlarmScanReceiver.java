/*
 * Forwards each broadcast it receives to the listener given at construction and ignores the
 * intent's contents; with a null listener the broadcast is dropped.
 */
package com.belvinor.www.fireboltt.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmScanReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmScanReceiver.class.getSimpleName();

    private ScanListener listener;

    public AlarmScanReceiver(ScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != listener) {
            listener.onAlarm();
        }
    }

    public interface ScanListener {
        public void onAlarm();
    }
}
