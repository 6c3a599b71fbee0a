/*
 * Keeps at most one BackendServer running for the test JVM and remembers which data file it
 * serves. Tests asking for a different file restart the server, while those asking for the same
 * file reuse it. The folder variant copies and edits the default data, writes it next to a copy of
 * the key file, and serves it through the same start path. stop lets a test cut the app off from
 * the server.
 */
package com.obradex.caac.fatc;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obradex.caac.fatc.backend.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

/**
 * The backend stand-in at the address the app's R.string.appstore_host names (127.0.0.1:8089),
 * started once for the test JVM. Crew members: crew01 / Pass1234 (complete), crew02 / Crew@2024
 * (no self-signature). Every test that needs the backend goes through here, so that one server
 * holds the port.
 */
public final class TestBackend {

    private static BackendServer server;
    private static File serving;

    public static BackendServer start() throws Exception {
        return start(new File(BackendServer.DEFAULT_DATA_FILE));
    }

    /** Serves the given data file, restarting the server when it served another. */
    public static synchronized BackendServer start(File dataFile) throws Exception {
        // File.equals compares paths, so two different paths to the same file still count as
        // different and cause a restart.
        if (server != null && !dataFile.equals(serving)) {
            stop();
        }
        if (server == null) {
            // The port is always DEFAULT_PORT, which is why a different data file needs the old
            // server stopped first.
            server = new BackendServer(BackendServer.DEFAULT_PORT, dataFile);
            server.start();
            serving = dataFile;
        }
        return server;
    }

    /** Serves a copy of the default data, written to the folder after the edit changed it. */
    public static BackendServer start(File folder, Consumer<JsonObject> edit) throws Exception {
        Path data = Paths.get(BackendServer.DEFAULT_DATA_FILE);
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(json);
        Files.write(folder.toPath().resolve("crew-data.json"), json.toString().getBytes(StandardCharsets.UTF_8));
        // The key file is copied next to the new data file, replacing any earlier copy, because
        // the data is now served from the folder instead of the default directory.
        Files.copy(data.resolveSibling("rsa-private.pem"), folder.toPath().resolve("rsa-private.pem"),
                StandardCopyOption.REPLACE_EXISTING);
        return start(new File(folder, "crew-data.json"));
    }

    /** Crew 1001 (crew01) in the data that start(folder, edit) hands to its edit. */
    public static JsonObject crew1001(JsonObject data) {
        // Takes the first entry of the crew array, so the default data must list crew 1001 first.
        return data.getAsJsonArray("crew").get(0).getAsJsonObject();
    }

    /** Stops the backend: the app's next calls fail to connect. */
    public static synchronized void stop() {
        // Does nothing when no server is running, so tests can stop the server in @After whether
        // or not they started one.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private TestBackend() {
    }
}
