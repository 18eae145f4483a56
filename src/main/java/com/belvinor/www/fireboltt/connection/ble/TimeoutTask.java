package com.belvinor.www.fireboltt.connection.ble;

import android.os.Handler;

import com.belvinor.www.fireboltt.util.LogUtils;

/**
 * Runs when the watch has not answered a request within 8 s (BleManager posts it on message 5):
 * the half-received packet is dropped and the next request goes.
 */
public class TimeoutTask implements Runnable {
    private final SendThread sendThread;
    private final ReceiveThread receiveThread;

    /** handler is the one the task is posted on; the task needs nothing else from it. */
    public TimeoutTask(SendThread sendThread, ReceiveThread receiveThread, Handler handler) {
        this.sendThread = sendThread;
        this.receiveThread = receiveThread;
    }

    @Override
    public void run() {
        LogUtils.debug("TimeoutTask", "no answer from the watch");
        receiveThread.clear();
        sendThread.cancel(true);
    }
}
