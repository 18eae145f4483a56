// Stand-in for the Nordic Android BLE library (obfuscated name v1, the BLE manager). A small working
// replacement over android.bluetooth: it connects with BluetoothDevice.connectGatt, discovers the
// services, lets the subclass check and initialize them, runs requests one at a time (each after the
// previous one's GATT callback), delivers notifications and reports the connection state. Callbacks
// run on the main thread.
package no.nordicsemi.android.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import no.nordicsemi.android.ble.u2.e_2;

public abstract class v1 {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<c2> queue = new LinkedList<>();
    private final Map<BluetoothGattCharacteristic, z2> notificationCallbacks = new HashMap<>();
    private no.nordicsemi.android.ble.w2.b observer;
    private b gattCallback;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private volatile int state = BluetoothProfile.STATE_DISCONNECTED;
    private boolean servicesDiscovered;
    private b2 connectRequest;
    private d2 disconnectRequest;
    private int retriesLeft;
    private int lostReason;
    private c2 current;
    private int currentEvent;
    int mtu = 23;

    private final Runnable connectTimeout = () -> {
        if (connectRequest == null) return;
        n(Log.WARN, "Connection timed out");
        b2 request = connectRequest;
        connectRequest = null;
        closeGatt();
        failQueue();
        state = BluetoothProfile.STATE_DISCONNECTED;
        request.notifyFail(device, e_2.REASON_TIMEOUT);
        if (observer != null) observer.e(device, no.nordicsemi.android.ble.w2.b.REASON_TIMEOUT);
    };

    private final Runnable disconnectTimeout = () -> linkDown(BluetoothGatt.GATT_SUCCESS);

