package com.belvinor.www.fireboltt.event;

import com.belvinor.www.fireboltt.LookFitApp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.util.SpUtils;

/**
 * Keeps the link to the bound watch: connects to the stored address ("mac"), retries while a
 * reconnect is asked for, and stays away while a screen owns the link (OTA mode, watch-face or
 * music transfer, firmware update).
 */
public class ConnectionManager {
    private static final long RECONNECT_INTERVAL = 10000;

    private volatile static ConnectionManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** A connection attempt is under way (between connecting and ready). */
    private boolean connecting;
    private boolean otaMode;
    /** False while a screen holds the link for itself. */
    private boolean released = true;

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (isConnected()) {
                return;
            }
            connect();
            handler.postDelayed(this, RECONNECT_INTERVAL);
        }
    };

    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    private ConnectionManager() {
        context = LookFitApp.getInstance();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isConnected() {
        return BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Connects to the stored watch, unless the link is held by a screen, an attempt is under
     * way, the link is not down, no watch is stored or Bluetooth is off.
     */
    public void connect() {
        if (otaMode || !released || connecting
                || BleManager.getInstance().getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
            return;
        }
        String mac = (String) SpUtils.get(context, "mac", "");
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (TextUtils.isEmpty(mac) || !BluetoothAdapter.checkBluetoothAddress(mac)
                || adapter == null || !adapter.isEnabled()) {
            return;
        }
        BleManager.getInstance().connectDevice(adapter.getRemoteDevice(mac));
    }

    /** Tries to connect now and every 10 s until the watch is connected or stopReconnect. */
    public void reconnect() {
        stopReconnect();
        handler.post(reconnectTask);
    }

    public void stopReconnect() {
        handler.removeCallbacks(reconnectTask);
    }

    public void startConnecting() {
        connecting = true;
    }

    public void stopConnecting() {
        connecting = false;
    }

    /** Gives up the attempt under way, if any. */
    public void cancelPendingConnect() {
        connecting = false;
        if (BleManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTING) {
            BleManager.getInstance().disconnectDevice();
        }
    }

    /** Forgets the attempt under way and stops reconnecting; the link itself stays. */
    public void reset() {
        stopReconnect();
        connecting = false;
    }

    /** While on, a screen owns the link and nothing connects on its own. */
    public void setOtaMode(boolean otaMode) {
        this.otaMode = otaMode;
        if (otaMode) {
            stopReconnect();
        }
    }

    public void setReleased(boolean released) {
        this.released = released;
    }
}
