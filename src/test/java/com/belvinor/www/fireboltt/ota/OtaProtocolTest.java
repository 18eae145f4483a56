/*
 * Drives a BleGattClient and an OtaDataWriter through Robolectric's Bluetooth shadows against a
 * simulated watch with one service that holds a write characteristic and a notify characteristic.
 * The setup's listeners log connection events into events and every notification value into
 * replies, and the assertions read both back in arrival order. The flash sequence writes frames
 * made of a command byte and two little-endian ints, with payload after them for command 5. The
 * watch's answers are injected as five-byte notifications through answer. The second test covers
 * malformed answers, a missing characteristic, a failed connect and a dropped link.
 */
package com.belvinor.www.fireboltt.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

/** The platform-6 flash protocol as the update screens drive it, written to a watch played through the GATT shadows. */
@RunWith(RobolectricTestRunner.class)
public class OtaProtocolTest {
    /**
     * Used both for getRemoteDevice and for the shadow's connection notifications, so both refer
     * to the same device.
     */
    private static final String MAC = "C0:00:00:00:00:06";
    private static final UUID SERVICE = UUID.fromString("02f00000-0000-0000-0000-00000000fe00");
    private static final UUID WRITE = UUID.fromString("02f00000-0000-0000-0000-00000000ff01");
    private static final UUID NOTIFY = UUID.fromString("02f00000-0000-0000-0000-00000000ff02");

