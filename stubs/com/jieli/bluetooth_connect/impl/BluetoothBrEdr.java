// Stand-in for the Jieli bluetooth_connect SDK (impl.BluetoothBrEdr): the classic audio link of a
// dual-mode watch through the framework's BluetoothA2dp and BluetoothHeadset profile proxies, with
// the profile and link broadcasts passed on to the listener.
package com.jieli.bluetooth_connect.impl;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.os.ParcelUuid;

import com.jieli.bluetooth_connect.interfaces.listener.OnBrEdrListener;

/**
 * Asks the adapter for the A2DP and headset proxies, which arrive later through the service
 * listener, and registers one receiver on the application context for profile, ACL and UUID
 * broadcasts. Until a proxy connects, its field stays null, so the state queries give
 * STATE_DISCONNECTED and connect or disconnect give false. The pair argument is not used, and
 * every action besides the four profile and link ones, which here is only ACTION_UUID, goes to
 * onDeviceUuids.
 */
public class BluetoothBrEdr {
    private final OnBrEdrListener listener;
    private BluetoothProfile a2dp;
    private BluetoothProfile headset;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String action = intent.getAction();
            if (listener == null || device == null || action == null) return;
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            switch (action) {
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    listener.onA2dpStatus(device, state);
                    break;
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    listener.onHfpStatus(device, state);
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    listener.onBrEdrConnection(device, BluetoothProfile.STATE_CONNECTED);
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    listener.onBrEdrConnection(device, BluetoothProfile.STATE_DISCONNECTED);
                    break;
                default:
                    Parcelable[] extra = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
                    ParcelUuid[] uuids = null;
                    if (extra != null) {
                        uuids = new ParcelUuid[extra.length];
                        for (int i = 0; i < extra.length; i++) uuids[i] = (ParcelUuid) extra[i];
                    }
                    listener.onDeviceUuids(device, uuids);
                    break;
            }
        }
    };

    public BluetoothBrEdr(Context context, BluetoothPair pair, OnBrEdrListener listener) {
        this.listener = listener;
        Context app = context.getApplicationContext();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (profile == BluetoothProfile.A2DP) a2dp = proxy; else headset = proxy;
                    if (listener != null) listener.onEdrService(true, profile, proxy);
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (profile == BluetoothProfile.A2DP) a2dp = null; else headset = null;
                    if (listener != null) listener.onEdrService(false, profile, null);
                }
            };
            adapter.getProfileProxy(app, serviceListener, BluetoothProfile.A2DP);
            adapter.getProfileProxy(app, serviceListener, BluetoothProfile.HEADSET);
        }
        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_UUID);
        app.registerReceiver(receiver, filter);
    }

    public int isConnectedByA2dp(BluetoothDevice device) {
        return stateOf(a2dp, device);
    }

    public int isConnectedByHfp(BluetoothDevice device) {
        return stateOf(headset, device);
    }

    public boolean connectByA2dp(BluetoothDevice device) {
        return call(a2dp, "connect", device);
    }

    public boolean connectByHfp(BluetoothDevice device) {
        return call(headset, "connect", device);
    }

    public boolean disconnectFromA2dp(BluetoothDevice device) {
        return call(a2dp, "disconnect", device);
    }

    public boolean disconnectFromHfp(BluetoothDevice device) {
        return call(headset, "disconnect", device);
    }

    private static int stateOf(BluetoothProfile proxy, BluetoothDevice device) {
        return proxy == null || device == null ? BluetoothProfile.STATE_DISCONNECTED : proxy.getConnectionState(device);
    }

    /** The profile's connect or disconnect (hidden framework calls, so reached by reflection). */
    private static boolean call(BluetoothProfile proxy, String method, BluetoothDevice device) {
        if (proxy == null || device == null) return false;
        try {
            return (Boolean) proxy.getClass().getMethod(method, BluetoothDevice.class).invoke(proxy, device);
        } catch (Exception e) {
            return false;
        }
    }
}
