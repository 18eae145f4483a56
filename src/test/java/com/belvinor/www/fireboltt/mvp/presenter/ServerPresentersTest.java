package com.belvinor.www.fireboltt.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvinor.www.fireboltt.contract.FirmwareView;
import com.belvinor.www.fireboltt.contract.ToastView;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.util.SpUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ApiServer;

/**
 * D3 and D14 through the models that ask the server (stand-in): the firmware check of the scan
 * screen and the WeChat sport code of the watch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerPresentersTest {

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
        PresenterTestSupport.start(app);
    }

    @After
    public void tearDown() {
        PresenterTestSupport.stop();
    }

    @Test
    public void scanScreenGetsAndKeepsTheServersFirmware() {
        new FirmwarePresenter(PresenterTestSupport.Calls.view(FirmwareView.class, app, calls)).startUpgrade(9999);
        UpgradeFirmwareBean firmware = calls[0].arg("showUpgradeInfo");
        assertEquals("firmware_v1100.bin", firmware.getApkName());
        assertTrue(((String) SpUtils.getFromFile(app, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "")).contains("firmware_v1100.bin"));
    }

    @Test
    public void weChatCodeIsAskedForTheBoundWatch() {
        SpUtils.put(app, "mac", "C0:11:22:33:44:55");
        new QrCodePresenter(PresenterTestSupport.Calls.view(ToastView.class, app, calls)).requestQrCode();
        String url = calls[0].arg("showMessage");
        assertTrue(url, url.startsWith("https://wechat.sport.example/bind?") && url.contains("=C01122334455"));
    }
}
