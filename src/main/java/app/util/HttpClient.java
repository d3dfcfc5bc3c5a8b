/*
 * Provides one lazily built OkHttp client shared by all callers, with a cookie store, fixed
 * timeouts and an interceptor that stamps registered headers on every request. postJson sends a
 * JSON body through executeWithRetry, which retries after IOExceptions and after 500, 502, 503 and
 * 504 responses with doubling delays, and returns any other response at once. postRequest then
 * turns a non-2xx result or a missing body into a recorded IOException and otherwise returns the
 * body text. Headers added with addHeader reach requests made afterwards, even through the client
 * already built.
 */
package app.util;

import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.util2.CrashReporter;
import lombok.SneakyThrows;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Utility class for making HTTP requests using OkHttp.
 */
public class HttpClient {

    /**
     * Shared by the client builder and addHeader, so headers can be added after the client exists.
     */
    private static final HeaderInterceptor headerInterceptor = new HeaderInterceptor();
    /**
     * ACCEPT_ALL stores cookies from any host; passing a null store makes CookieManager use its
     * default in-memory store.
     */
    private static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    /**
     * volatile lets the double-checked lock in getClient publish a fully built client to other
     * threads.
     */
    private static volatile OkHttpClient client;

    /**
     * Execute request with retry logic for transient failures
     */
    @SneakyThrows
    private static Response executeWithRetry(OkHttpClient client, Request request, int maxRetries, long delayMs) {

        // attempt counts the calls made, while lastException and lastResponseCode keep the latest
        // failure so the final error reflects how the loop ended.
        int attempt = 0;
        IOException lastException = null;
        int lastResponseCode = 0;

        // maxRetries is the total number of calls, not extra ones; 0 or less makes no call and
        // falls through to the server-error branch with code 0.
        while (attempt < maxRetries) {
            attempt++;
            try {
                 Response response = client.newCall(request).execute();

                // isSuccessful covers codes 200 to 299; the open response goes to the caller, who
                // must close it.
                if (response.isSuccessful()) {
                    return response;
                }

                // Non-successful but not retryable (4xx errors, etc.)
                lastResponseCode = response.code();
                Objects.toString(request.url());
                // Only these four server codes are retried; any other non-2xx code, such as 404,
                // returns the response open for the caller to inspect.
                if (lastResponseCode != 500 && lastResponseCode != 502 && lastResponseCode != 503 && lastResponseCode != 504) {
                    // Don't retry client errors (4xx)
                    Log.e("OkHttpUtil_V4", "Non-retryable response: " + lastResponseCode);
                    return response;
                }
                
                // Server error - will retry
                response.close(); // Close response before retry

            } catch (IOException e) {
                // Network failures are retried as well; only the latest one is kept and rethrown
                // after the loop.
                lastException = e;
                e.getMessage();
            }
            
            // Wait before retry
            if (attempt < maxRetries) {
                // Exponential backoff: waits longer between each retry
                long waitTime = (long) (delayMs * Math.pow(2, attempt - 1));
                // The delay doubles per attempt: with delayMs 500 and three attempts the waits are
                // 500 then 1000 ms, with no wait after the last.
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and surfaces the interruption as an IOException,
                    // so callers see it on their normal I/O error path.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Interrupted while waiting to retry");
                }
            }
        }

        // We've exhausted retries
        if (lastException != null) {
            // If any attempt threw an IOException it is rethrown here, even when a later attempt
            // got a server error, because lastException is never cleared.
            CrashReporter.recordExceptionWithKey(
                    lastException,
                    "message",
                    "Giving up after " + attempt + " attempts, last error: " + lastException.getMessage() + ", " + request.url());
            throw lastException;
        } else {
            // This happens when we get server errors (500, 502, etc.) for all retry attempts
            CrashReporter.recordException2(new IOException(
                            "OkHttpUtil_V4, executeWithRetry: Max retries:" + attempt +
                            ", reached with unsuccessful responses, server error (" + lastResponseCode + "), " + request.url()));
            // Reached when every attempt got a 500, 502, 503 or 504 response, or no attempt ran;
            // the recorded exception carries the code and URL, the thrown one does not.
            throw new IOException("unsuccessful responses");
        }
    }

    /**
     * The unsynchronized check skips the lock once the client exists, and the second check under
     * the lock stops two threads from each building one.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClient.class) {
                if (client == null) {
                    // Turning off OkHttp's connection-failure retry means connection failures on
                    // these calls are retried only by executeWithRetry.
                    client = new OkHttpClient.Builder()
                            .cookieJar(new JavaNetCookieJar(cookieManager))
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(headerInterceptor)
                            .retryOnConnectionFailure(false)
                            .build();
                }
            }
        }
        return client;
    }

    public static String postJson(String url, String json) throws IOException {
        // Two attempts in total with a 500 ms pause between them; @SneakyThrows on postRequest
        // lets its IOExceptions reach callers of this method.
        return postRequest(url, json, getClient(), 2, 500);
    }

    @SneakyThrows
    private static String postRequest(String url, String json, OkHttpClient client, int maxRetries, int retryDelayMs) {
        // This overload takes the media type first and encodes the string using the UTF-8 charset
        // named in it.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // try-with-resources closes the response, and its body, once body.string() has read it or
        // an exception leaves the block.
        try (Response response = 
                     executeWithRetry(client,
                            new Request.Builder().url(url).post(requestBody).build(),
                             maxRetries, retryDelayMs)) {

                // Non-2xx responses that executeWithRetry returned without retrying, such as 4xx,
                // end here as a recorded IOException with the status code.
                if (!response.isSuccessful()) {
                    CrashReporter.recordException2(
                            new IOException("OkHttpUtil_V4, HTTP POST failed:" + response.code() + "," + url));
                    throw new IOException("Post Failed:" + response.code());
                }
                ResponseBody body = response.body();
                // A missing body is reported with the URL and thrown as IOException instead of
                // reaching string() on null.
                if (body == null) {
                    IOException bodyException = new IOException("OkHttpUtil_V4, HTTP POST returned empty body:" + url);
                    CrashReporter.recordException2(bodyException);
                    throw bodyException;
                }
                // Reads the whole body into memory, decoded with the charset from Content-Type or
                // UTF-8 when none is given.
                return body.string();
            }
    }

    /**
     * Adds or replaces the value for the key; it applies to every request intercepted after the
     * put.
     */
    public static void addHeader(String key, String value) {
        headerInterceptor.putHeader(key, value);
    }

    private static class HeaderInterceptor implements Interceptor {
        /**
         * A plain HashMap, so every read and write goes through a lock on it.
         */
        private final Map<String, String> headers = new HashMap<>();

        @Override
        public Response intercept(Chain chain) throws IOException {
            // builder.header replaces any header of the same name already on the request, so
            // registered values win over per-request ones.
            Request.Builder builder = chain.request().newBuilder();
            // The lock is held only while copying headers, not during the network call in proceed.
            synchronized (headers) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }

            return chain.proceed(builder.build());
        }

        public void putHeader(String key, String value) {
            synchronized (headers) {
                headers.put(key, value);
            }
        }
    }
}
