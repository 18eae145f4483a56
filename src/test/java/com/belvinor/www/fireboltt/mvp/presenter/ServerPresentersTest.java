/*
 * Starts a local ApiServer once for the class and runs three presenters against it with recording
 * views. They cover the firmware check, the sport binding code for the stored watch address, and
 * the watch-face list followed by a download. Each test checks what the view was shown, and where
 * the presenter caches the answer, what landed in SpUtils.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvinor.www.fireboltt.contract.FirmwareView;
import com.belvinor.www.fireboltt.contract.ToastView;
import com.belvinor.www.fireboltt.contract.WatchFaceView;
import com.belvinor.www.fireboltt.http.bean.WatchFaceBean;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.util.SpUtils;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * The models that ask the server (stand-in): the firmware check of the
 * scan screen, the watch-face catalogue and download, and the WeChat sport code of the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPresentersTest {

    /**
     * Shared by all tests: started before the first and stopped after the last.
     */
    private static ApiServer server;
    private final PresenterTestSupport.Calls[] calls = new PresenterTestSupport.Calls[1];
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Opens a fresh database and runs Rx on the calling thread, so each request below has
        // answered when the presenter call returns.
        PresenterTestSupport.start(app);
    }

    @After
    public void tearDown() {
        PresenterTestSupport.stop();
    }

    @Test
    public void scanScreenGetsAndKeepsTheServersFirmware() {
        new FirmwarePresenter(PresenterTestSupport.Calls.view(FirmwareView.class, app, calls)).requestFirmwareInfo(9999);
        UpgradeFirmwareBean firmware = calls[0].arg("showUpgradeInfo");
        assertEquals("firmware_v1100.bin", firmware.getApkName());
        // The answer is also kept as a string under FIRMWARE_INFO_SERVICE in the FIRMWARE_INFO
        // file.
        assertTrue(((String) SpUtils.getFromFile(app, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "")).contains("firmware_v1100.bin"));
    }

    @Test
    public void weChatCodeIsAskedForTheBoundWatch() {
        SpUtils.put(app, "mac", "C0:11:22:33:44:55");
        new QrCodePresenter(PresenterTestSupport.Calls.view(ToastView.class, app, calls)).requestQrCode();
        String url = calls[0].arg("showMessage");
        // The address is sent without its colons, so C0:11:22:33:44:55 becomes C01122334455.
        assertTrue(url, url.startsWith("https://wechat.sport.example/bind?") && url.contains("=C01122334455"));
    }

    @Test
    public void watchFaceCatalogueThenAPickIsDownloaded() throws Exception {
        WatchFacePresenter presenter = new WatchFacePresenter(PresenterTestSupport.Calls.view(WatchFaceView.class, app, calls));
        // The number given also ends the cache key checked below: 10000 + 9999 = 19999.
        presenter.requestWatchFaceList(10000 + 9999);
        List<WatchFaceBean> faces = calls[0].arg("showWatchFaces");
        assertEquals(2, faces.size());
        assertTrue(((String) SpUtils.get(app, "watch_face_list_info_server19999", "")).contains("dial_WATCH1.bin"));

        // Not on the phone yet: the screen is told to download it.
        presenter.applyWatchFace(faces.get(0));
        String url = calls[0].arg("showWatchFaceToDownload");
        assertEquals(faces.get(0).getUrl(), url);
        // The download does not finish within this call, so the loop waits up to 100 × 50 ms, that
        // is 5 s, for showWatchFaceDownloaded.
        presenter.startDownloadWatchFace(url);
        for (int i = 0; i < 100 && !calls[0].names.contains("showWatchFaceDownloaded"); i++) {
            Thread.sleep(50);
        }
        // Its argument is the path of the saved file, which is named after the face.
        File file = new File(calls[0].<String>arg("showWatchFaceDownloaded"));
        assertEquals("dial_WATCH1.bin", file.getName());
        assertTrue(file.length() > 0);
    }
}
