/*
 * Runs a file transfer to a simulated watch under Robolectric and checks both what the task
 * reports and what the watch ends up holding. Each test first links its own fake device through
 * `UpgradeViewModel`, then writes zero-filled files into a temporary folder and runs a
 * `BatchSyncTask` over them. The transfer only moves while the main looper runs, so the test
 * either idles it fully or steps it one task at a time. Task callbacks append to the shared
 * `events` list, and `watchFiles` reads the watch's file list back afterwards.
 */
package com.belvinor.www.fireboltt.tool.jieli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belvinor.www.fireboltt.ota.jieli.JieliTestSupport;
import com.belvinor.www.fireboltt.ota.jieli.UpgradeViewModel;
import com.belvinor.www.fireboltt.ota.jieli.watch.DeviceManager;
import com.belvinor.www.fireboltt.tool.jieli.task.FileSyncTask;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_filebrowse.FileBrowseManager;
import com.jieli.jl_filebrowse.bean.SDCardBean;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Music to the watch as the music screens send it: linked through UpgradeViewModel, a batch of files in packets. */
@RunWith(RobolectricTestRunner.class)
public class FileSyncTaskTest {
    /**
     * `TemporaryFolder` gives each test its own fresh files and deletes them when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by `link`, so `link` must run before any `FileSyncTaskBuilder` or `FileSyncTask` is
     * built from it.
     */
    private SDCardBean storage;
    /**
     * Shared by `Recorder` and the second test's watch callback; the tests assert the exact order
     * of its entries.
     */
    private final List<String> events = new ArrayList<>();

    /** Records what the task tells the screen's log dialog. */
    private class Recorder implements SyncTask.TaskListener, SyncTask.LogListener, BatchSyncTask.BatchListener {
        @Override
        public void onBegin() {
            events.add("begin");
        }

        @Override
        public void onProgress(float progress) {
            // Two decimals make progress comparable as exact strings, e.g. 4096 of 10000 bytes
            // gives "40.96".
            events.add(String.format("%.2f", progress));
        }

        @Override
        public void onFinish(int code, String message) {
            events.add("finish " + code);
        }

        @Override
        public void onLog(String line) {
        }

