package standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the licence, account and app-update server that the app reaches through
 * app.remote.BaseApi. It runs on this machine and refuses every request: each POST is read and
 * answered with the server's rejection status "9", so no licence is fetched, installed or
 * registered, no account logs in and no update is offered. startLocal() points the app at it through the
 * system property "app.remote.baseUrl".
 */
public class LicenseServerStandIn extends NanoHTTPD {

    /**
     * The status the server sends when it rejects a request.
     */
    public static final String REFUSED = "9";

    private int requests;

    private LicenseServerStandIn() {
        super("127.0.0.1", 0);
    }

    /**
     * Starts the stand-in on a free local port and points the app's server address at it.
     */
    public static LicenseServerStandIn startLocal() throws IOException {
        LicenseServerStandIn server = new LicenseServerStandIn();
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("app.remote.baseUrl", "http://127.0.0.1:" + server.getListeningPort() + "/util/");
        return server;
    }

    @Override
    public void stop() {
        super.stop();
        System.clearProperty("app.remote.baseUrl");
    }

    /**
     * How many requests were refused so far.
     */
    public synchronized int getRequests() {
        return requests;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            Map<String, String> body = new HashMap<>();
            session.parseBody(body);
        } catch (IOException | ResponseException e) {
            // an unreadable request is refused all the same
        }
        synchronized (this) {
            requests++;
        }
        return newFixedLengthResponse(Response.Status.OK, "text/plain", REFUSED);
    }
}
