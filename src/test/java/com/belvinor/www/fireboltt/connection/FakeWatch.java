package com.belvinor.www.fireboltt.connection;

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
import android.os.Looper;

import com.belvinor.www.fireboltt.connection.ble.BleUuids;
import com.belvinor.www.fireboltt.connection.callback.DeviceEventListener;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Plays the watch through Robolectric's Bluetooth shadows: its GATT service, the packets the phone
 * writes to it (joined from the written chunks) and the notifications it sends.
 */
public class FakeWatch {
    public final BluetoothAdapter adapter;
    public final BluetoothDevice device;
    public final BluetoothGattCharacteristic notifyChar;
    /** Whole packets written by the phone, in order. */
    public final List<byte[]> received = new ArrayList<>();
    /** Answer each command with an empty packet of the same group and key. */
    public boolean answer;
    public BluetoothGatt gatt;
    private final ByteArrayOutputStream chunks = new ByteArrayOutputStream();

    public FakeWatch(String address) {
        resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        BluetoothGattService service = new BluetoothGattService(BleUuids.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyChar = new BluetoothGattCharacteristic(BleUuids.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic writeChar = new BluetoothGattCharacteristic(BleUuids.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                written(value);
                return super.setValue(value);
            }
        };
        service.addCharacteristic(notifyChar);
        service.addCharacteristic(writeChar);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(notifyChar);
        });
    }

    /** BleManager set up as the app does, with the listener if any, connected to this watch until ready. */
    public void connect(DeviceEventListener listener) {
        BleManager.getInstance().initialize();
        if (listener != null) {
            BleManager.getInstance().addListener(listener);
        }
        BleManager.getInstance().connectDevice(device);
        acceptConnection();
    }

    /** Accepts the latest connection attempt; discovery and setup follow. */
    public void acceptConnection() {
        idle();
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        shadowOf(gatt).notifyConnection(device.getAddress());
        idle();
    }

    /** Sends notification fragments to the phone. */
    public void notify(byte[]... fragments) {
        for (byte[] fragment : fragments) {
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyChar, fragment);
        }
        idle();
    }

    private void written(byte[] chunk) {
        chunks.write(chunk, 0, chunk.length);
        byte[] bytes = chunks.toByteArray();
        if (bytes.length >= 13 && bytes.length >= 13 + ((bytes[11] & 0xff) << 8 | (bytes[12] & 0xff))) {
            chunks.reset();
            received.add(bytes);
            if (answer) {
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyChar,
                        packet(1, 1, bytes[8], bytes[10]));
            }
        }
    }

    /** A packet as the watch sends it: header with transfer count and number, group, key, data. */
    public static byte[] packet(int count, int number, int cmd, int key, int... data) {
        byte[] packet = new byte[13 + data.length];
        packet[3] = (byte) count;
        packet[5] = (byte) number;
        packet[8] = (byte) cmd;
        packet[10] = (byte) key;
        packet[12] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            packet[13 + i] = (byte) data[i];
        }
        return packet;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the send and receive threads post to it. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the worker threads post what they have. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The app's singletons outlive a test; each test starts with new ones. */
    private static void resetSingletons() {
        try {
            for (String name : new String[]{"com.belvinor.www.fireboltt.connection.BleManager",
                    "com.belvinor.www.fireboltt.event.ConnectionManager",
                    "com.belvinor.www.fireboltt.event.DataSyncManager",
                    "com.belvinor.www.fireboltt.event.NotificationAppFilter"}) {
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
