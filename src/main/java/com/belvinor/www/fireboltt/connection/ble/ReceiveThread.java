package com.belvinor.www.fireboltt.connection.ble;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Joins the notification fragments into packets (the layout DeviceConfig describes: 13 bytes of
 * header, command group, key and length, then length bytes of data). A packet whose header counts
 * one packet is handed on alone (message 2, a byte[]); the packets of a longer transfer are
 * collected until its last one and handed on together (message 222, an ArrayList of byte[]).
 */
public class ReceiveThread extends Thread {
    private final Handler handler;
    private final LinkedBlockingQueue<Object> ready = new LinkedBlockingQueue<>();
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private ArrayList<byte[]> transfer = new ArrayList<>();

    public ReceiveThread(Handler handler) {
        super("ble-receive");
        this.handler = handler;
        setDaemon(true);
    }

    /**
     * Adds one fragment. Returns the packet it completes, or the packets of the transfer it
     * completes, or null while more fragments are due.
     */
    public synchronized Object parse(byte[] fragment) {
        buffer.write(fragment, 0, fragment.length);
        if (buffer.size() < 13) {
            return null;
        }
        byte[] bytes = buffer.toByteArray();
        int length = 13 + ((bytes[11] & 0xff) << 8 | (bytes[12] & 0xff));
        if (bytes.length < length) {
            return null;
        }
        buffer.reset();
        byte[] packet = bytes;
        if (bytes.length > length) {
            // what follows belongs to the next packet
            packet = new byte[length];
            System.arraycopy(bytes, 0, packet, 0, length);
            buffer.write(bytes, length, bytes.length - length);
        }
        int count = (packet[2] & 0xff) << 8 | (packet[3] & 0xff);
        int number = (packet[4] & 0xff) << 8 | (packet[5] & 0xff);
        if (count <= 1) {
            ready.offer(packet);
            return more(packet);
        }
        transfer.add(packet);
        if (number < count) {
            // a part of the transfer counts as an answer too, so a long transfer does not time out
            return more(packet);
        }
        ArrayList<byte[]> packets = transfer;
        transfer = new ArrayList<>();
        ready.offer(packets);
        return more(packets);
    }

    private Object more(Object result) {
        Object next = buffer.size() >= 13 ? parse(new byte[0]) : null;
        return next != null ? next : result;
    }

    /** Drops a half-received packet or transfer and what is not handed on yet. */
    public synchronized void clear() {
        buffer.reset();
        transfer = new ArrayList<>();
        ready.clear();
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                Object packet = ready.take();
                handler.obtainMessage(packet instanceof byte[] ? 2 : 222, packet).sendToTarget();
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
