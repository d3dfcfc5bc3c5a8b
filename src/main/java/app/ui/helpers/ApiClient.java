/*
 * Sends GET, JSON POST and form POST requests and returns each response body as a string. Each
 * public method gets the cached client for a RequestProfile, builds a Request and runs it through
 * executeWithRetry. It then checks the status and body itself, reporting failures to CrashReporter
 * before throwing IOException. All clients share one static CookieManager, so cookies from any
 * call go out on later calls under any profile. Every shown caller passes a retry count of 1, so
 * each request is tried once with no backoff.
 */
package app.ui.helpers;

import android.text.TextUtils;
import android.util.Log;

import app.util2.CrashReporter;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Low-level HTTP client with retries, a shared cookie session
 * and per-request-type client configuration.
 */
public class ApiClient {


	// Session management using cookie manager
	private static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	/**
	 * Holds one OkHttpClient per profile, created on first use by getClient and reused after that.
	 */
	private static final Map<RequestProfile, OkHttpClient> clientCache = new EnumMap<>(RequestProfile.class);

	/**
	 * Executes the request up to maxRetries times. Retries happen on I/O errors and on
	 * 500, 502, 503 and 504 responses, waiting baseDelayMs * 2^(attempt - 1) between attempts.
	 * Other unsuccessful responses are returned without retrying.
	 */
	private static Response executeWithRetry(OkHttpClient client, Request request, int maxRetries, long baseDelayMs) throws IOException {
		// Declared outside the loop so the give-up message can report the attempt count. With
		// maxRetries 0 no call is made, and the generic IOException is thrown with status 0.
		int attempt = 0;
		IOException lastException = null;
		int lastResponseCode = 0;

		for (attempt = 0; attempt < maxRetries; ) {
			++attempt;
			try {
				Response response = client.newCall(request).execute();

				// The response is handed back open; callers own it and close it through
				// try-with-resources.
				if (response.isSuccessful()) {
					return response;
				} else {
					lastResponseCode = response.code();

					Objects.toString(request.url());

					// Only these server errors are retried. The response is closed first so its
					// connection is released before the next call.
					if (lastResponseCode == 500 || lastResponseCode == 502 || lastResponseCode == 503 || lastResponseCode == 504) {
						// Try again
						response.close();
					} else {
						// Server responded but with a non-retryable status
						Log.e("OkHttpLocalUtil", "Non-retryable response: " + lastResponseCode);
						// Every caller treats this non-success code as a failure and throws,
						// closing the response as it leaves its try block.
						return response;
					}
				}
			} catch (IOException e) {
				// Kept even if a later attempt gets a server error, so a single I/O failure
				// decides which exception is thrown at the end.
				lastException = e;

				e.getMessage();
			}

			// There is no wait after the last attempt. With baseDelayMs 300 the waits are 300,
			// 600, then 1200 ms after attempts 1, 2 and 3.
			if (attempt < maxRetries) {
				long delay = (long) (baseDelayMs * Math.pow(2.0, attempt - 1));
				try {
					Thread.sleep(delay);
				} catch (InterruptedException ignored) {
				}
			}
		}

		if (lastException != null) {
			// Record the last exception that caused the retry attempts to fail, after which no more retries will be attempted.
			CrashReporter.recordExceptionWithKey(lastException, "message", "Giving up after " + attempt + " attempts, last error: " + lastException.getMessage() + ", " + request.url());
			throw lastException;
		} else {
			// Record a new exception when the maximum number of retries has been reached with unsuccessful responses.
			CrashReporter.recordException2(new IOException("OkHttpLocalUtil, " + "executeWithRetry: Max retries:" + attempt + ", reached with unsuccessful responses, server error (" + lastResponseCode + "), " + request.url()));
			throw new IOException("unsuccessful responses");
		}
	}

	/*
	 * Performs a GET request and returns the response body as string.
	 * Throws IOException when the request fails or the body is empty.
	 */
	public static String getRequest(String url) throws IOException {
		Request request = new Request.Builder().url(url).get().build();

		try (Response response = executeWithRetry(
				getClient(RequestProfile.FAST_JSON),
				request,
				1,
				300L)) {
			if (!response.isSuccessful()) {
				IOException exception = new IOException("OkHttpLocalUtil, " + "HTTP GET failed:" + response.code() + "," + url);
				CrashReporter.recordException2(exception);
				throw new IOException("Get Failed:" + response.code());
			}

			ResponseBody responseBody = response.body();
			if (responseBody == null) {
				IOException exception2 = new IOException("OkHttpLocalUtil, " + "HTTP GET returned empty body:" + url);
				CrashReporter.recordException2(exception2);
				throw exception2;
			}

			// string() reads the whole body into memory; the try block then closes the response.
			return responseBody.string();
		}
	}

