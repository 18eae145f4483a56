package com.belvinor.www.fireboltt.connection;

import android.content.Context;
import android.text.format.DateFormat;

import com.belvinor.www.fireboltt.bean.dao.AlarmClockData;
import com.belvinor.www.fireboltt.db.AlarmClockDataDao;
import com.belvinor.www.fireboltt.db.DaoSession;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.util.StartupHelper;
import com.chezi008.libcontacts.bean.ContactBean;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Builds the command packets for the watch and hands them to BleManager.sendData, which sends one
 * request at a time and waits for the watch's answer (a packet with the same group and key).
 * <p>
 * Packet layout, both ways: [0] 0; [1] frame flag, 0 for a whole record, 0x70 / 0x30 / 0x20 for
 * the first / next / last part of a record split over packets (as the step history reads it);
 * [2..3] packets in the transfer and [4..5] this packet's number (1-based), big-endian; [6..7]
 * sequence id; [8] command group; [9] 0; [10] key; [11..12] data length, big-endian; [13..] data.
 * <p>
 * Group and key come from the code where it has them (LookFitService's answers and the settings
 * screens): 01/13 device info, 02/2f the watch's settings, 02/21 alarms, 04/41 battery, 04/46
 * camera, 05/50 find the watch, 0a/a2..a8 history, 0a/b3 and 0a/b8 live values, 14/04 and 16/06
 * watch face. The code has none for the date and time (01/11), time zone (01/12), firmware next
 * step (01/14), update mode (01/15), goals (02/26, 02/27), raise to wake (02/2d), notification
 * text (03/31), wallet codes (08/81) and contacts (09/91): those are this class's choice.
 */
public class DeviceConfig {
    private int sequence;

    public void sendCommand(byte cmd, byte key, byte[] data) {
        BleManager.getInstance().sendData(buildPacket(cmd, key, data));
    }

    /** A setting of the watch (group 02), e.g. sedentary 25, drink water 28. */
    public void sendSettings(byte key, byte[] data) {
        sendCommand((byte) 0x02, key, data);
    }

    synchronized byte[] buildPacket(byte cmd, byte key, byte[] data) {
        int length = data == null ? 0 : data.length;
        byte[] packet = new byte[13 + length];
        packet[3] = 1;
        packet[5] = 1;
        sequence = (sequence + 1) & 0xffff;
        packet[6] = (byte) (sequence >> 8);
        packet[7] = (byte) sequence;
        packet[8] = cmd;
        packet[10] = key;
        packet[11] = (byte) (length >> 8);
        packet[12] = (byte) length;
        if (length > 0) {
            System.arraycopy(data, 0, packet, 13, length);
        }
        return packet;
    }

    /** A notification for the watch: [type] + text in UTF-16LE. */
    public void sendNotification(byte[] frame) {
        sendCommand((byte) 0x03, (byte) 0x31, frame);
    }

    /** Asks for the battery; its answer starts the sync after a connect. */
    public void initConfig() {
        sendCommand((byte) 0x04, (byte) 0x41, null);
    }

    /** Asks for the device info, whose answer leads to the firmware check and the data sync. */
    public void startSync() {
        sendCommand((byte) 0x01, (byte) 0x13, null);
    }

    /** Asks for the battery again; only the first answer after a connect starts the sync. */
    public void requestBattery() {
        sendCommand((byte) 0x04, (byte) 0x41, null);
    }

    /** Asks for the watch's settings (alarms, reminders, switches). */
    public void syncSettings() {
        sendCommand((byte) 0x02, (byte) 0x2f, null);
    }

    /** Asks for the live steps, calories and distance. */
    public void syncSteps() {
        sendCommand((byte) 0x0a, (byte) 0xb3, null);
    }

    /** Asks for the live temperature. */
    public void syncTiwen() {
        sendCommand((byte) 0x0a, (byte) 0xb8, null);
    }

    /** Tells the watch to go on after the firmware check (firmware 9999 and 10000). */
    public void startFirmwareNext() {
        sendCommand((byte) 0x01, (byte) 0x14, null);
    }

    /** Restarts the watch into its update mode. */
    public void enterDfuMode(byte[] data) {
        sendCommand((byte) 0x01, (byte) 0x15, data);
    }

    /** Year - 2000, month, day, hour, minute, second, 1 for the 24-hour clock. */
    public void syncDateTime(Context context) {
        Calendar c = Calendar.getInstance();
        sendCommand((byte) 0x01, (byte) 0x11, new byte[]{(byte) (c.get(Calendar.YEAR) - 2000),
                (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND),
                (byte) (DateFormat.is24HourFormat(context) ? 1 : 0)});
    }

    /** The phone's offset from UTC in quarter hours (signed). */
    public void syncTimeZone(Context context) {
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        sendCommand((byte) 0x01, (byte) 0x12, new byte[]{(byte) (offset / (15 * 60 * 1000))});
    }

