/*
 * Exercises UpgradeViewModel end to end under Robolectric: it links to a shadowed Jieli watch,
 * downloads firmware over HTTP from a local ApiServer, runs the update and releases the link, then
 * checks the failure paths. Each LiveData under test is observed into a list by an owner that
 * stays started, so the assertions see every emitted value in order. Callbacks posted to the main
 * looper run only when idle drains it, so each step that should produce a callback is followed by
 * idle or by accept. JieliTestSupport.reset runs before each test so the link singletons start
 * empty.
 */
package com.belvinor.www.fireboltt.ota.jieli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;

import com.belvinor.www.fireboltt.ota.jieli.bluetooth.ConnectStatus;
import com.jieli.jl_bt_ota.constant.ErrorCode;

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

import server.ApiServer;

/** The Jieli firmware update of the upgrade screen: link, download, update, and what a lost link does. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeViewModelTest {
    private static final String MAC = "C0:00:00:00:00:08";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private BluetoothDevice device;
    /**
     * Moved to STARTED at construction, because LiveData delivers only to observers whose owner is
     * at least started; without this, record would collect nothing.
     */
    private final LifecycleOwner owner = new LifecycleOwner() {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    };

    @Before
    public void setUp() throws Exception {
        JieliTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        device = JieliTestSupport.device(app, MAC);
    }

    /**
     * Returns a list that grows as data emits; if data already holds a value, observe delivers it
     * at once as the first entry.
     */
    private <T> List<T> record(LiveData<T> data) {
        List<T> values = new ArrayList<>();
        data.observe(owner, values::add);
        return values;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Completes the newest connect attempt, since the shadow keeps one BluetoothGatt per connect;
     * idling afterwards lets the posted connection callbacks reach the view model.
     */
    private BluetoothGatt accept() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        shadowOf(gatt).notifyConnection(MAC);
        idle();
        return gatt;
    }

    private static List<Integer> statuses(List<ConnectStatus> list) {
        List<Integer> out = new ArrayList<>();
        for (ConnectStatus status : list) out.add(status.getStatus());
        return out;
    }

    /**
     * Polls every 10 ms for at most 1000 rounds (about ten seconds), draining the main looper each
     * time. Returns the path, "error" after a failed download, or null if no value arrived in
     * time.
     */
    private static String waitForFile(UpgradeViewModel vm) throws InterruptedException {
        for (int i = 0; i < 1000 && vm.firmwareFile.getValue() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return vm.firmwareFile.getValue();
    }

    @Test
    public void downloadsTheFirmwareAndUpdatesTheLinkedWatch() throws Exception {
        // Serves the files under DEFAULT_DATA_DIR; it is stopped in finally so a failed assertion
        // does not leave it running.
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_DATA_DIR);
        try {
            UpgradeViewModel vm = new UpgradeViewModel.UpgradeViewModelFactory(app).create(UpgradeViewModel.class);
            List<ConnectStatus> status = record(vm.connectStatus);
            List<Boolean> result = record(vm.connectResult);
            List<OtaState> states = record(vm.otaState);

            // no device handed in: the saved address is used
            vm.connect(null, MAC);
            idle();
            accept();
            // Statuses are BluetoothProfile states, and the connected one must carry the device
            // looked up from MAC.
            assertEquals(Arrays.asList(BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_CONNECTED), statuses(status));
            assertEquals(device, status.get(1).getDevice());
            assertEquals(Arrays.asList(true), result);
            assertTrue(vm.isOtaReady());

            vm.downloadFirmware("v1.1.0", server.baseUrl() + "files/firmware/firmware_v1100.bin");
            String path = waitForFile(vm);
            assertArrayEquals(Files.readAllBytes(new File(ApiServer.DEFAULT_DATA_DIR, "files/firmware/firmware_v1100.bin").toPath()),
                    Files.readAllBytes(new File(path).toPath()));
            assertEquals(100, (int) vm.downloadProgress.getValue());

            vm.startOta(path);
            // One idle runs the whole update against the shadowed watch, so every state is
            // recorded by the time it returns.
            idle();
            List<String> steps = new ArrayList<>();
            for (OtaState state : states) {
                // Each state is flattened to state/upgradeType/rounded progress/stopReason, so the
                // whole sequence can be compared as strings.
                steps.add(state.getState() + "/" + state.getUpgradeType() + "/" + Math.round(state.getProgress()) + "/" + state.getStopReason());
            }
            // started, file checked, two 4 KiB blocks of firmware, done
            assertEquals(Arrays.asList("3/0/0/0", "4/1/100/0", "4/2/50/0", "4/2/100/0", "5/0/0/1"), steps);
            assertTrue(vm.isOtaReady());

            vm.release();
            idle();
            assertFalse(vm.isConnected());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedLinkALostLinkAndAFailedDownloadAreReported() throws Exception {
        // Built directly instead of through the factory.
        UpgradeViewModel vm = new UpgradeViewModel(app);
        List<Boolean> result = record(vm.connectResult);
        List<Boolean> rescan = record(vm.rescanEvent);
        List<OtaState> states = record(vm.otaState);

        vm.connect(device, MAC);
        // A failed first connect must give false in connectResult and leave rescanEvent empty.
        shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        assertEquals(Arrays.asList(false), result);
        assertTrue(rescan.isEmpty());

        // the link drops while the firmware is sent: the update stops with a retry allowed, and a scan is asked for
        vm.connect(device, MAC);
        idle();
        BluetoothGatt gatt = accept();
        File firmware = folder.newFile("fw.ufw");
        // Three 4 KiB blocks of zeros, so the transfer has not finished when the link drops.
        Files.write(firmware.toPath(), new byte[3 * 4096]);
        vm.startOta(firmware.getPath());
        shadowOf(gatt).notifyDisconnection(MAC);
        idle();
        OtaState last = states.get(states.size() - 1);
        assertEquals(OtaState.STATE_STOP, last.getState());
        assertEquals(OtaState.STOP_ERROR, last.getStopReason());
        assertEquals(ErrorCode.SUB_ERR_REMOTE_NOT_CONNECTED, last.getError().getSubCode());
        assertEquals(Arrays.asList(true), rescan);
        assertFalse(vm.isOtaReady());

        // Port 1 on the loopback address serves no firmware, so the download fails and
        // firmwareFile becomes "error" instead of a path.
        vm.downloadFirmware("v1.1.0", "http://127.0.0.1:1/firmware.bin");
        assertEquals("error", waitForFile(vm));
    }
}