	private static OkHttpClient getClient(RequestProfile requestProfile) {
		// EnumMap is not safe for concurrent use, so the lookup and lazy build run under its lock,
		// and two threads cannot build two clients for one profile.
		synchronized (clientCache) {
			return clientCache.computeIfAbsent(requestProfile, p -> {
				// OkHttp's own retry on connection failure is off, leaving retries to
				// executeWithRetry. callTimeout caps the whole call, connect and read included,
				// and the pool keeps no idle connections, so each call opens a fresh one.
				return new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar(cookieManager)).writeTimeout(p.retries, TimeUnit.SECONDS).connectTimeout(p.connectSeconds, TimeUnit.SECONDS).readTimeout(p.readSeconds, TimeUnit.SECONDS).callTimeout(p.callSeconds, TimeUnit.SECONDS).retryOnConnectionFailure(false)
						.connectionPool(new ConnectionPool(0, 1L, TimeUnit.SECONDS))
						.build();
			});
		}
	}

	public static String postDownload(String url, String jsonData) throws IOException {
		// DOWNLOAD allows 180 s of reading; its 1000 ms base delay only takes effect if more than
		// one attempt is requested.
		return postJson(url, jsonData, getClient(RequestProfile.DOWNLOAD), 1, 1000);
	}

	public static String postHeartbeat(String url, String jsonData) throws IOException {
		return postJson(url, jsonData, getClient(RequestProfile.HEARTBEAT), 1, 300);
	}

	/**
	 * Sends jsonData as an application/json UTF-8 body, then applies the same status and null-body
	 * checks as getRequest.
	 */
	private static String postJson(String url, String jsonData, OkHttpClient client, int retries, int baseDelay) throws IOException {

		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData);
		Request request = new Request.Builder().url(url).post(body).build();

		try (Response response = executeWithRetry(client, request, retries, baseDelay)) {
			if (!response.isSuccessful()) {
				IOException exception = new IOException("OkHttpLocalUtil, " + "HTTP POST failed:" + response.code() + "," + url);
				CrashReporter.recordException2(exception);
				throw new IOException("Post Failed:" + response.code());
			}

			ResponseBody responseBody = response.body();
			if (responseBody == null) {
				IOException exception2 = new IOException("OkHttpLocalUtil, " + "HTTP POST returned empty body:" + url);
				CrashReporter.recordException2(exception2);
				throw exception2;
			}

			return responseBody.string();
		}
	}

	public static String postLogin(String url, String jsonData) throws IOException {
		return postJson(url, jsonData, getClient(RequestProfile.LOGIN), 1, 300);
	}

	public static String postOrder(String url, String jsonData) throws IOException {
		return postJson(url, jsonData, getClient(RequestProfile.ORDER), 1, 300);
	}

	public static String postReport(String url, String jsonData) throws IOException {
		return postJson(url, jsonData, getClient(RequestProfile.REPORT), 1, 300);
	}

	public static String postSetting(String url, String jsonData) throws IOException {
		return postJson(url, jsonData, getClient(RequestProfile.SETTING), 1, 300);
	}

	/**
	 * Performs a form POST with the given key-value pairs and returns the response body as string.
	 * Pairs with an empty key or value are skipped.
	 * Throws IOException when the request fails or the body is empty.
	 */
	public static String postFormPairs(String url, String[]... keyValuePairs) throws IOException {
		FormBody.Builder formBodyBuilder = new FormBody.Builder();

		for (String[] keyValuePair : keyValuePairs) {
			// Both entries are read, so each array needs two elements. If every pair is dropped,
			// an empty form is still posted.
			if (!TextUtils.isEmpty(keyValuePair[0]) && !TextUtils.isEmpty(keyValuePair[1])) {
				formBodyBuilder.add(keyValuePair[0], keyValuePair[1]);
			}
		}

		FormBody formBody = formBodyBuilder.build();
		Request request = new Request.Builder().url(url).post(formBody).build();

		try (Response response = executeWithRetry(
				getClient(RequestProfile.FAST_JSON),
				request,
				1,
				300L)) {
			if (!response.isSuccessful()) {
				IOException exception = new IOException("OkHttpLocalUtil, " + "HTTP PostValuePair failed:" + response.code() + "," + url);
				CrashReporter.recordException2(exception);
				throw new IOException("PostValuePair Failed:" + response.code());
			}

			ResponseBody responseBody = response.body();
			if (responseBody == null) {
				IOException exception2 = new IOException("OkHttpLocalUtil, " + "HTTP PostValuePair returned empty body:" + url);
				CrashReporter.recordException2(exception2);
				throw exception2;
			}

			return responseBody.string();
		}
	}

	/**
	 * Constructor order is retries, connect, read, call, unlike the field order. DOWNLOAD(15, 10,
	 * 180, 180) gives retries 15, a 10 s connect timeout, and 180 s read and call timeouts.
	 */
	public enum RequestProfile {
		FAST_JSON(4, 5, 10, 15),
		HEARTBEAT(2, 2, 2, 3),
		LOGIN(3, 3, 5, 6),
		ORDER(4, 5, 10, 15),
		PAYMENT(5, 10, 30, 35),
		PRINTING(4, 5, 25, 30),
		SETTING(5, 20, 60, 60),
		REPORT(5, 10, 120, 120),
		DOWNLOAD(15, 10, 180, 180);


		final int connectSeconds;
		final int readSeconds;
		final int callSeconds;
		final int retries;

		RequestProfile(int retries, int connectSeconds, int readSeconds, int callSeconds) {
			this.retries = retries;
			this.connectSeconds = connectSeconds;
			this.readSeconds = readSeconds;
			this.callSeconds = callSeconds;
		}
	}

}
