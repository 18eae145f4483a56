package com.belvinor.www.fireboltt.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * A plain GATT client for the firmware screens: one link at a time, its events handed to the
 * listeners as they come (on the Bluetooth thread). The writer threads of the screens poll the
 * public fields, so they are volatile.
 */
public class BleGattClient {
    /** Set when the watch has answered an MTU request; the screens clear it before asking. */
    public volatile boolean mtuChanged;
    /** The ATT MTU of the link (23 until a request is answered). */
    public volatile int mtu = 23;
    /** True while there is no link. */
    public volatile boolean disconnected = true;

    private final Context context;
    private BluetoothAdapter adapter;
    private volatile BluetoothGatt gatt;

    private ConnectCallback connectListener;
    private DisconnectListener disconnectListener;
    private OnServiceDiscoverListener discoverListener;
    private OnCharacteristicChangedListener changedListener;
    private OnWriteDataListener writeListener;

    public interface ConnectCallback {
        void onConnected(BluetoothGatt gatt);

        void onConnectFailed();
    }

    public interface DisconnectListener {
        void onDisconnected(BluetoothGatt gatt);
    }

    public interface OnServiceDiscoverListener {
        void onServicesDiscovered(BluetoothGatt gatt, int status);
    }

    public interface OnCharacteristicChangedListener {
        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    public interface OnWriteDataListener {
        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    }

    public BleGattClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** False when the phone has no Bluetooth. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /** Opens a link to the device with this address, dropping an earlier one. */
    public boolean connect(String mac) {
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            if (connectListener != null) connectListener.onConnectFailed();
            return false;
        }
        close();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null && connectListener != null) connectListener.onConnectFailed();
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) gatt.disconnect();
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        disconnected = true;
    }

    public boolean requestMtu(int size) {
        return gatt != null && gatt.requestMtu(size);
    }

    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        return gatt != null && gatt.setCharacteristicNotification(characteristic, enable);
    }

    public boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        return gatt != null && gatt.writeDescriptor(descriptor);
    }

    /** Writes the bytes to the characteristic with response; false when the write can't start. */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (gatt == null || characteristic == null) return false;
        characteristic.setValue(value);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        return gatt.writeCharacteristic(characteristic);
    }

    public void setOnConnectListener(ConnectCallback listener) {
        connectListener = listener;
    }

    public void setOnDisconnectListener(DisconnectListener listener) {
        disconnectListener = listener;
    }

    public void setOnServiceDiscoverListener(OnServiceDiscoverListener listener) {
        discoverListener = listener;
    }

    public void setOnCharacteristicChangedListener(OnCharacteristicChangedListener listener) {
        changedListener = listener;
    }

    public void setOnWriteDataListener(OnWriteDataListener listener) {
        writeListener = listener;
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (g != gatt) return;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                disconnected = false;
                if (connectListener != null) connectListener.onConnected(g);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A link that was up is lost; one that never came up failed to connect.
                boolean wasLinked = !disconnected;
                disconnected = true;
                if (wasLinked) {
                    if (disconnectListener != null) disconnectListener.onDisconnected(g);
                } else if (connectListener != null) {
                    connectListener.onConnectFailed();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (discoverListener != null) discoverListener.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (changedListener != null) changedListener.onCharacteristicChanged(g, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (writeListener != null) writeListener.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int size, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mtu = size;
                mtuChanged = true;
            }
        }
    };
}