    /**
     * Gives each test a fresh directory for the firmware file, removed when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BluetoothDevice device;
    private BleGattClient client;
    /**
     * Ordered log of listener callbacks; tests compare the whole list, so an extra or reordered
     * callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Notification payloads in arrival order; the tests read them by index, so the answer calls
     * must come in the same order as the reads.
     */
    private final List<byte[]> replies = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants BLUETOOTH_CONNECT so the client's Bluetooth calls are permitted under the shadow.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(MAC);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // Client Characteristic Configuration descriptor, which the flash test writes
        // ENABLE_NOTIFICATION_VALUE into.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // Runs for each GATT connection, so every new BluetoothGatt offers the service to
        // discovery and lets notifications on the notify characteristic through.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(notify);
        });

        client = new BleGattClient(app);
        assertTrue(client.initialize());
        client.setOnConnectListener(new BleGattClient.ConnectCallback() {
            @Override
            public void onConnected(BluetoothGatt gatt) {
                events.add("connected");
                // Discovery is started from the connect callback, which is why "discovered 0"
                // follows "connected" in events.
                gatt.discoverServices();
            }

            @Override
            public void onConnectFailed() {
                events.add("connect failed");
            }
        });
        client.setOnDisconnectListener(gatt -> events.add("disconnected"));
        client.setOnServiceDiscoverListener((gatt, status) -> events.add("discovered " + status));
        client.setOnCharacteristicChangedListener((gatt, ch) -> replies.add(ch.getValue()));
        client.setOnWriteDataListener((gatt, ch, status) -> events.add("written " + status));
    }

    /**
     * Each connect adds another BluetoothGatt to the shadow's list, and the last one belongs to
     * the latest connect.
     */
    private BluetoothGatt latestGatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    /** The watch answers on its notify characteristic: the command and a little-endian value. */
    private void answer(BluetoothGatt gatt, int cmd, int value) {
        BluetoothGattCharacteristic notify = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
        // The value is split low byte first; for 81920 (0x14000) the reply is {cmd, 0x00, 0x40,
        // 0x01, 0x00}.
        byte[] reply = {(byte) cmd, (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
        notify.setValue(reply);
        // Calls the client's GATT callback directly, as a notification from the watch would, so
        // the characteristic-changed listener appends reply to replies.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, reply);
    }

    /**
     * Builds the expected nine-byte frame header: the command byte, then first and second, each as
     * four little-endian bytes.
     */
    private static byte[] head(int cmd, int first, int second) {
        return new byte[]{(byte) cmd, (byte) first, (byte) (first >> 8), (byte) (first >> 16), (byte) (first >> 24),
                (byte) second, (byte) (second >> 8), (byte) (second >> 16), (byte) (second >> 24)};
    }

    @Test
    public void flashesAFileWithAddressedFramesAndItsCrc32() throws Exception {
        byte[] firmware = new byte[600];
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        File file = folder.newFile("fw.bin");
        Files.write(file.toPath(), firmware);
        OtaDataWriter writer = new OtaDataWriter();

        assertTrue(client.connect(MAC));
        BluetoothGatt gatt = latestGatt();
        shadowOf(gatt).notifyConnection(MAC);
        assertEquals(Arrays.asList("connected", "discovered 0"), events);
        // The link is still up after discovery, so the flag must be false here.
        assertFalse(client.disconnected);

        // notifications on ff02 as the screens set them up
        BluetoothGattCharacteristic notify = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
        BluetoothGattCharacteristic write = gatt.getService(SERVICE).getCharacteristic(WRITE);
        assertTrue(client.setCharacteristicNotification(notify, true));
        BluetoothGattDescriptor cccd = notify.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        assertTrue(client.writeDescriptor(cccd));
        // The descriptor write reaches the shadow, so its bytes are the latest written.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());

        // command 0: the flags
        assertTrue(writer.sendCommand(0, 0, null, 0, write, client));
        assertArrayEquals(head(0, 0, 0), shadowOf(gatt).getLatestWrittenBytes());
        assertEquals("written 0", events.get(events.size() - 1));
        answer(gatt, 0, 0x10);
        // The first notification is the flags answer, and getFlags must return the value sent in
        // it.
        assertEquals(0x10, writer.getFlags(replies.get(0)));

        // The asserts after this call expect mtuChanged and mtu to be set by the time requestMtu
        // returns.
        assertTrue(client.requestMtu(512));
        assertTrue(client.mtuChanged);
        assertEquals(512, client.mtu);

        // command 1: the start address
        writer.sendCommand(1, 0, null, 0, write, client);
        assertArrayEquals(head(1, 0, 0), shadowOf(gatt).getLatestWrittenBytes());
        answer(gatt, 1, 81920);
        int addr = writer.getAddress(replies.get(1));
        assertEquals(81920, addr);

        // command 3: erase the block at the address
        writer.sendCommand(3, addr, null, 0, write, client);
        assertArrayEquals(head(3, 81920, 0), shadowOf(gatt).getLatestWrittenBytes());

        // command 5: packets of MTU - 3 - 9 bytes, each at its address
        int packSize = client.mtu - 3 - 9;
        for (int at = 0; at < firmware.length; at += packSize) {
            int len = Math.min(packSize, firmware.length - at);
            byte[] buf = Arrays.copyOfRange(firmware, at, at + len);
            writer.sendCommand(5, addr + at, buf, len, write, client);
            byte[] frame = shadowOf(gatt).getLatestWrittenBytes();
            // Each frame must fit a single write, which is at most 509 bytes for an MTU of 512.
            assertTrue(frame.length <= client.mtu - 3);
            assertArrayEquals(head(5, 81920 + at, len), Arrays.copyOf(frame, 9));
            assertArrayEquals(buf, Arrays.copyOfRange(frame, 9, frame.length));
        }
        // The watch reports the next address after the first frame, 81920 + 500, as the third
        // notification, hence replies.get(2).
        answer(gatt, 5, addr + packSize);
        assertEquals(81920 + 500, writer.getAddress(replies.get(2)));

        // command 9: CRC32 of the file and its length
        CRC32 crc = new CRC32();
        crc.update(firmware);
        int crc32 = writer.getCrc32(file.getPath());
        // CRC32.getValue returns the unsigned 32-bit value as a long; the cast to int keeps the
        // same bits as the writer's int result.
        assertEquals((int) crc.getValue(), crc32);
        writer.sendEndCommand(9, crc32, null, file.length(), write, client);
        // The end frame carries the CRC in the first int and the file length, 600, in the second.
        assertArrayEquals(head(9, crc32, 600), shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void failedConnectsLostLinksAndShortAnswersReachTheScreen() {
        OtaDataWriter writer = new OtaDataWriter();
        // A two-byte answer is shorter than the five-byte command-plus-int form and must be
        // rejected, and so must a null answer.
        assertThrows(IllegalArgumentException.class, () -> writer.getAddress(new byte[]{5, 0}));
        assertThrows(IllegalArgumentException.class, () -> writer.getFlags(null));
        // With no characteristic, sendCommand must return false.
        assertFalse(writer.sendCommand(0, 0, null, 0, null, client));

        client.connect(MAC);
        // The link fails with a non-zero status before it is established, so the client must
        // report a failed connect instead of a disconnect, and still set disconnected.
        shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(Arrays.asList("connect failed"), events);
        assertTrue(client.disconnected);

        events.clear();
        client.connect(MAC);
        BluetoothGatt gatt = latestGatt();
        shadowOf(gatt).notifyConnection(MAC);
        // A link that came up and then drops is reported through the disconnect listener instead.
        shadowOf(gatt).notifyDisconnection(MAC);
        assertEquals(Arrays.asList("connected", "discovered 0", "disconnected"), events);
        assertTrue(client.disconnected);
    }
}
