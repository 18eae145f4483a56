package com.belvinor.www.fireboltt.ota;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Frames of the watch's flash protocol (platform 6), written through a BleGattClient.
 * The command a screen sends: [0] command, [1..4] address, [5..8] data length, [9..] data, numbers
 * little-endian; the 9-byte head is why the screens send MTU - 3 - 9 data bytes a packet. Commands:
 * 0 asks for the flags, 1 for the start address, 3 erases the 4 KiB block at the address, 5 writes
 * the data at the address, 9 ends: its address field holds the CRC32 of the file, its length field
 * the file's length. The watch answers each on its notify characteristic with [0] the command and
 * [1..4] a value: the flags for command 0, an address for the others.
 */
public class OtaDataWriter {
    private static final int HEAD = 9;

    public boolean sendCommand(int cmd, int addr, byte[] data, int len, BluetoothGattCharacteristic characteristic,
                               BleGattClient client) {
        return client != null && client.writeCharacteristic(characteristic, frame(cmd, addr, len, data, len));
    }

    /** The end command: the file's CRC32 and length, with data if any. */
    public boolean sendEndCommand(int cmd, int crc, byte[] data, long fileLen, BluetoothGattCharacteristic characteristic,
                                  BleGattClient client) {
        int len = data == null ? 0 : data.length;
        return client != null && client.writeCharacteristic(characteristic, frame(cmd, crc, (int) fileLen, data, len));
    }

    /** The flags of the watch's answer to command 0 (bit 0x10: it takes a 512-byte MTU and names the address). */
    public int getFlags(byte[] reply) {
        return value(reply);
    }

    /** The address of the watch's answer; throws on an answer too short to hold one. */
    public int getAddress(byte[] reply) {
        return value(reply);
    }

    /** CRC32 of the file's bytes. */
    public int getCrc32(String path) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buf = new byte[4096];
        try (InputStream in = new FileInputStream(path)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                crc.update(buf, 0, n);
            }
        }
        return (int) crc.getValue();
    }

    private static byte[] frame(int cmd, int first, int second, byte[] data, int len) {
        byte[] frame = new byte[HEAD + len];
        frame[0] = (byte) cmd;
        putInt(frame, 1, first);
        putInt(frame, 5, second);
        if (len > 0) System.arraycopy(data, 0, frame, HEAD, len);
        return frame;
    }

    private static void putInt(byte[] buf, int at, int value) {
        for (int i = 0; i < 4; i++) {
            buf[at + i] = (byte) (value >>> (8 * i));
        }
    }

    private static int value(byte[] reply) {
        if (reply == null || reply.length < 5) {
            throw new IllegalArgumentException("answer too short");
        }
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (reply[1 + i] & 0xff) << (8 * i);
        }
        return value;
    }
}
