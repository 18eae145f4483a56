/*
 * Follows one Jieli watch link through its life using the two link singletons.
 * JieliBluetoothManager reports connection status to a registered ConnectCallback, and
 * DeviceManager reports readiness or errors to a JieliWatchCallback. Both callbacks append to one
 * events list, so after each main-looper idle the test checks the exact order of status and watch
 * events. The status numbers are the BluetoothProfile states: 0 disconnected, 1 connecting, 2
 * connected.
 */
package com.belvinor.www.fireboltt.ota.jieli.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.belvinor.www.fireboltt.ota.jieli.JieliTestSupport;
import com.belvinor.www.fireboltt.ota.jieli.bluetooth.ConnectCallback;
import com.belvinor.www.fireboltt.ota.jieli.bluetooth.JieliBluetoothManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The watch-face screen's link to a Jieli watch, as its presenter drives it: ready, pushed again, lost, released. */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {
    private static final String MAC = "C0:00:00:00:00:18";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWatchIsReadyOnEachLinkAndAnErrorOnlyWhenTheLinkIsLost() throws Exception {
        // The singletons are static and outlive a test, so they are reset before use.
        JieliTestSupport.reset();
        BluetoothDevice device = JieliTestSupport.device(RuntimeEnvironment.getApplication(), MAC);
        List<String> events = new ArrayList<>();
        ConnectCallback connectCallback = (d, status) -> events.add("status " + status);
        DeviceManager.JieliWatchCallback watchCallback = new DeviceManager.JieliWatchCallback() {
            @Override
            public void onReady() {
                events.add("ready");
            }

            @Override
            public void onError() {
                events.add("error");
            }
        };

        // what the presenter's connectWatch does
        JieliBluetoothManager otaManager = JieliBluetoothManager.getInstance();
        DeviceManager watchManager = DeviceManager.getInstance();
        watchManager.setWatchCallback(watchCallback);
        otaManager.registerCallback(connectCallback);
        otaManager.connect(device);
        idle();
        // The first connect creates the only GATT so far.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).notifyConnection(MAC);
        idle();
        assertEquals(Arrays.asList("status 1", "status 2", "ready"), events);
        assertEquals(device, watchManager.getConnectedDevice());

        // a second face in the same visit: the link is up, so the watch is ready at once
        events.clear();
        // The callbacks are registered again, as for a second face; connecting while already
        // linked gives connected and ready at once, with no connecting status.
        watchManager.setWatchCallback(watchCallback);
        otaManager.registerCallback(connectCallback);
        otaManager.connect(device);
        idle();
        assertEquals(Arrays.asList("status 2", "ready"), events);
        // No new GATT is opened for the existing link.
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());

        events.clear();
        shadowOf(gatt).notifyDisconnection(MAC);
        idle();
        assertEquals(Arrays.asList("status 0", "error"), events);
        // A lost link clears the connected device.
        assertNull(watchManager.getConnectedDevice());

        // leaving the screen: disconnect, release, destroy report no error
        otaManager.connect(device);
        idle();
        // The reconnect after the drop opens a second GATT, at index 1.
        shadowOf(shadowOf(device).getBluetoothGatts().get(1)).notifyConnection(MAC);
        idle();
        // Cleared after the reconnect, so only teardown callbacks could appear in the check below.
        events.clear();
        otaManager.disconnect(watchManager.getConnectedDevice());
        watchManager.release();
        otaManager.destroy();
        idle();
        assertEquals(new ArrayList<String>(), events);
        assertNull(watchManager.getConnectedDevice());
    }
}