    /**
     * Sends the alarms stored for the bound watch, as the alarm screen does: 5 x [hour, minute,
     * week mask, 1, on]. Nothing is sent while none are stored, so the watch keeps its own.
     */
    public void syncAlarms(Context context) {
        DaoSession session = StartupHelper.getInstance().getDaoSession();
        if (session == null) {
            return;
        }
        String mac = (String) SpUtils.get(context, "mac", "");
        List<AlarmClockData> alarms = session.getAlarmClockDataDao().queryBuilder()
                .where(AlarmClockDataDao.Properties.Mac.eq(mac)).list();
        if (alarms.isEmpty()) {
            return;
        }
        byte[] table = new byte[25];
        for (int i = 0; i < alarms.size() && i < 5; i++) {
            AlarmClockData alarm = alarms.get(i);
            String[] time = alarm.getTime().split(":");
            table[i * 5] = (byte) Integer.parseInt(time[0]);
            table[i * 5 + 1] = (byte) Integer.parseInt(time[1]);
            table[i * 5 + 2] = MiscUtils.binaryWeekToByte(alarm.getCycle());
            table[i * 5 + 3] = 1;
            table[i * 5 + 4] = (byte) Integer.parseInt(alarm.getType());
        }
        sendCommand((byte) 0x02, (byte) 0x21, table);
    }

    public void requestSleepData(Date date) {
        sendCommand((byte) 0x0a, (byte) 0xa2, dayOf(date));
    }

    public void requestStepData(Date date) {
        sendCommand((byte) 0x0a, (byte) 0xa3, dayOf(date));
    }

    public void requestHeartData(Date date) {
        sendCommand((byte) 0x0a, (byte) 0xa4, dayOf(date));
    }

    public void requestBloodData(Date date) {
        sendCommand((byte) 0x0a, (byte) 0xa6, dayOf(date));
    }

    public void requestOxygenData(Date date) {
        sendCommand((byte) 0x0a, (byte) 0xa7, dayOf(date));
    }

    public void requestTiwenData(Date date) {
        sendCommand((byte) 0x0a, (byte) 0xa8, dayOf(date));
    }

    private static byte[] dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return new byte[]{(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH)};
    }

    /** The watch rings; it answers with 05/50. */
    public void findDevice() {
        sendCommand((byte) 0x05, (byte) 0x50, new byte[]{1});
    }

    /** The phone's camera is open: the watch's key takes photos. */
    public void notifyCameraOpened() {
        sendCommand((byte) 0x04, (byte) 0x46, new byte[]{1});
    }

    public void stopCameraControl() {
        sendCommand((byte) 0x04, (byte) 0x46, new byte[]{0});
    }

    public void setRaiseToWake(boolean on) {
        sendSettings((byte) 0x2d, new byte[]{(byte) (on ? 1 : 0)});
    }

    /** kind: 0 steps, 1 walk, 2 run, 3 cycling, 4 climb; the value big-endian in 4 bytes. */
    public void setGoal(Integer value, int kind) {
        int v = value;
        sendSettings((byte) 0x26, new byte[]{(byte) kind, (byte) (v >> 24), (byte) (v >> 16),
                (byte) (v >> 8), (byte) v});
    }

    public void setSleepGoal(Integer value) {
        int v = value;
        sendSettings((byte) 0x27, new byte[]{(byte) (v >> 8), (byte) v});
    }

    /** [kind] + the code in UTF-8. */
    public void sendWalletQrCode(byte type, String code) {
        byte[] text = code.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[text.length + 1];
        data[0] = type;
        System.arraycopy(text, 0, data, 1, text.length);
        sendCommand((byte) 0x08, (byte) 0x81, data);
    }

    /** One packet per contact: [number, count, name length] + name (UTF-8) + phone (UTF-8). */
    public void sendContacts(List<ContactBean> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            byte[] name = String.valueOf(contacts.get(i).getName()).getBytes(StandardCharsets.UTF_8);
            byte[] phone = String.valueOf(contacts.get(i).getPhone()).getBytes(StandardCharsets.UTF_8);
            byte[] data = new byte[3 + name.length + phone.length];
            data[0] = (byte) (i + 1);
            data[1] = (byte) contacts.size();
            data[2] = (byte) name.length;
            System.arraycopy(name, 0, data, 3, name.length);
            System.arraycopy(phone, 0, data, 3 + name.length, phone.length);
            sendCommand((byte) 0x09, (byte) 0x91, data);
        }
    }

    /** Starts a watch-face push of totalSize bytes; the watch answers with 16/06. */
    public void startDialUpgrade(int type, int count, int totalSize) {
        sendCommand((byte) 0x16, (byte) 0x06, new byte[]{(byte) type, (byte) count, (byte) (totalSize >> 24),
                (byte) (totalSize >> 16), (byte) (totalSize >> 8), (byte) totalSize});
    }

    /** One watch-face packet: [index (2 bytes), total (2), crc8, size (2)] + data; answered with 14/04. */
    public void sendDialPacket(int index, int total, int crc8, int size, byte[] data) {
        byte[] payload = new byte[7 + size];
        payload[0] = (byte) (index >> 8);
        payload[1] = (byte) index;
        payload[2] = (byte) (total >> 8);
        payload[3] = (byte) total;
        payload[4] = (byte) crc8;
        payload[5] = (byte) (size >> 8);
        payload[6] = (byte) size;
        System.arraycopy(data, 0, payload, 7, size);
        sendCommand((byte) 0x14, (byte) 0x04, payload);
    }
}
