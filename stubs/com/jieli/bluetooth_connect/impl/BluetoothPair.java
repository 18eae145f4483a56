// Stand-in for the Jieli bluetooth_connect SDK (impl.BluetoothPair): bond state of classic devices,
// with the adapter and bond broadcasts passed on to the listener.
package com.jieli.bluetooth_connect.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jieli.bluetooth_connect.interfaces.listener.OnBtDevicePairListener;

/**
 * Registers one receiver on the application context: bond changes go to onBtDeviceBond, and each
 * adapter-state or discovery broadcast reports the adapter's current enabled and discovering
 * state; onPairError is never called.
 */
public class BluetoothPair {
    private final OnBtDevicePairListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null) return;
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                listener.onBtDeviceBond(device, intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
            } else {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                listener.onAdapterStatus(adapter != null && adapter.isEnabled(), adapter != null && adapter.isDiscovering());
            }
        }
    };

    public BluetoothPair(Context context, OnBtDevicePairListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    public boolean isPaired(BluetoothDevice device) {
        return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED;
    }
}
