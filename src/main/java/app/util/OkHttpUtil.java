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
import calls.a0_2;
import calls.b0_2;
import calls.c0_2;
import calls.d0_2;
import calls.j_2;
import calls.r_2;
import calls.w_2;
import calls.x_2;
import calls.y_2;
import lombok.SneakyThrows;

public class OkHttpUtil {
    /**
     * One store is shared by every client type, so cookies received on one client are sent by all
     * the others.
     */
    private static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    /**
     * Holds one client per type, built lazily; all access is under a lock on this map.
     */
    private static final Map<HttpClientType, y_2> clientCache = new EnumMap<>(HttpClientType.class);

    // Timeout configurations:  seconds !important
    public enum HttpClientType {
        /**
         * Arguments are connect, read, write and call timeouts in that order, e.g. PAYMENT allows
         * a 10 s read and 35 s overall.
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
    private static c0_2 executeWithRetry(y_2 client, a0_2 request, int maxRetries, long retryDelayMs) {
        IOException lastException = null;
        int attempt = 0;
        int currentCode = 0;

        while (attempt < maxRetries) {
            attempt++;
            try {
                c0_2 response = client.B(request).h();
                if (response.v()) {
                    return response; // Return immediately on success
                }

                // Check if the response is a retryable server error
                int code = response.l();
                currentCode = code;
                request.i();
                // Only 500, 502, 503 and 504 are retried; any other non-success code is returned
                // to the caller unchanged.
                if (code == 500 || code == 502 || code == 503 || code == 504) {
                    response.close(); // Close to release resources
                    // Continue to retry
                } else {
                    Log.e("OkHttpLocalUtil", "Non-retryable response: " + code);
                    return response; // Non-retryable error (e.g., 400, 401)
                }

            } catch (IOException e) {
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

        // Any IOException seen on an earlier attempt wins, even if later attempts got 5xx
        // responses.
        if (lastException != null) {
            CrashReporter.recordErrorWithKey(lastException, "message", "Giving up after " + attempt + " attempts, last error: " + lastException.getMessage() + ", " + request.i());
            throw lastException; // Rethrow the last exception if all retries fail
        } else {
            IOException exeption = new IOException("OkHttpLocalUtil, executeWithRetry: Max retries:" + attempt + ", reached with unsuccessful responses, server error (" + currentCode + "), " + request.i());
            CrashReporter.recordError(exeption);
            // The caller only sees this generic text; the code and request are in the recorded
            // exception.
            throw new IOException("unsuccessful responses");
        }
    }

    private static y_2 getClient(HttpClientType type) {
        // Under the lock, concurrent first calls for a type cannot build two clients.
        synchronized (clientCache) {
            y_2 client = clientCache.get(type);
            if (client == null) {
                client = new y_2.a_2()
                        .f(new w_2(cookieManager))
                        .d(type.connectTimeout, TimeUnit.SECONDS)
                        .T(type.readTimeout, TimeUnit.SECONDS)
                        .K(type.writeTimeout, TimeUnit.SECONDS)
                        .c(type.callTimeout, TimeUnit.SECONDS)
                        .L(false)
                        .e(new j_2(0, 1L, TimeUnit.SECONDS))
                        .b();
                clientCache.put(type, client);
            }
            return client;
        }
    }

    @SneakyThrows
    public static String get(String url) {
        a0_2 request = new a0_2.a_2()
                .m(url)
                .b()
                .a();

        // With a single attempt, a 5xx ends in executeWithRetry's "unsuccessful responses"
        // exception; other failure codes reach the check below.
        try (c0_2 response = executeWithRetry(getClient(HttpClientType.FAST_JSON), request, 1, 300)) {
            if (!response.v()) {
                IOException exception = new IOException("OkHttpLocalUtil, HTTP GET failed:" + response.l() + "," + url);
                CrashReporter.recordError(exception);
                throw new IOException("Get Failed:" + response.l());
            }
            d0_2 b = response.f();
            if (b != null) {
                return b.l();
            } else {
                IOException exception = new IOException("OkHttpLocalUtil, HTTP GET returned empty body:" + url);
                CrashReporter.recordError(exception);
                throw exception;
            }
        }
    }

    // Unified POST with retry
    @SneakyThrows
    private static String post(String url, String json, y_2 client, int retries, int retryDelayMilis) {
        // The JSON string is sent as-is with a UTF-8 content type.
        b0_2 body = b0_2.c(x_2.f("application/json; charset=utf-8"), json);

        a0_2 request = new a0_2.a_2()
                .m(url)
                .g(body)
                .a();

        try (c0_2 response = executeWithRetry(client, request, retries, retryDelayMilis)) {
            if (!response.v()) {
                IOException exception = new IOException("OkHttpLocalUtil, HTTP POST failed:" + response.l() + "," + url);
                CrashReporter.recordError(exception);
                throw new IOException("Post Failed:" + response.l());
            }
            d0_2 b = response.f();
            if (b != null) {
                return b.l();
            } else {
                IOException exception = new IOException("OkHttpLocalUtil, HTTP POST returned empty body:" + url);
                CrashReporter.recordError(exception);
                throw exception;
            }
        }
    }

    // Specialized methods with NO retry:
    public static String heartbeat(String url, String json) {
        // Every call passes one attempt, so the delay argument is never used.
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
        return post(url, json, getClient(HttpClientType.DOWNLOAD), 1, 1000);
    }

    @SneakyThrows
    public static String postValuePairs(String url, String[]... params) {

        r_2.a_2 formBuilder = new r_2.a_2();
        // A pair with a null or empty key or value is dropped; each array needs at least two
        // elements or c[1] throws, and extra elements are ignored.
        for (String[] c : params) {
            if (!TextUtils.isEmpty(c[0]) && !TextUtils.isEmpty(c[1]))
                formBuilder.a(c[0], c[1]);
        }
        r_2 formBody = formBuilder.b();

        a0_2 request = new a0_2.a_2()
                .m(url)
                .g(formBody)
                .a();

        try (c0_2 response = executeWithRetry(getClient(HttpClientType.FAST_JSON), request, 1, 300)) {
            if (!response.v()) {
                IOException exception = new IOException("OkHttpLocalUtil, HTTP PostValuePair failed:" + response.l() + "," + url);
                CrashReporter.recordError(exception);
                throw new IOException("PostValuePair Failed:" + response.l());
            }
            d0_2 b = response.f();
            if (b != null) {
                return b.l();
            } else {
                IOException exception = new IOException("OkHttpLocalUtil, HTTP PostValuePair returned empty body:" + url);
                CrashReporter.recordError(exception);
                throw exception;
            }
        }
    }
}
