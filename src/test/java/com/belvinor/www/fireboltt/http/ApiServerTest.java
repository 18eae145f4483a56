/*
 * Starts a local ApiServer once for the class, builds the app's Retrofit client against it and
 * calls each Api endpoint. Every call blocks on the Observable's first emission, then checks the
 * decoded bean, downloads any URL the answer names, or looks at what the server stored. The server
 * and its upload directory are shared by all tests in the class.
 */
package com.belvinor.www.fireboltt.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvinor.www.fireboltt.http.bean.DeviceFunBean;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.http.bean.WatchFaceBean;
import com.belvinor.www.fireboltt.http.bean.WeatherBean;
import com.belvinor.www.fireboltt.http.bean.WeatherDetailBean;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * One call per endpoint of Api, through the app's Retrofit client pointed at the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

    /**
     * Static because it is started once before all tests and stopped after all of them.
     */
    private static ApiServer server;
    private Api api;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // The application context is handed to ApiRetrofit before any client is built from it.
        ApiRetrofit.init(RuntimeEnvironment.getApplication());
        // A client of its own, so the base URL is read now whatever client other tests built.
        api = new ApiRetrofit().getApi();
    }

    /**
     * Endpoints take raw request bodies; this OkHttp call encodes the string in the charset named
     * by the media type.
     */
    private static RequestBody json(String body) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), body);
    }

    /**
     * Fetches a URL in full; try-with-resources closes the stream even when the read fails.
     */
    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void firmwareCheckPointsAtAServedPackage() throws Exception {
        BaseEntity<UpgradeFirmwareBean> entity = api.getFirmwareServerBean(
                json("{\"packageName\":\"lookfit.12\",\"performType\":\"APP\"}")).blockingFirst();
        UpgradeFirmwareBean bean = entity.getData();
        assertTrue(entity.isSuccess());
        assertEquals(1100, bean.getVersion());
        assertEquals("lookfit.12", bean.getPackageName());
        // The served URL is a base to which the file name is appended, and the downloaded bytes
        // must equal the firmware file on disk of that name.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/firmware/" + bean.getApkName()).toPath()),
                download(bean.getUrl() + bean.getApkName()));
    }

    @Test
    public void functionListNamesTheCommands() {
        List<DeviceFunBean> functions = api.getDeviceFunByBrandCode(json("{\"brandCode\":\"12\"}")).blockingFirst().getData();
        // Only checks that some function entry carries command "24", not the list's order or
        // length.
        assertTrue(functions.stream().anyMatch(f -> "24".equals(f.getFuncCmd())));
    }

    @Test
    public void liveWeatherFollowsUnitAndLanguage() {
        WeatherBean bean = api.getWeatherServerBean(json("{\"lang\":\"zh\",\"lat\":\"39.9\",\"lon\":\"116.4\",\"unit\":\"i\"}"))
                .blockingFirst().getData();
        // The bean's toString is passed as the failure message so a mismatch shows the whole bean;
        // the check needs the imperial temperature and the Chinese weather text together.
        assertTrue(bean.toString(), bean.toString().contains("temp=54,") && bean.toString().contains("晴"));
    }

    @Test
    public void forecastStartsToday() {
        List<WeatherDetailBean> days = api.getWeatherServerDetailBean(
                json("{\"lang\":\"en\",\"lat\":\"22.5\",\"lon\":\"114.1\",\"unit\":\"m\"}")).blockingFirst().getData();
        assertEquals(3, days.size());
        // LocalDate.now() prints as yyyy-MM-dd, so the first forecast day must carry today's date.
        assertTrue(days.get(0).toString(), days.get(0).toString().contains("fxDate='" + LocalDate.now() + "', tempMax=30"));
    }

    @Test
    public void watchFacesAreServed() throws Exception {
        List<WatchFaceBean> faces = api.getWatchFaceBeanList(json("{\"performType\":\"APP\",\"appType\":\"12\"}"))
                .blockingFirst().getData();
        assertEquals(2, faces.size());
        // The first face file is 4096 bytes and its icon is non-empty, both fetched from the URLs
        // in the answer.
        assertEquals(4096, download(faces.get(0).getUrl()).length);
        assertTrue(download(faces.get(0).getIcon()).length > 0);
    }

    @Test
    public void weChatCodeCarriesTheRequest() {
        String code = api.getWeChatSportQRCodeBean(json("{\"mac\":\"C0:11:22:33:44:55\"}")).blockingFirst().getData();
        // The returned code is a URL carrying the request's mac, with each colon percent-encoded
        // as %3A.
        assertEquals("https://wechat.sport.example/bind?mac=C0%3A11%3A22%3A33%3A44%3A55", code);
    }

    @Test
    public void logUploadsAreStored() throws Exception {
        RequestBody text = RequestBody.create(MediaType.parse("text/plain"), "line 1\n");
        // A single multipart file part; the answer data is the stored file name.
        BaseEntity<String> one = api.uploadLogToServer(RequestBody.create(MediaType.parse("text/plain"), "log"),
                MultipartBody.Part.createFormData("file", "a.log", text)).blockingFirst();
        Map<String, RequestBody> parts = new HashMap<>();
        // Putting a quote and filename into the map key makes the part's Content-Disposition carry
        // a file name, so each entry is stored as a file of that name.
        parts.put("file\"; filename=\"b.log", text);
        parts.put("file2\"; filename=\"c.log", text);
        BaseEntity<String> many = api.uploadLogToServer(parts).blockingFirst();
        assertEquals("a.log", one.getData());
        // The multi-part answer lists the stored names separated by commas, one per part.
        assertEquals(2, many.getData().split(",").length);
        // The server wrote the part's exact text into its upload directory under the given name.
        assertEquals("line 1\n", new String(Files.readAllBytes(new File(server.getUploadDir(), "c.log").toPath())));
    }
}
