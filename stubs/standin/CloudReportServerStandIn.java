package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the cloud report server that com.dormevo.ixvovex.async.CloudReportClient talks to
 * (reportRestaurant/syncUpload/login.action, register.action, sync.action). It runs on this
 * machine and keeps what it is sent: registered accounts, which login.action then answers with,
 * and every row that sync.action uploads, stored under its company, table and local row and
 * answered as finished. startLocal() points the app at it through the system property
 * "app.cloudReport.baseUrl".
 */
public class CloudReportServerStandIn extends NanoHTTPD {

    private final Gson gson = new Gson();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, JsonObject> rows = new LinkedHashMap<>();

    private CloudReportServerStandIn() {
        super("127.0.0.1", 0);
    }

    /**
     * Starts the stand-in on a free local port and points the app's cloud report address at it.
     */
    public static CloudReportServerStandIn startLocal() throws IOException {
        CloudReportServerStandIn server = new CloudReportServerStandIn();
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("app.cloudReport.baseUrl",
                "http://127.0.0.1:" + server.getListeningPort() + "/reportRestaurant/");
        return server;
    }

    @Override
    public void stop() {
        super.stop();
        System.clearProperty("app.cloudReport.baseUrl");
    }

    /**
     * The uploaded rows, keyed "companyId/tableId/localRowId", each as it was sent.
     */
    public synchronized Map<String, JsonObject> getRows() {
        return new LinkedHashMap<>(rows);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> body = new HashMap<>();
        try {
            session.parseBody(body);
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
        }
        JsonObject request = gson.fromJson(body.get("postData"), JsonObject.class);
        String uri = session.getUri();
        Object data;
        String code = "1";
        synchronized (this) {
            if (uri.endsWith("/syncUpload/register.action")) {
                JsonObject account = request.getAsJsonObject("account");
                account.addProperty("id", accounts.size() + 1);
                accounts.put(account.get("email").getAsString(), account);
                data = account;
            } else if (uri.endsWith("/syncUpload/login.action")) {
                JsonObject account = accounts.get(request.get("email").getAsString());
                if (account == null || !account.get("password").equals(request.get("password"))) {
                    code = "0";
                }
                data = code.equals("1") ? account : null;
            } else if (uri.endsWith("/syncUpload/sync.action")) {
                List<JsonObject> answered = new ArrayList<>();
                for (JsonElement element : request.getAsJsonArray("syncBeanList")) {
                    JsonObject row = element.getAsJsonObject();
                    String key = row.get("companyId").getAsLong() + "/" + row.get("tableId").getAsInt()
                            + "/" + row.get("localRowId").getAsInt();
                    if (row.get("revise").getAsInt() < 0) {
                        rows.remove(key);
                    } else {
                        rows.put(key, row);
                    }
                    JsonObject done = row.deepCopy();
                    done.remove("data");
                    done.addProperty("finished", true);
                    answered.add(done);
                }
                JsonArray list = new JsonArray();
                answered.forEach(list::add);
                data = list;
            } else {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, uri);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.add("data", gson.toJsonTree(data));
        return newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(reply));
    }
}