    public v1(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The GATT callback of the subclass: it checks the services and queues the initial requests. */
    protected abstract b h();

    public void s(no.nordicsemi.android.ble.w2.b observer) {
        this.observer = observer;
    }

    /** Log output of the manager. */
    public void n(int priority, String message) {
    }

    /** True to clear the device's service cache when it disconnects. */
    protected boolean v() {
        return false;
    }

    /** The device connected or last connected. */
    public BluetoothDevice e() {
        return device;
    }

    /** BluetoothProfile.STATE_DISCONNECTED, _CONNECTING, _CONNECTED or _DISCONNECTING. */
    public int f() {
        return state;
    }

    /** Connect request. */
    protected b2 a(BluetoothDevice device) {
        return new b2(this, device);
    }

    /** Disconnect request. */
    protected d2 b() {
        return new d2(this);
    }

    /** MTU request. */
    protected k2 p(int mtu) {
        return new k2(this, mtu);
    }

    /** Write request for the characteristic, with its own write type. */
    protected t2 w(BluetoothGattCharacteristic characteristic, byte[] value) {
        return new t2(this, characteristic, value, false);
    }

    /** Read request for the characteristic. */
    protected g2 r(BluetoothGattCharacteristic characteristic) {
        return new g2(this, characteristic);
    }

    /** Enables notifications of the characteristic (local registration and CCC descriptor write). */
    protected t2 d(BluetoothGattCharacteristic characteristic) {
        return new t2(this, characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, true);
    }

    /** The holder of the callback for values the characteristic notifies. */
    protected z2 t(BluetoothGattCharacteristic characteristic) {
        z2 holder = notificationCallbacks.get(characteristic);
        if (holder == null) {
            holder = new z2();
            if (characteristic != null) notificationCallbacks.put(characteristic, holder);
        }
        return holder;
    }

    void enqueue(c2 request) {
        handler.post(() -> {
            if (request instanceof b2) {
                startConnect((b2) request);
            } else if (request instanceof d2) {
                startDisconnect((d2) request);
            } else {
                queue.add(request);
                next();
            }
        });
    }

    private void startConnect(b2 request) {
        if (gatt != null && request.device.equals(device) && state != BluetoothProfile.STATE_DISCONNECTING) {
            request.notifyDone(device);
            return;
        }
        closeGatt();
        device = request.device;
        connectRequest = request;
        retriesLeft = request.retries;
        lostReason = 0;
        request.notifyBefore(device);
        if (gattCallback == null) gattCallback = h();
        if (request.timeout > 0) handler.postDelayed(connectTimeout, request.timeout);
        connectGatt();
    }

    private void connectGatt() {
        if (connectRequest == null) return;
        state = BluetoothProfile.STATE_CONNECTING;
        servicesDiscovered = false;
        if (observer != null) observer.a(device);
        n(Log.INFO, "Connecting to " + device.getAddress());
        gatt = device.connectGatt(context, connectRequest.autoConnect, callback, BluetoothDevice.TRANSPORT_LE);
    }

    private void startDisconnect(d2 request) {
        // No device known yet: the request is invalid and its callbacks, which need one, stay silent.
        if (device == null) return;
        request.notifyBefore(device);
        if (gatt == null) {
            request.notifyDone(device);
            return;
        }
        disconnectRequest = request;
        if (connectRequest != null) {
            handler.removeCallbacks(connectTimeout);
            connectRequest.notifyFail(device, e_2.REASON_DEVICE_DISCONNECTED);
            connectRequest = null;
        }
        boolean linkUp = state == BluetoothProfile.STATE_CONNECTED;
        state = BluetoothProfile.STATE_DISCONNECTING;
        if (observer != null) observer.c(device);
        n(Log.INFO, "Disconnecting");
        if (!linkUp) {
            linkDown(BluetoothGatt.GATT_SUCCESS);
            return;
        }
        if (request.timeout > 0) handler.postDelayed(disconnectTimeout, request.timeout);
        gatt.disconnect();
    }

    /**
     * Closes the GATT client and forgets the device, after the requests posted before; no observer
     * callback reports it.
     */
    public void close() {
        handler.post(() -> {
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(disconnectTimeout);
            boolean hadServices = servicesDiscovered && gatt != null;
            connectRequest = null;
            disconnectRequest = null;
            closeGatt();
            failQueue();
            notificationCallbacks.clear();
            state = BluetoothProfile.STATE_DISCONNECTED;
            if (hadServices) gattCallback.O1();
            device = null;
        });
    }

    /** The link is down: closes the GATT client and reports the loss, or retries a failed connect. */
    private void linkDown(int status) {
        handler.removeCallbacks(disconnectTimeout);
        boolean hadServices = servicesDiscovered;
        closeGatt();
        failQueue();
        notificationCallbacks.clear();
        state = BluetoothProfile.STATE_DISCONNECTED;
        d2 disconnect = disconnectRequest;
        disconnectRequest = null;
        b2 connect = connectRequest;
        if (connect != null && retriesLeft > 0) {
            retriesLeft--;
            n(Log.WARN, "Connection failed (" + status + "), retrying");
            handler.postDelayed(this::connectGatt, connect.retryDelay);
            return;
        }
        connectRequest = null;
        handler.removeCallbacks(connectTimeout);
        if (hadServices) gattCallback.O1();
        if (connect != null) {
            connect.notifyFail(device, status);
            if (observer != null) observer.e(device, no.nordicsemi.android.ble.w2.b.REASON_LINK_LOSS);
        } else if (observer != null) {
            int reason = disconnect != null ? no.nordicsemi.android.ble.w2.b.REASON_SUCCESS
                    : lostReason != 0 ? lostReason
                    : status == 19 ? no.nordicsemi.android.ble.w2.b.REASON_TERMINATE_PEER_USER
                    : no.nordicsemi.android.ble.w2.b.REASON_LINK_LOSS;
            observer.d(device, reason);
        }
        lostReason = 0;
        if (disconnect != null) disconnect.notifyDone(device);
    }

    private void closeGatt() {
        if (gatt == null) return;
        BluetoothGatt old = gatt;
        gatt = null;
        if (v()) {
            try {
                old.getClass().getMethod("refresh").invoke(old);
            } catch (Throwable ignored) {
                // the cache stays; the next discovery reads the services again anyway
            }
        }
        old.disconnect();
        old.close();
    }

    private void failQueue() {
        c2 running = current;
        current = null;
        if (running != null) running.notifyFail(device, e_2.REASON_DEVICE_DISCONNECTED);
        while (!queue.isEmpty()) {
            c2 request = queue.poll();
            if (!(request instanceof ReadyMarker)) request.notifyFail(device, e_2.REASON_DEVICE_DISCONNECTED);
        }
    }

    private void next() {
        while (current == null && !queue.isEmpty()) {
            c2 request = queue.poll();
            if (request instanceof ReadyMarker) {
                onReady();
                continue;
            }
            request.notifyBefore(device);
            int event = gatt == null || state != BluetoothProfile.STATE_CONNECTED ? 0 : request.start(gatt);
            if (event == 0) {
                request.notifyFail(device, gatt == null ? e_2.REASON_DEVICE_DISCONNECTED : e_2.REASON_REQUEST_FAILED);
            } else {
                current = request;
                currentEvent = event;
            }
        }
    }

    private void onReady() {
        handler.removeCallbacks(connectTimeout);
        n(Log.INFO, "Device ready");
        gattCallback.T1();
        if (observer != null) observer.b(device);
        b2 connect = connectRequest;
        connectRequest = null;
        if (connect != null) connect.notifyDone(device);
    }

    private void onGattEvent(BluetoothGatt from, int event, int status, byte[] value) {
        if (from != gatt || current == null || currentEvent != event) return;
        if (current.onEvent(gatt, status, value)) {
            current = null;
            next();
        }
    }

    private void onServicesDiscovered(int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            n(Log.WARN, "Service discovery failed (" + status + ")");
            gatt.disconnect();
            return;
        }
        servicesDiscovered = true;
        if (!gattCallback.R0(gatt)) {
            n(Log.WARN, "Device is not supported");
            b2 connect = connectRequest;
            connectRequest = null;
            handler.removeCallbacks(connectTimeout);
            if (connect != null) connect.notifyFail(device, e_2.REASON_DEVICE_NOT_SUPPORTED);
            lostReason = no.nordicsemi.android.ble.w2.b.REASON_NOT_SUPPORTED;
            gatt.disconnect();
            return;
        }
        gattCallback.o0();
        // posted after the requests o0() has queued, so the device is ready once they are done
        enqueue(new ReadyMarker(this));
    }

