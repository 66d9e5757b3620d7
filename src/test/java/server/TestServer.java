/*
 * Starts one StubServer on first use, on ApiConfig.baseUrl's port, and hands every caller that
 * same instance. synchronized keeps two threads from starting it twice.
 */
package server;

import com.obtezo.zuoyeshenqi.afanti.utils.ApiConfig;

import java.net.URI;

/**
 * The server stand-in for tests: started once, on the port of the app's own setting
 * (ApiConfig.baseUrl, from the system property obtezo.server), and kept for the whole run.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            // URI.getPort gives -1 when the URL names no port.
            server = StubServer.start(URI.create(ApiConfig.baseUrl).getPort());
        }
        return server;
    }
}
