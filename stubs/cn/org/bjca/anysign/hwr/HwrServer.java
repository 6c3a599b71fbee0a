// Stand-in for the handwriting-recognition (HWR) server that BJCAAnySignOCRObj.recognition posts
// to (BJCAAnySignOCRCapture.IPAddress, path /HWR/RecvServlet); the real service is not part of the
// project. A small HTTP server on 127.0.0.1 that answers in the shapes the client sends and parses.
//
// Request: the JSON of BJCAAnySignHWRRoot; hwrInfo.text is the expected text as UTF-8 Base64,
// hwrInfo.strokes the writing as "x","y" pairs where the pair "-1","0" lifts the pen and "-1","-1"
// ends it, hwrInfo.hwrNum the number of candidates wanted (0: all).
// Answer: {"errCode":"0","result":[...]} where result holds decimal character codes and every
// candidate is closed by "0"; errCode "10003" for a body that is not JSON, "10002" when hwrInfo,
// its text or its strokes are missing, "10100" when nothing could be read.
//
// Rule (it reads no shapes): every stroke is read as one character of the expected text, so a
// writing of N strokes is read as each N-character stretch of that text, in order (for "张三": one
// stroke gives the candidates "张" and "三", two strokes give "张三"); a writing with more strokes
// than the text has characters, or with none, is not read.
package cn.org.bjca.anysign.hwr;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HwrServer {

    public static final String PATH = "/HWR/RecvServlet";

    private final HttpServer server;

    /** Requests answered so far, newest last (the JSON bodies as received). */
    public final List<String> requests = new ArrayList<>();

    /**
     * @param port port on 127.0.0.1; 0 picks a free one (see getAddress)
     */
    public HwrServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** The address to put into BJCAAnySignOCRCapture.IPAddress. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
        }
        String request = body.toString("UTF-8");
        synchronized (requests) {
            requests.add(request);
        }
        byte[] answer = answer(request).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    static JsonObject answer(String request) {
        JsonObject hwrInfo;
        try {
            JsonElement root = JsonParser.parseString(request);
            if (!root.isJsonObject()) return error("10003");
            JsonElement info = root.getAsJsonObject().get("hwrInfo");
            if (info == null || !info.isJsonObject()) return error("10002");
            hwrInfo = info.getAsJsonObject();
        } catch (RuntimeException e) {
            return error("10003");
        }
        if (!hwrInfo.has("text") || !hwrInfo.has("strokes") || !hwrInfo.get("strokes").isJsonArray()) {
            return error("10002");
        }
        String text;
        try {
            text = new String(Base64.getDecoder().decode(hwrInfo.get("text").getAsString()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return error("10003");
        }
        int strokes = countStrokes(hwrInfo.getAsJsonArray("strokes"));
        int[] chars = text.codePoints().toArray();
        if (strokes == 0 || strokes > chars.length) return error("10100");

        int wanted = hwrInfo.has("hwrNum") ? hwrInfo.get("hwrNum").getAsInt() : 0;
        Set<String> candidates = new LinkedHashSet<>();
        for (int from = 0; from + strokes <= chars.length; from++) {
            candidates.add(new String(chars, from, strokes));
        }
        JsonArray result = new JsonArray();
        int given = 0;
        for (String candidate : candidates) {
            if (wanted > 0 && given++ == wanted) break;
            candidate.codePoints().forEach(c -> result.add(String.valueOf(c)));
            result.add("0");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("errCode", "0");
        answer.add("result", result);
        return answer;
    }

    /** Runs of points between pen lifts ("-1","0") up to the end ("-1","-1"). */
    private static int countStrokes(JsonArray tokens) {
        int strokes = 0;
        boolean inStroke = false;
        for (int i = 0; i + 1 < tokens.size(); i += 2) {
            String x = tokens.get(i).getAsString(), y = tokens.get(i + 1).getAsString();
            if (x.equals("-1")) {
                inStroke = false;
                if (y.equals("-1")) break;
            } else if (!inStroke) {
                inStroke = true;
                strokes++;
            }
        }
        return strokes;
    }

    private static JsonObject error(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errCode", code);
        return answer;
    }
}
