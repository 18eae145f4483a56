/*
 * Stand-in for the maker's app server (ApiRetrofit.BASE_URL), a small HTTP server on the JDK's
 * com.sun.net.httpserver. It answers each endpoint of http.Api from the data files under
 * stubs/server/data and the request it gets, and serves the files its answers point to
 * (data/files: firmware packages, watch faces). Runs and tests start it with startForApp().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class ApiServer {

    /** The system property ApiRetrofit reads its base URL from. */
    public static final String BASE_URL_PROPERTY = "api.base_url";
    /** The data files, relative to the project folder (the working folder of runs and tests). */
    public static final File DEFAULT_DATA_DIR = new File("stubs/server/data");

    private final HttpServer http;
    private final File dataDir;
    private final File uploadDir;

    private ApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.uploadDir = Files.createTempDirectory("lookfit-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        json("/user/getLastAppUpgradeLog", this::firmware);
        json("/device/getDeviceFunByBrandCode", req -> byKey("functions.json", req, "brandCode"));
        json("/app/weather/getHeFengLiveWeather", req -> weather(req, false));
        json("/app/weather/getHeFengForecastWeather", req -> weather(req, true));
        json("/app/package/select/list", this::watchFaces);
        json("/wechat/getCode", this::weChatCode);
        http.createContext("/app/log/upload", exchange -> respond(exchange, upload(exchange)));
        http.createContext("/app/log/multi/upload", exchange -> respond(exchange, upload(exchange)));
        http.createContext("/files/", this::serveFile);
        http.start();
    }

    /** Starts a server on 127.0.0.1 with a free port, answering from the given data folder. */
    public static ApiServer start(File dataDir) throws IOException {
        return new ApiServer(dataDir);
    }

    /** Starts a server on the default data and points ApiRetrofit at it (before ApiRetrofit.init). */
    public static ApiServer startForApp() throws IOException {
        ApiServer server = start(DEFAULT_DATA_DIR);
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Where the log uploads are stored. */
    public File getUploadDir() {
        return uploadDir;
    }

    public void stop() {
        http.stop(0);
    }

    private interface JsonAnswer {
        JsonElement answer(JsonObject request) throws IOException;
    }

    /** A JSON POST endpoint: the request body in, BaseEntity {"code","msg","data"} out. */
    private void json(String path, JsonAnswer answer) {
        http.createContext(path, exchange -> {
            JsonObject request;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement body = JsonParser.parseReader(reader);
                request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                respond(exchange, entity(400, "bad request", JsonNull.INSTANCE));
                return;
            }
            respond(exchange, entity(200, "success", answer.answer(request)));
        });
    }

    private static JsonObject entity(int code, String msg, JsonElement data) {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("msg", msg);
        object.add("data", data == null ? JsonNull.INSTANCE : data);
        return object;
    }

    private static void respond(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement read(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The entry of a keyed data file for the request's value of the key, else its "default". */
    private JsonElement byKey(String file, JsonObject request, String key) throws IOException {
        JsonObject table = read(file).getAsJsonObject();
        JsonElement entry = table.get(text(request, key));
        return entry != null ? entry.deepCopy() : table.has("default") ? table.get("default").deepCopy() : JsonNull.INSTANCE;
    }

    /** The newest package for "lookfit.<device>"; url is the folder it is served from. */
    private JsonElement firmware(JsonObject request) throws IOException {
        JsonElement entry = byKey("firmware.json", request, "packageName");
        if (!entry.isJsonObject()) {
            return JsonNull.INSTANCE;
        }
        JsonObject bean = entry.getAsJsonObject();
        File file = new File(dataDir, "files/firmware/" + text(bean, "apkName"));
        bean.addProperty("packageName", text(request, "packageName"));
        bean.addProperty("url", baseUrl() + "files/firmware/");
        bean.addProperty("crtTime", file.lastModified());
        return bean;
    }

    /** Watch faces for the request's appType (the watch's adapt number); paths become URLs. */
    private JsonElement watchFaces(JsonObject request) throws IOException {
        JsonElement list = byKey("watchfaces.json", request, "appType");
        JsonArray faces = new JsonArray();
        if (list.isJsonArray()) {
            for (JsonElement element : list.getAsJsonArray()) {
                JsonObject face = element.getAsJsonObject();
                face.addProperty("icon", baseUrl() + "files/" + text(face, "icon"));
                face.addProperty("url", baseUrl() + "files/" + text(face, "url"));
                faces.add(face);
            }
        }
        return faces;
    }

    /**
     * Weather of the station nearest to the request's lat/lon: temperatures in Celsius, or in
     * Fahrenheit for unit "i"; texts in the request's lang ("zh", else "en"). The forecast starts
     * today.
     */
    private JsonElement weather(JsonObject request, boolean forecast) throws IOException {
        double lat = Double.parseDouble(text(request, "lat"));
        double lon = Double.parseDouble(text(request, "lon"));
        boolean fahrenheit = "i".equals(text(request, "unit"));
        String lang = "zh".equals(text(request, "lang")) ? "zh" : "en";
        JsonObject station = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : read("weather.json").getAsJsonObject().getAsJsonArray("stations")) {
            JsonObject candidate = element.getAsJsonObject();
            double dLat = candidate.get("lat").getAsDouble() - lat;
            double dLon = candidate.get("lon").getAsDouble() - lon;
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                station = candidate;
            }
        }
        if (station == null) {
            return JsonNull.INSTANCE;
        }
        if (!forecast) {
            JsonObject now = new JsonObject();
            now.addProperty("obsTime", LocalDateTime.now().withNano(0).toString());
            now.addProperty("temp", temperature(station.get("temp").getAsInt(), fahrenheit));
            now.addProperty("text", station.getAsJsonObject("text").get(lang).getAsString());
            now.addProperty("icon", text(station, "icon"));
            now.addProperty("humidity", station.get("humidity").getAsInt());
            now.addProperty("windDir", station.getAsJsonObject("windDir").get(lang).getAsString());
            return now;
        }
        JsonArray days = new JsonArray();
        LocalDate day = LocalDate.now();
        for (JsonElement element : station.getAsJsonArray("forecast")) {
            JsonObject source = element.getAsJsonObject();
            JsonObject detail = new JsonObject();
            detail.addProperty("fxDate", day.format(DateTimeFormatter.ISO_LOCAL_DATE));
            detail.addProperty("tempMax", temperature(source.get("tempMax").getAsInt(), fahrenheit));
            detail.addProperty("tempMin", temperature(source.get("tempMin").getAsInt(), fahrenheit));
            detail.addProperty("textDay", source.getAsJsonObject("text").get(lang).getAsString());
            detail.addProperty("iconDay", text(source, "icon"));
            days.add(detail);
            day = day.plusDays(1);
        }
        return days;
    }

    private static int temperature(int celsius, boolean fahrenheit) {
        return fahrenheit ? Math.round(celsius * 9f / 5f + 32f) : celsius;
    }

    /** The WeChat sport binding code: the data file's link with the request's fields as query. */
    private JsonElement weChatCode(JsonObject request) throws IOException {
        StringBuilder code = new StringBuilder(text(read("wechat.json").getAsJsonObject(), "bindUrl"));
        char separator = '?';
        for (Map.Entry<String, JsonElement> field : request.entrySet()) {
            code.append(separator).append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue().isJsonPrimitive() ? field.getValue().getAsString()
                            : field.getValue().toString(), "UTF-8"));
            separator = '&';
        }
        return new Gson().toJsonTree(code.toString());
    }

    /** Stores each file part of a multipart upload; data is the stored names, comma separated. */
    private JsonObject upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
            return entity(400, "multipart body expected", JsonNull.INSTANCE);
        }
        byte[] body = readAll(exchange.getRequestBody());
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        List<String> stored = new ArrayList<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("filename=\"");
            if (nameAt >= 0) {
                String name = new File(headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10))).getName();
                File file = new File(uploadDir, name);
                Files.write(file.toPath(), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                stored.add(name);
            }
            start = next;
        }
        return stored.isEmpty() ? entity(400, "no file part", JsonNull.INSTANCE)
                : entity(200, "success", new Gson().toJsonTree(String.join(",", stored)));
    }

    /** GET of a file under data/files. */
    private void serveFile(HttpExchange exchange) throws IOException {
        File root = new File(dataDir, "files").getCanonicalFile();
        File file = new File(root, exchange.getRequestURI().getPath().substring("/files/".length())).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
