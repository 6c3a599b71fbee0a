// Stand-in for the crew training-certificate backend that http/ApiService calls (the real server is
// not part of the project): a small HTTP server on 127.0.0.1 answering the trainCertificate/* calls
// from a data file of crew members (crew-data.json beside this file), in the envelope that
// http/ResponseDataConverterFactory unwraps. The login password arrives RSA-encrypted with the public
// key of utils/RSAEncrypt and is decrypted with the matching private key (rsa-private.pem beside the
// data file). Uploaded photos are kept in memory for as long as the server runs.
package com.obradex.caac.fatc.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Each request whose path contains /trainCertificate/ goes, by the text after that prefix, to one
 * handler; query parameters and form-body fields are merged, with a body value replacing a query
 * value of the same name. Handlers only read the crew array of the data file and return a payload,
 * which handle wraps with status 0; an unknown call gets a 404 and any RuntimeException a 500. The
 * only state that changes while running is uploadedPhotos, which photo consults before the file's
 * own photos.
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 8089;

    public static final String DEFAULT_DATA_FILE = "stubs/com/obradex/caac/fatc/backend/crew-data.json";

    private static final String PATH_PREFIX = "/trainCertificate/";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;

    private final PrivateKey privateKey;

    private final HttpServer server;

    private final ExecutorService workers;

    /** Photos uploaded while running: "account/photoType" -> Base64 image. */
    private final Map<String, String> uploadedPhotos = new ConcurrentHashMap<>();

    /**
     * @param port     port on 127.0.0.1; 0 picks a free one (see getPort)
     * @param dataFile the crew data; rsa-private.pem is read from the same folder
     */
    public BackendServer(int port, File dataFile) throws IOException, GeneralSecurityException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        privateKey = readPrivateKey(new File(dataFile.getAbsoluteFile().getParentFile(), "rsa-private.pem"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(workers);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        workers.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to give Retrofit (R.string.appstore_host has the same form). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Arguments: [port, default 8089] [data file, default DEFAULT_DATA_FILE]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataFile = new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        BackendServer backend = new BackendServer(port, dataFile);
        backend.start();
        System.out.println("backend stand-in on " + backend.getBaseUrl() + " serving " + dataFile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // lastIndexOf lets any prefix stand before /trainCertificate/, so
            // /api/trainCertificate/loginAuth is routed to loginAuth as well.
            int at = path.lastIndexOf(PATH_PREFIX);
            JsonObject payload = null;
            if (at >= 0) {
                Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
                if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                    try (InputStream in = exchange.getRequestBody()) {
                        params.putAll(parseForm(new String(readAll(in), StandardCharsets.UTF_8)));
                    }
                }
                payload = answer(path.substring(at + PATH_PREFIX.length()), params);
            }
            if (payload == null) {
                send(exchange, 404, "{\"status\":404,\"msg\":\"no such call: " + path + "\",\"message\":\"\"}");
                return;
            }
            JsonObject envelope = new JsonObject();
            envelope.addProperty("status", 0);
            envelope.addProperty("msg", "");
            envelope.addProperty("message", "");
            envelope.add("data", payload);
            send(exchange, 200, gson.toJson(envelope));
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"status\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\",\"message\":\"\"}");
        }
    }

    /** The payload for one call, or null when the call is unknown. */
    private JsonObject answer(String call, Map<String, String> p) {
        switch (call) {
            case "loginAuth":
                return loginAuth(p.get("userName"), p.get("password"));
            case "queryCrewTrainCertAirInfo":
                return queryCrewTrainCertAirInfo(p.get("userName"));
            case "queryEmployeeImage":
                return queryEmployeeImage(p.get("empId"), p.get("width"), p.get("height"));
            case "queryPhotoByType":
                return queryPhotoByType(p.get("item"));
            case "uploadPhotos":
                return uploadPhotos(p.get("userName"), p.get("photoType"), p.get("photoBytes"));
            case "queryCrewLastPlan":
                return queryCrewLastPlan(p.get("crewId"));
            case "queryCrewTrainData":
                return queryCrewTrainData(p.get("crewId"));
            case "updateNotification":
                return updateNotification(p.get("type"));
            default:
                return null;
        }
    }

    private JsonObject loginAuth(String userName, String encryptedPassword) {
        JsonObject crew = crewByAccount(userName);
        String password = decrypt(encryptedPassword);
        // An unknown account, a password that does not decrypt and a wrong password all give the
        // same failure, so the answer does not tell them apart.
        if (crew == null || password == null || !password.equals(crew.get("password").getAsString())) {
            return failure("用户名或密码错误");
        }
        JsonObject info = new JsonObject();
        info.addProperty("userName", crew.get("account").getAsString());
        info.addProperty("crewCode", crew.get("crewCode").getAsString());
        JsonObject payload = success();
        payload.add("crewBasicInfo", info);
        return payload;
    }

    /**
     * The certificate as stored, plus the login name it belongs to, the time of this query as the
     * last browse time, and its validity: VALID until the next recurrent training date has passed.
     */
    private JsonObject queryCrewTrainCertAirInfo(String userName) {
        JsonObject crew = crewByAccount(userName);
        if (crew == null) {
            return failure("未找到该用户的合格证信息");
        }
        JsonObject cert = crew.getAsJsonObject("certificate").deepCopy();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        cert.addProperty("crewUserName", crew.get("account").getAsString());
        cert.addProperty("lastBrowseTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        // The yyyy-MM-dd form sorts as text in date order, so the certificate stays VALID on the
        // recurrent training date itself and turns INVALID the day after.
        cert.addProperty("checkValid",
                today.compareTo(cert.get("nextRecurrentTrainDate").getAsString()) <= 0 ? "VALID" : "INVALID");
        JsonObject payload = success();
        payload.add("crewTrainCertDto", cert);
        return payload;
    }

    /** The crew member's head photo, scaled to width x height when both are given. */
    private JsonObject queryEmployeeImage(String empId, String width, String height) {
        JsonObject crew = null;
        for (JsonElement e : data.getAsJsonArray("crew")) {
            // There is no break, so when several crew members share an ehrId the last one wins,
            // whereas crewByAccount returns the first.
            if (e.getAsJsonObject().getAsJsonObject("certificate").get("ehrId").getAsString().equals(empId)) {
                crew = e.getAsJsonObject();
            }
        }
        String image = crew == null ? null : photo(crew, "head");
        if (image == null) {
            return failure("未找到员工照片");
        }
        JsonObject info = new JsonObject();
        info.addProperty("image", scale(image, toInt(width), toInt(height)));
        JsonObject payload = success();
        payload.add("employeeInfo", info);
        return payload;
    }

    /**
     * item is {"userName":..,"photoType":..}. A photo on file answers code "0" with the image; none
     * answers success false with code "1" (the app then asks for a self-signature).
     */
    private JsonObject queryPhotoByType(String item) {
        JsonObject query;
        try {
            query = JsonParser.parseString(item).getAsJsonObject();
        } catch (RuntimeException e) {
            return failure("参数错误");
        }
        String photoType = query.has("photoType") ? query.get("photoType").getAsString() : null;
        JsonObject crew = crewByAccount(query.has("userName") ? query.get("userName").getAsString() : null);
        if (crew == null || photoType == null) {
            return failure("参数错误");
        }
        String image = photo(crew, photoType);
        JsonObject payload = image == null ? failure("暂无照片") : success();
        payload.addProperty("code", image == null ? "1" : "0");
        payload.addProperty("photoType", photoType);
        if (image != null) {
            payload.addProperty("data", image);
        }
        return payload;
    }

    private JsonObject uploadPhotos(String userName, String photoType, String photoBytes) {
        JsonObject crew = crewByAccount(userName);
        if (crew == null || photoType == null || photoBytes == null) {
            return failure("参数错误");
        }
        try {
            if (Base64.getDecoder().decode(photoBytes).length == 0) {
                return failure("照片为空");
            }
        } catch (IllegalArgumentException e) {
            return failure("照片数据无效");
        }
        // The key uses the account as stored rather than as sent, so an upload under a login name
        // typed in another case is still found by photo.
        uploadedPhotos.put(crew.get("account").getAsString() + "/" + photoType, photoBytes);
        return success();
    }

    private JsonObject queryCrewLastPlan(String crewId) {
        JsonObject crew = crewById(crewId);
        JsonObject payload = new JsonObject();
        payload.addProperty("state", crew != null);
        payload.addProperty("message", crew == null ? "未找到该机组人员" : "");
        if (crew != null) {
            payload.add("planList", crew.getAsJsonArray("plans").deepCopy());
            payload.add("trainingList", crew.getAsJsonArray("trainings").deepCopy());
        }
        return payload;
    }

    private JsonObject queryCrewTrainData(String crewId) {
        JsonObject crew = crewById(crewId);
        if (crew == null) {
            return failure("未找到该机组人员");
        }
        JsonObject payload = success();
        payload.add("trainingList", crew.getAsJsonArray("trainings").deepCopy());
        payload.add("quaTrainingList", crew.getAsJsonArray("quaTrainings").deepCopy());
        return payload;
    }

    private JsonObject updateNotification(String type) {
        JsonObject all = data.getAsJsonObject("notifications");
        if (type == null || all == null || !all.has(type)) {
            return failure("没有该平台的版本信息");
        }
        JsonObject payload = all.getAsJsonObject(type).deepCopy();
        payload.addProperty("success", true);
        return payload;
    }

    private JsonObject crewByAccount(String account) {
        if (account == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("crew")) {
            if (e.getAsJsonObject().get("account").getAsString().equalsIgnoreCase(account)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject crewById(String crewId) {
        for (JsonElement e : data.getAsJsonArray("crew")) {
            if (e.getAsJsonObject().getAsJsonObject("certificate").get("crewId").getAsString().equals(crewId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An uploaded photo first, else the one in the data file, else null. */
    private String photo(JsonObject crew, String photoType) {
        String uploaded = uploadedPhotos.get(crew.get("account").getAsString() + "/" + photoType);
        if (uploaded != null) {
            return uploaded;
        }
        JsonObject photos = crew.getAsJsonObject("photos");
        return photos != null && photos.has(photoType) ? photos.get(photoType).getAsString() : null;
    }

    /** The PNG scaled to width x height; unchanged when a size is missing or it does not decode. */
    private static String scale(String base64, int width, int height) {
        if (width <= 0 || height <= 0) {
            return base64;
        }
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
            if (src == null) {
                return base64;
            }
            // The result is always TYPE_INT_RGB written as PNG, so transparency in the source is
            // lost and a JPEG input comes back as PNG.
            BufferedImage dst = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = dst.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, width, height, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(dst, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException | IllegalArgumentException e) {
            return base64;
        }
    }

    /** The password in clear, or null when it is not a valid encryption under our key. */
    private String decrypt(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static PrivateKey readPrivateKey(File pem) throws IOException, GeneralSecurityException {
        String text = new String(Files.readAllBytes(pem.toPath()), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(text)));
    }

    private static JsonObject success() {
        JsonObject payload = new JsonObject();
        payload.addProperty("success", true);
        return payload;
    }

    private static JsonObject failure(String msg) {
        JsonObject payload = new JsonObject();
        payload.addProperty("success", false);
        payload.addProperty("msg", msg);
        return payload;
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Query string or form body; '+' stays '+' (the app's Base64 values hold it, spaces come as %20). */
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
