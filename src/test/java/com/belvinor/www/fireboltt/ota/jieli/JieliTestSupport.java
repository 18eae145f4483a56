package com.belvinor.www.fireboltt.ota.jieli;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Field;

/** A Jieli watch for the tests: a device the phone may link to, and fresh link singletons. */
public class JieliTestSupport {
    public static BluetoothDevice device(Application app, String mac) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter.getRemoteDevice(mac);
    }

    /** The link singletons outlive a test; each test starts with new ones. */
    public static void reset() throws ReflectiveOperationException {
        for (String name : new String[]{"com.belvinor.www.fireboltt.ota.jieli.bluetooth.JieliBluetoothManager",
                "com.belvinor.www.fireboltt.ota.jieli.watch.DeviceManager"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
