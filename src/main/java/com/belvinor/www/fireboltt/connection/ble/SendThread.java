package com.belvinor.www.fireboltt.connection.ble;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends the queued packets one request at a time: for each it posts message 1 (write the packet)
 * and message 5 (arm the response timeout) to the handler, then waits until the watch answers
 * (resolve), the wait is given up (cancel, timeout) or the queue is cleared.
 */
public class SendThread extends Thread {
    private final Handler handler;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private final Object lock = new Object();
    /** The packet written and not yet answered. */
    private byte[] pending;

    public SendThread(Handler handler) {
        super("ble-send");
        this.handler = handler;
        setDaemon(true);
    }

    public void enqueue(byte[] packet) {
        queue.offer(packet);
    }

    /** Drops the queued packets and stops waiting for the pending answer. */
    public void clear() {
        queue.clear();
        release();
    }

    /** Stops waiting for the pending answer; the next packet goes. */
    public void cancel(boolean mayInterrupt) {
        release();
    }

    /**
     * A complete packet (or the packets of a transfer) came in. It answers the pending request
     * when it has the same command group and key; anything else (values the watch sends on its
     * own) arms the timeout again and the wait goes on.
     */
    @SuppressWarnings("unchecked")
    public void resolve(boolean success, Object packet) {
        byte[] reply = packet instanceof List ? ((List<byte[]>) packet).get(0) : (byte[]) packet;
        synchronized (lock) {
            if (pending == null) {
                return;
            }
            if (success && reply != null && reply.length > 10 && pending.length > 10
                    && reply[8] == pending[8] && reply[10] == pending[10]) {
                pending = null;
                lock.notifyAll();
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    }

    private void release() {
        synchronized (lock) {
            pending = null;
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                byte[] packet = queue.take();
                synchronized (lock) {
                    pending = packet;
                    handler.obtainMessage(1, packet).sendToTarget();
                    handler.sendEmptyMessage(5);
                    while (pending == packet) {
                        lock.wait();
                    }
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