    private void onNotification(BluetoothGatt from, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (from != gatt) return;
        z2 holder = notificationCallbacks.get(characteristic);
        if (holder != null && holder.callback != null) {
            holder.callback.b(device, new no.nordicsemi.android.ble.data.Data(value));
        }
        gattCallback.J1(gatt, characteristic, value);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g != gatt) return;
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    state = BluetoothProfile.STATE_CONNECTED;
                    n(Log.INFO, "Connected to " + device.getAddress());
                    if (observer != null) observer.f(device);
                    // Service discovery starts at once in this stub, whereas the real library
                    // first waits a short delay, and a longer one for a bonded device.
                    if (!gatt.discoverServices()) gatt.disconnect();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    linkDown(status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (g == gatt) v1.this.onServicesDiscovered(status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> onGattEvent(g, c2.EV_WRITE, status, null));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> onGattEvent(g, c2.EV_DESCRIPTOR, status, null));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            byte[] copy = value == null ? null : value.clone();
            handler.post(() -> onGattEvent(g, c2.EV_READ, status, copy));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            onCharacteristicRead(g, characteristic, characteristic.getValue(), status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            handler.post(() -> {
                if (g == gatt && status == BluetoothGatt.GATT_SUCCESS) mtu = newMtu;
                onGattEvent(g, c2.EV_MTU, status, null);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            byte[] copy = value == null ? new byte[0] : value.clone();
            handler.post(() -> onNotification(g, characteristic, copy));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }
    };

    /** Marks the end of the initial requests. */
    private static final class ReadyMarker extends c2 {
        ReadyMarker(v1 manager) {
            super(manager);
        }
    }

    /** The GATT callback of a manager: checks the services and queues the initial requests. */
    public abstract static class b {
        /** True when the device has the services and characteristics the manager needs. */
        protected abstract boolean R0(BluetoothGatt gatt);

        /** The services are gone (disconnected); drop the characteristics. */
        protected abstract void O1();

        /** Queues the initial requests (notifications, first writes). */
        protected void o0() {
        }

        /** Each value a characteristic notifies, after its notification callback. */
        protected void J1(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
        }

        /** The device is ready. */
        protected void T1() {
        }
    }
}
