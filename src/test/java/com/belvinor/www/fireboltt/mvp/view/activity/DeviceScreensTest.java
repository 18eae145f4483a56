package com.belvinor.www.fireboltt.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.connection.FakeWatch;
import com.belvinor.www.fireboltt.ota.jieli.watch.DeviceManager;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ApiServer;

/** Jobs D13-D22: the Device tab's screens, from the app's start, with the watch and the server played. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    private ApiServer server;

    @Before
    public void startServer() throws IOException {
        server = ApiServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the face in the list and confirms; the progress dialog. */
    private static AlertDialog pickFace(RecyclerView faces, int index) {
        ((ViewGroup) faces.getChildAt(index)).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FakeWatch.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static RecyclerView faceList(DeviceTab device) {
        Activity dial = device.tap(device.tab.findViewById(R.id.device_dial_push_layout));
        RecyclerView faces = dial.findViewById(R.id.dial_upgrade_recyclerView);
        FakeWatch.idleUntil(() -> faces.getChildCount() == 2);
        return faces;
    }

    @Test
    public void d13WatchFaceIsDownloadedAndPushedInPacketsThenTakenFromThePhone() throws Exception {
        DeviceTab device = new DeviceTab(1);
        RecyclerView faces = faceList(device);
        AlertDialog progress = pickFace(faces, 0);
        FakeWatch.idleUntil(() -> !progress.isShowing());
        assertEquals(faces.getContext().getString(R.string.string_dial_push_success), ShadowToast.getTextOfLatestToast());
        // Start with the size (4096 bytes), then 21 packets of 200 bytes at most, each acknowledged.
        List<byte[]> sent = device.watch.received.subList(device.watch.received.size() - 22, device.watch.received.size());
        assertArrayEquals(new byte[]{1, 1, 0, 0, 0x10, 0}, Arrays.copyOfRange(sent.get(0), 13, 19));
        byte[] last = sent.get(21);
        assertEquals(0x14, last[8]);
        assertArrayEquals(new byte[]{0, 21, 0, 21}, Arrays.copyOfRange(last, 13, 17));
        assertEquals(96, last.length - 20);

        // The downloaded face is found on the phone: no server needed the second time.
        server.stop();
        int before = device.watch.received.size();
        AlertDialog again = pickFace(faces, 0);
        FakeWatch.idleUntil(() -> !again.isShowing());
        assertEquals(before + 22, device.watch.received.size());
    }

    @Test
    public void d13JieliWatchFaceGoesThroughItsOwnLink() throws Exception {
        DeviceTab device = new DeviceTab(8);
        RecyclerView faces = faceList(device);
        AlertDialog progress = pickFace(faces, 1);
        // The app's link is dropped; half a second later the Jieli link is made.
        device.start.idle(500);
        device.watch.acceptConnection();
        // Downloaded, then handed to the watch 3 s later.
        File face = new File(faces.getContext().getExternalCacheDir(), "LookFit/dial/WATCH2");
        FakeWatch.idleUntil(() -> face.length() == 4096);
        FakeWatch.settle();
        assertTrue(progress.isShowing());
        device.start.idle(3000);
        assertFalse(progress.isShowing());
        assertEquals(faces.getContext().getString(R.string.string_dial_push_success), ShadowToast.getTextOfLatestToast());
        List<String> files = new ArrayList<>();
        DeviceManager.getInstance().listWatchList(new OnWatchOpCallback<ArrayList<FatFile>>() {
            @Override
            public void onSuccess(ArrayList<FatFile> list) {
                for (FatFile file : list) {
                    files.add(file.getPath() + " " + file.getSize());
                }
            }

            @Override
            public void onFailed(BaseError error) {
            }
        });
        FakeWatch.idle();
        assertTrue(files.toString(), files.contains("/WATCH2 4096"));
    }
}