        @Override
        public void onFileStart(int index, int total) {
            // The index is zero-based, so the first of two files shows as "file 0/2".
            events.add("file " + index + "/" + total);
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due now; the Bluetooth callbacks and
        // packet sends advance only through this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Links to a watch of its own (the watch's files outlive a test) as the music screen does. */
    private BluetoothDevice link(String mac) throws Exception {
        // The order is reset, then create the device, then connect, then report the connection;
        // `get(0)` below relies on `connect` having opened a GATT during the first idle.
        JieliTestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = JieliTestSupport.device(app, mac);
        new UpgradeViewModel(app).connect(null, mac);
        idle();
        // Reports the first GATT as connected; the idle after it lets the connection callbacks
        // finish before storage is read.
        shadowOf(shadowOf(device).getBluetoothGatts().get(0)).notifyConnection(mac);
        idle();
        // Takes the first online storage, which only exists once the link is complete; both file
        // tasks are built against it.
        storage = FileBrowseManager.getInstance().getOnlineDev().get(0);
        return device;
    }

    private String file(String name, int size) throws Exception {
        File file = folder.newFile(name);
        // Only the size matters to the assertions, so the file holds that many zero bytes.
        Files.write(file.toPath(), new byte[size]);
        return file.getPath();
    }

    private List<String> watchFiles() {
        List<String> names = new ArrayList<>();
        // The callback fires only while the looper runs, so `names` stays empty until the idle
        // below; an empty result therefore means the watch holds no files.
        DeviceManager.getInstance().listWatchList(new OnWatchOpCallback<ArrayList<FatFile>>() {
            @Override
            public void onSuccess(ArrayList<FatFile> files) {
                // Each entry is "NAME size"; the test expects the watch to report names in upper
                // case, e.g. "ONE.MP3 10000".
                for (FatFile f : files) names.add(f.getName() + " " + f.getSize());
            }

            @Override
            public void onFailed(BaseError error) {
                names.add("failed");
            }
        });
        idle();
        return names;
    }

    @Test
    public void aBatchSendsEachFileInPacketsWithItsProgress() throws Exception {
        link("C0:00:00:00:00:28");
        String first = file("one.mp3", 10000);
        String second = file("two.mp3", 5000);
        // built as the local music screen builds it
        BatchSyncTask batch = new BatchSyncTask.BatchSyncTaskBuilder(2, new FileSyncTask.FileSyncTaskBuilder(storage, first)).create();
        // The builder was given a count of 2 but only the first file's builder; this `add`
        // supplies the second entry.
        batch.add(new FileSyncTask(DeviceManager.getInstance(), storage, second));
        Recorder recorder = new Recorder();
        batch.setTaskListener(recorder);
        batch.setLogListener(recorder);
        batch.setBatchListener(recorder);
        batch.timeout = 3000;
        batch.startTask();
        // One idle runs the whole batch. In 4096-byte packets the first file reports 4096/10000 =
        // 40.96, then 8192/10000 = 81.92, then 100; the second reports 4096/5000 = 81.92, then
        // 100.
        idle();

        // 4 KiB packets: 10000 bytes in three, 5000 in two
        assertEquals(Arrays.asList("begin", "file 0/2", "40.96", "81.92", "100.00", "file 1/2", "81.92", "100.00", "finish 0"), events);
        // Both files arrive with their full byte counts.
        assertEquals(Arrays.asList("ONE.MP3 10000", "TWO.MP3 5000"), watchFiles());
    }

    @Test
    public void theLogDialogShowsTheTransferAndItsButtonStopsIt() throws Exception {
        BluetoothDevice device = link("C0:00:00:00:00:29");
        // the watch-face screen's callback
        DeviceManager.getInstance().setWatchCallback(new DeviceManager.JieliWatchCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onError() {
                events.add("link lost");
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Five packets of 4096 bytes, so each packet moves the one-file batch by 20%.
        SyncTask task = new BatchSyncTask.BatchSyncTaskBuilder(1, new FileSyncTask.FileSyncTaskBuilder(storage, file("long.mp3", 5 * 4096))).create();
        // as the local music screen starts it
        LogDialog dialog = new LogDialog(v -> task.stopTask());
        // The dialog takes every role the recorder had in the first test, so it receives begin,
        // progress, log and per-file events.
        task.setTaskListener(dialog);
        task.setLogListener(dialog);
        // The total comes from the batch's size, 1 here, which yields the "1/1" prefix on the
        // state line.
        dialog.setTotalCount(((BatchSyncTask) task).size());
        ((BatchSyncTask) task).setBatchListener(dialog);
        dialog.show(activity.getSupportFragmentManager(), LogDialog.class.getCanonicalName());
        // Idling lets the fragment create its view; `getView` below would otherwise find no
        // children.
        idle();
        assertTrue(dialog.getDialog().isShowing());
        // No idle follows, so the loop below can stop the transfer partway through.
        task.startTask();
        // The test expects the state line as child 0 and the button as child 3 of the dialog's
        // root view.
        TextView state = (TextView) ((ViewGroup) dialog.getView()).getChildAt(0);
        // Runs one looper task at a time until the text stops ending in " 0%"; the first change is
        // the first packet, "1/1  20%". If the text never changed, this loop would not end.
        while (state.getText().toString().endsWith(" 0%")) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        // the first of five packets sent when the button is pressed
        assertEquals("1/1  20%", state.getText().toString());
        // While the transfer runs, the button shows Cancel; after the stop it shows OK, and a
        // second click closes the dialog.
        Button button = (Button) ((ViewGroup) dialog.getView()).getChildAt(3);
        assertEquals(activity.getString(android.R.string.cancel), button.getText().toString());
        button.performClick();
        idle();
        assertEquals(activity.getString(android.R.string.ok), button.getText().toString());
        // A stopped transfer leaves no file behind on the watch.
        assertEquals(new ArrayList<String>(), watchFiles());
        button.performClick();
        idle();
        // After dismissal `getDialog` may be null, so both outcomes count as closed.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
        // stopping the transfer left the watch manager to the other screens
        shadowOf(shadowOf(device).getBluetoothGatts().get(0)).notifyDisconnection("C0:00:00:00:00:29");
        idle();
        // The disconnection reaches the other screen's callback exactly once.
        assertEquals(Collections.singletonList("link lost"), events);
    }
}
