package com.belvinor.www.fireboltt.ota.jieli.bluetooth;

import com.belvinor.www.fireboltt.LookFitApp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.belvinor.www.fireboltt.ota.BleGattClient;
import com.belvinor.www.fireboltt.ota.jieli.watch.DeviceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The BLE link to a Jieli watch for the screens that talk to it through the Jieli SDK (watch faces,
 * music, firmware): one link at a time over a BleGattClient. Its states (BluetoothProfile.STATE_*)
 * go, on the main thread, to the registered callbacks and then to the watch's DeviceManager.
 */
public class JieliBluetoothManager {
    private static JieliBluetoothManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectCallback> callbacks = new CopyOnWriteArrayList<>();
    private BleGattClient client;
    private BluetoothDevice device;
    private int state = BluetoothProfile.STATE_DISCONNECTED;

    public static synchronized JieliBluetoothManager getInstance() {
        if (instance == null) instance = new JieliBluetoothManager();
        return instance;
    }

    public void registerCallback(ConnectCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(ConnectCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isConnected() {
        return state == BluetoothProfile.STATE_CONNECTED;
    }

    /** Links to the device; a device already linked is reported connected again. */
    public void connect(BluetoothDevice target) {
        if (target != null && target.equals(device) && state != BluetoothProfile.STATE_DISCONNECTED) {
            if (state == BluetoothProfile.STATE_CONNECTED) publish(target, state);
            return;
        }
        drop();
        if (target == null) {
            report(null, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        // TEMPORARY: LookFitApp.getInstance() once LookFitApp is in the build.
        BleGattClient c = new BleGattClient(LookFitApp.getInstance());
        client = c;
        device = target;
        c.initialize();
        c.setOnConnectListener(new BleGattClient.ConnectCallback() {
            @Override
            public void onConnected(BluetoothGatt gatt) {
                handler.post(() -> changed(c, BluetoothProfile.STATE_CONNECTED));
            }

            @Override
            public void onConnectFailed() {
                handler.post(() -> changed(c, BluetoothProfile.STATE_DISCONNECTED));
            }
        });
        c.setOnDisconnectListener(gatt -> handler.post(() -> changed(c, BluetoothProfile.STATE_DISCONNECTED)));
        changed(c, BluetoothProfile.STATE_CONNECTING);
        c.connect(target.getAddress());
    }

    /** Ends the link to the device (any device when null): a link that is up reports its end, one under way is dropped. */
    public void disconnect(BluetoothDevice target) {
        if (client == null || (target != null && !target.equals(device))) return;
        if (state == BluetoothProfile.STATE_CONNECTED) {
            client.disconnect();
        } else {
            drop();
        }
    }

    /** Closes the link and forgets the callbacks. */
    public void destroy() {
        callbacks.clear();
        drop();
    }

    /** Closes the current link; the watch is told it is gone. */
    private void drop() {
        if (client != null) changed(client, BluetoothProfile.STATE_DISCONNECTED);
    }

    private void changed(BleGattClient from, int newState) {
        if (from != client || newState == state) return;
        state = newState;
        BluetoothDevice d = device;
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            from.close();
            client = null;
            device = null;
        }
        publish(d, newState);
    }

    private void publish(BluetoothDevice d, int status) {
        report(d, status);
        DeviceManager.getInstance().notifyBtDeviceConnection(d, status);
    }

    private void report(BluetoothDevice d, int status) {
        for (ConnectCallback callback : callbacks) {
            callback.onConnectStatus(d, status);
        }
    }
}
