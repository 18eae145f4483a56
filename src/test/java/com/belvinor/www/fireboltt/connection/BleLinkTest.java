/*
 * Checks the BLE link end to end against a FakeWatch: scan filtering, connecting until ready, one
 * command at a time, packet assembly from notification fragments, the command timeout and
 * reconnecting after a drop. Each test builds a FakeWatch, which resets the app singletons, then
 * connects BleManager with a Recorder and compares what the watch received or what the Recorder
 * collected. FakeWatch.packet puts the count at byte 3, the number at 5, the group at 8, the key
 * at 10 and the data length at 12. Worker threads post to the main looper, so results are awaited
 * with idleUntil or settle.
 */
package com.belvinor.www.fireboltt.connection;

import static com.belvinor.www.fireboltt.connection.FakeWatch.idleUntil;
import static com.belvinor.www.fireboltt.connection.FakeWatch.packet;
import static com.belvinor.www.fireboltt.connection.FakeWatch.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.belvinor.www.fireboltt.connection.callback.DeviceEventListener;
import com.belvinor.www.fireboltt.data.repository.ScannedDevice;
import com.belvinor.www.fireboltt.event.ConnectionManager;
import com.belvinor.www.fireboltt.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The BLE link to the watch: scan, connect, commands one at a time, packets from fragments,
 * transfers, the 8 s timeout and reconnecting.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {

    /** Records what BleManager hands its listeners. */
    static class Recorder implements DeviceEventListener {
        /**
         * Callback names in arrival order, compared as a whole to check the connect and disconnect
         * sequence.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Each whole single packet passed to dispatchCommand.
         */
        final List<byte[]> packets = new ArrayList<>();
        /**
         * Each completed multi-packet transfer, delivered as one list.
         */
        final List<ArrayList<byte[]>> transfers = new ArrayList<>();

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            events.add("connecting");
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
            events.add("ready");
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            events.add("disconnected");
        }

        /**
         * Bonding is not recorded; no test here checks it.
         */
        @Override
        public void onDeviceBonded(BluetoothDevice device) {
        }

        @Override
        public void dispatchCommand(byte[] packet) {
            packets.add(packet);
        }

        @Override
        public void onPacketsReceived(ArrayList<byte[]> packets) {
            transfers.add(packets);
        }
    }

    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty Recorder.
     */
    private final Recorder recorder = new Recorder();

    @Test
    public void scanReportsOnlyWatchesAdvertisingTheService() {
        FakeWatch watch = new FakeWatch("C0:11:22:33:44:55");
        BluetoothDevice other = watch.adapter.getRemoteDevice("C0:11:22:33:44:66");
        // advertising records: flags, then the complete list of 16-bit service UUIDs
        byte[] watchRecord = {2, 0x01, 0x06, 3, 0x03, 0x00, (byte) 0xff};
        // The second device advertises a different 16-bit UUID and has a stronger signal, -40, yet
        // it is left out.
        byte[] otherRecord = {2, 0x01, 0x06, 3, 0x03, 0x0d, 0x18};
        shadowOf(watch.adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(watch.device, ScanRecord.parseFromBytes(watchRecord), -50, 0));
        shadowOf(watch.adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(other, ScanRecord.parseFromBytes(otherRecord), -40, 0));
        List<ScannedDevice> found = new ArrayList<>();
        BleManager.getInstance().startScan(found::add);
        // Advances the main looper 300 ms so the queued scan results reach the callback before
        // stopScan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        BleManager.getInstance().stopScan();

        // Only the advertising watch passes; its entry keeps the -50 from its scan result.
        assertEquals(1, found.size());
        assertEquals(watch.device, found.get(0).device);
        assertEquals(-50, found.get(0).rssi);
    }

    @Test
    public void connectsUntilReadyThenCommandsAndAnswersGoBothWays() {
        FakeWatch watch = new FakeWatch("C0:11:22:33:44:55");
        watch.connect(recorder);

        assertEquals(Arrays.asList("connecting", "ready"), recorder.events);
        assertEquals(BluetoothProfile.STATE_CONNECTED, BleManager.getInstance().getConnectionState());
        // Setup writes the notification-enable value to the first descriptor of the notify
        // characteristic, the one FakeWatch added.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                watch.notifyChar.getDescriptors().get(0).getValue());

        BleManager.getInstance().getDeviceConfig().findDevice();
        idleUntil(() -> watch.received.size() == 1);
        // The written chunks join into 14 bytes: group 0x05 at byte 8, key 0x50 at byte 10, length
        // 1 in bytes 11 and 12, then the single data byte 1.
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0, 1, 0, 1, 0x05, 0, 0x50, 0, 1, 1}, watch.received.get(0));

        byte[] reply = packet(1, 1, 0x05, 0x50);
        // A 13-byte packet with count 1, number 1 and no data is dispatched whole, unchanged.
        watch.notify(reply);
        idleUntil(() -> recorder.packets.size() == 1);
        assertArrayEquals(reply, recorder.packets.get(0));
    }

    @Test
    public void fragmentsMakeOnePacketAndATransferComesAsOneList() {
        FakeWatch watch = new FakeWatch("C0:11:22:33:44:55");
        watch.connect(recorder);

        // 13 header bytes plus 17 data bytes make 30. Sent as 20 and then 10 bytes, the two
        // notifications are joined into this one 30-byte packet.
        byte[] live = packet(1, 1, 0x0a, 0xb3, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17);
        watch.notify(Arrays.copyOfRange(live, 0, 20), Arrays.copyOfRange(live, 20, live.length));
        idleUntil(() -> recorder.packets.size() == 1);
        assertArrayEquals(live, recorder.packets.get(0));

        byte[] first = packet(3, 1, 0x0a, 0xa5, 0xaa);
        // Count 3 with numbers 1 and 2 leaves the transfer incomplete, so nothing is delivered
        // yet.
        byte[] second = packet(3, 2, 0x0a, 0xa5, 0xb0);
        watch.notify(first, second);
        settle();
        assertTrue(recorder.transfers.isEmpty());
        byte[] third = packet(3, 3, 0x0a, 0xa5, 0xb3);
        // Number 3 equals the count and completes the transfer; all three packets arrive in one
        // list, in order.
        watch.notify(third);
        idleUntil(() -> recorder.transfers.size() == 1);
        assertEquals(3, recorder.transfers.get(0).size());
        assertArrayEquals(third, recorder.transfers.get(0).get(2));
        // The transfer parts do not also go to dispatchCommand; only the earlier live packet is
        // there.
        assertEquals(1, recorder.packets.size());

        // two whole packets in one notification
        byte[] twice = Arrays.copyOf(live, 2 * live.length);
        System.arraycopy(live, 0, twice, live.length, live.length);
        // 60 bytes holding two 30-byte packets are split by the length field into two dispatches,
        // bringing the total to 3.
        watch.notify(twice);
        idleUntil(() -> recorder.packets.size() == 3);
    }

    @Test
    public void commandsWaitForTheirAnswerOrEightSeconds() {
        FakeWatch watch = new FakeWatch("C0:11:22:33:44:55");
        watch.connect(recorder);
        DeviceConfig config = BleManager.getInstance().getDeviceConfig();
        // Three commands are queued, but only the first is written until it is answered, so the
        // watch sees one packet.
        config.findDevice();
        config.notifyCameraOpened();
        config.syncSteps();
        idleUntil(() -> watch.received.size() == 1);

        // values the watch sends on its own are no answer
        watch.notify(packet(1, 1, 0x0a, 0xb3, 0, 0, 0, 1));
        // Group 0x0a with key 0xb3 does not match the pending 0x05/0x50 command, so the queue
        // stays blocked.
        settle();
        assertEquals(1, watch.received.size());

        // An answer with the pending command's group and key releases the next command, whose key
        // at byte 10 is 0x46.
        watch.notify(packet(1, 1, 0x05, 0x50));
        idleUntil(() -> watch.received.size() == 2);
        assertEquals(0x46, watch.received.get(1)[10]);
        settle();

        // The second command gets no answer, and 7900 ms is still under the 8 s wait, so nothing
        // new is written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        settle();
        assertEquals(2, watch.received.size());
        // 200 ms more passes 8 s; the second command times out and the third, key 0xb3 at byte 10,
        // is written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        idleUntil(() -> watch.received.size() == 3);
        assertEquals((byte) 0xb3, watch.received.get(2)[10]);
    }

    @Test
    public void reconnectsToTheStoredWatchAfterTheLinkDrops() {
        FakeWatch watch = new FakeWatch("C0:11:22:33:44:55");
        // The address stored under "mac" is the one reconnect connects to.
        SpUtils.put(RuntimeEnvironment.getApplication(), "mac", watch.device.getAddress());
        watch.connect(recorder);
        // The shadow reports a dropped link, which reaches the listener as disconnected.
        shadowOf(watch.gatt).notifyDisconnection(watch.device.getAddress());
        FakeWatch.idle();
        assertEquals(Arrays.asList("connecting", "ready", "disconnected"), recorder.events);

        // while a screen owns the link nothing connects
        ConnectionManager.getInstance().setOtaMode(true);
        ConnectionManager.getInstance().reconnect();
        FakeWatch.idle();
        // Still one GATT object, so no connection attempt was made.
        assertEquals(1, shadowOf(watch.device).getBluetoothGatts().size());

        ConnectionManager.getInstance().setOtaMode(false);
        ConnectionManager.getInstance().reconnect();
        // acceptConnection picks the newest of the device's GATT objects, the one reconnect
        // opened.
        watch.acceptConnection();
        assertEquals(2, shadowOf(watch.device).getBluetoothGatts().size());
        // The reconnect runs through the same connecting and ready callbacks as the first connect.
        assertEquals(Arrays.asList("connecting", "ready", "disconnected", "connecting", "ready"), recorder.events);
        assertTrue(ConnectionManager.getInstance().isConnected());
    }
}
