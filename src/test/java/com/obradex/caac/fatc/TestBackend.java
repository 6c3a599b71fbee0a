package com.obradex.caac.fatc;

import com.obradex.caac.fatc.backend.BackendServer;

import java.io.File;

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
        if (server != null && !dataFile.equals(serving)) {
            stop();
        }
        if (server == null) {
            server = new BackendServer(BackendServer.DEFAULT_PORT, dataFile);
            server.start();
            serving = dataFile;
        }
        return server;
    }

    /** Stops the backend: the app's next calls fail to connect. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private TestBackend() {
    }
}
