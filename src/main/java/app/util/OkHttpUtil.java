/*
 * Wraps OkHttp for blocking GET, JSON POST and form POST calls, each returning the response body
 * as a string. Clients are built lazily per HttpClientType and cached, and all of them share one
 * cookie manager. Every request goes through executeWithRetry, which retries 5xx responses and IO
 * failures with exponential backoff, though every caller shown passes a single attempt. Failures
 * are recorded with CrashReporter and thrown as IOException, which @SneakyThrows lets escape the
 * signatures that declare no checked exceptions.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util2.CrashReporter;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import lombok.SneakyThrows;

public class OkHttpUtil {
    /**
     * Accepts cookies from every host. The null store means an in-memory default. Because it is
     * static and shared by every client, cookies received through one client type are sent by all
     * of them.
     */
    private static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    /**
     * Holds at most one client per enum constant; it is accessed only under its own lock in
     * getClient.
     */
    private static final Map<HttpClientType, OkHttpClient> clientCache = new EnumMap<>(HttpClientType.class);

    // Timeout configurations:  seconds !important
    public enum HttpClientType {
        /**
         * The values are the connect, read, write and whole-call timeouts in seconds, in
         * constructor order. For example, PAYMENT waits up to 5 s to connect and 35 s for the
         * entire call.
         */
        FAST_JSON(4, 5, 10, 15),
        HEARTBEAT(2, 2, 2, 3),
        LOGIN(3, 3, 5, 6),
        ORDER(4, 5, 10, 15),
        PAYMENT(5, 10, 30, 35),
        PRINTING(4, 5, 25, 30),
        SETTING(5, 20, 60, 60),
        REPORT(5, 10, 120, 120),
        DOWNLOAD(15, 10, 180, 180);


        final int connectTimeout;
        final int readTimeout;
        final int writeTimeout;
        /**
         * OkHttp applies callTimeout to each newCall, so it bounds one attempt, not the whole loop
         * in executeWithRetry.
         */
        final int callTimeout;

        HttpClientType(int connect, int read, int write, int call) {
            this.connectTimeout = connect;
            this.readTimeout = read;
            this.writeTimeout = write;
            this.callTimeout = call;
        }
    }

    // Common method for retrying requests
    @SneakyThrows
    private static Response executeWithRetry(OkHttpClient client, Request request, int maxRetries, long retryDelayMs) {
        IOException lastException = null;
        int attempt = 0;
        int currentCode = 0;

        // maxRetries counts total attempts, not extra ones. A value of 1 means one try and no
        // sleep, and 0 skips the loop and throws "unsuccessful responses".
        while (attempt < maxRetries) {
            attempt++;
            try {
                Response response = client.newCall(request).execute();
                // Successful responses are returned still open, so the caller must close them;
                // every caller here uses try-with-resources.
                if (response.isSuccessful()) {
                    return response; // Return immediately on success
                }

                // Check if the response is a retryable server error
                int code = response.code();
                currentCode = code;
                request.url();
                // Only 500, 502, 503 and 504 are retried, and the response is closed first to free
                // its connection. Any other failure, such as 404, is returned open and the caller
                // throws.
                if (code == 500 || code == 502 || code == 503 || code == 504) {
                    response.close(); // Close to release resources
                    // Continue to retry
                } else {
                    Log.e("OkHttpLocalUtil", "Non-retryable response: " + code);
                    return response; // Non-retryable error (e.g., 400, 401)
                }

            } catch (IOException e) {
                // The exception is kept and the loop goes on. If a later attempt then gets a 5xx,
                // this IO failure is still what gets rethrown at the end.
                lastException = e;
                // Network issues (timeout, connection refused)
                e.getMessage();
            }

            if (attempt < maxRetries) {
                // Exponential backoff: delay * 2^(attempt - 1)
                long waitTime = (long) (retryDelayMs * Math.pow(2, attempt - 1));
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException ignored) {
                }
            }
        }

        // An IO failure from any attempt takes precedence. Otherwise only 5xx responses were seen,
        // and currentCode holds the last one. The detailed message goes to CrashReporter, while
        // the caller gets a generic one.
        if (lastException != null) {
            CrashReporter.recordErrorWithKey(lastException, "message", "Giving up after " + attempt + " attempts, last error: " + lastException.getMessage() + ", " + request.url());
            throw lastException; // Rethrow the last exception if all retries fail
        } else {
            IOException exeption = new IOException("OkHttpLocalUtil, executeWithRetry: Max retries:" + attempt + ", reached with unsuccessful responses, server error (" + currentCode + "), " + request.url());
            CrashReporter.recordError(exeption);
            throw new IOException("unsuccessful responses");
        }
    }

    private static OkHttpClient getClient(HttpClientType type) {
        // EnumMap is not thread-safe; the lock also makes sure concurrent first calls build only
        // one client per type.
        synchronized (clientCache) {
            OkHttpClient client = clientCache.get(type);
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .cookieJar(new JavaNetCookieJar(cookieManager))
                        .connectTimeout(type.connectTimeout, TimeUnit.SECONDS)
                        .readTimeout(type.readTimeout, TimeUnit.SECONDS)
                        .writeTimeout(type.writeTimeout, TimeUnit.SECONDS)
                        .callTimeout(type.callTimeout, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(false)
                        .connectionPool(new ConnectionPool(0, 1L, TimeUnit.SECONDS))
                        .build();
                clientCache.put(type, client);
            }
            return client;
        }
    }

    @SneakyThrows
    public static String get(String url) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // With one attempt, a 5xx makes executeWithRetry throw "unsuccessful responses" itself, so
        // the check below only sees other non-2xx codes.
        try (Response response = executeWithRetry(getClient(HttpClientType.FAST_JSON), request, 1, 300)) {
            if (!response.isSuccessful()) {
                IOException exception = new IOException("OkHttpLocalUtil, HTTP GET failed:" + response.code() + "," + url);
                CrashReporter.recordError(exception);
                throw new IOException("Get Failed:" + response.code());
            }
            ResponseBody b = response.body();
            if (b != null) {
                // string() reads the whole body into memory, decoding it with the Content-Type
                // charset or UTF-8.
                return b.string();
            } else {
                IOException exception = new IOException("OkHttpLocalUtil, HTTP GET returned empty body:" + url);
                CrashReporter.recordError(exception);
                throw exception;
            }
        }
    }

    // Unified POST with retry
    @SneakyThrows
    private static String post(String url, String json, OkHttpClient client, int retries, int retryDelayMilis) {
        // The charset in the media type makes the JSON string be sent UTF-8 encoded.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try (Response response = executeWithRetry(client, request, retries, retryDelayMilis)) {
            if (!response.isSuccessful()) {
                IOException exception = new IOException("OkHttpLocalUtil, HTTP POST failed:" + response.code() + "," + url);
                CrashReporter.recordError(exception);
                throw new IOException("Post Failed:" + response.code());
            }
            ResponseBody b = response.body();
            if (b != null) {
                return b.string();
            } else {
                IOException exception = new IOException("OkHttpLocalUtil, HTTP POST returned empty body:" + url);
                CrashReporter.recordError(exception);
                throw exception;
            }
        }
    }

    // Specialized methods with NO retry:
    public static String heartbeat(String url, String json) {
        return post(url, json, getClient(HttpClientType.HEARTBEAT), 1, 300);
    }

    public static String login(String url, String json) {
        return post(url, json, getClient(HttpClientType.LOGIN), 1, 300);
    }

    public static String placeOrder(String url, String json) {
        return post(url, json, getClient(HttpClientType.ORDER), 1, 300);
    }

    public static String report(String url, String json) {
        return post(url, json, getClient(HttpClientType.REPORT), 1, 300);
    }

    public static String fetchSettings(String url, String json) {
        return post(url, json, getClient(HttpClientType.SETTING), 1, 300);
    }

    public static String downloadFile(String url, String json) {
        // The 1000 ms delay never applies with one attempt. The download is still read fully into
        // a String by post.
        return post(url, json, getClient(HttpClientType.DOWNLOAD), 1, 1000);
    }

    @SneakyThrows
    public static String postValuePairs(String url, String[]... params) {

        FormBody.Builder formBuilder = new FormBody.Builder();
        // Each pair is sent as name c[0] and value c[1], form-url-encoded. Pairs with an empty or
        // null name or value are dropped, and a pair with fewer than two elements throws
        // ArrayIndexOutOfBoundsException.
        for (String[] c : params) {
            if (!TextUtils.isEmpty(c[0]) && !TextUtils.isEmpty(c[1]))
                formBuilder.add(c[0], c[1]);
        }
        FormBody formBody = formBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        try (Response response = executeWithRetry(getClient(HttpClientType.FAST_JSON), request, 1, 300)) {
            if (!response.isSuccessful()) {
                IOException exception = new IOException("OkHttpLocalUtil, HTTP PostValuePair failed:" + response.code() + "," + url);
                CrashReporter.recordError(exception);
                throw new IOException("PostValuePair Failed:" + response.code());
            }
            ResponseBody b = response.body();
            if (b != null) {
                return b.string();
            } else {
                IOException exception = new IOException("OkHttpLocalUtil, HTTP PostValuePair returned empty body:" + url);
                CrashReporter.recordError(exception);
                throw exception;
            }
        }
    }
}
