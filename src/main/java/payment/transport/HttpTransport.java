/*
 * Sends terminal requests as HTTP GET calls to baseUrl/cgi.html, with the request text in one
 * query parameter named after the request kind. postPrinter and postTransaction build the URL and
 * wrap a new GetRequestTask in a CallWrapper. Nothing is sent until enqueue stores the callback
 * and starts the task. The task runs the request on a background thread and packs the status and
 * body, or the thrown exception, into an HttpResult. onPostExecute then delivers it to the
 * callback as a response or a failure.
 */
package payment.transport;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Transport that sends requests as GET query parameters.
 */
public class HttpTransport implements Transport {

    private final String baseUrl;
    /**
     * Both timeouts are in seconds; the task multiplies them by 1000 for HttpURLConnection.
     */
    private final int connectTimeout;
    private final int readTimeout;

    public HttpTransport(String baseUrl, int connectTimeout, int readTimeout) {
        this.baseUrl = baseUrl;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, buffering the whole reply in
     * memory.
     */
    private static ByteArrayOutputStream readAll(InputStream input) throws IOException {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = input.read(buffer)) != -1; ) {
            output.write(buffer, 0, n);
        }
        return output;
    }

    /**
     * Reads response body as String.
     *
     * @param inputSource InputStream
     * @param charSet Char set
     * @return String
     */
    public static String readAsString(InputStream inputSource, String charSet) throws IOException {
        return (readAll(inputSource)).toString(charSet);
    }

    @Override
    public CallWrapper<String> postPrinter(String data) {

        // appendQueryParameter percent-encodes the data, so for example a&b is sent as
        // Printer=a%26b and stays inside one parameter.
        String url = Uri.parse(baseUrl + "/cgi.html")
                .buildUpon()
                .appendQueryParameter("Printer", data)
                .build()
                .toString();

        // Each call gets a fresh task, because an AsyncTask can be executed only once.
        return new CallWrapper<>(new GetRequestTask(url, connectTimeout,readTimeout));
    }

    @Override
    public CallWrapper<String> postTransaction(String data) {

        String url = Uri.parse(baseUrl + "/cgi.html")
                .buildUpon()
                .appendQueryParameter("TerminalTransaction", data)
                .build()
                .toString();

        return new CallWrapper<>(new GetRequestTask(url, connectTimeout,readTimeout));
    }


    /**
     * Http request result data class
     */
    static final class HttpResult {
        /**
         * Holds either a status and body, or an exception with status 0 and an empty body; isError
         * tells which.
         */
        private final String body;
        private final int statusCode;
        private final Exception exception;

        private HttpResult(int statusCode, String body, Exception exception) {
            this.statusCode = statusCode;
            this.body = body;
            this.exception = exception;
        }

        public HttpResult(Exception exception) {
            this(0, "", exception);
        }

        public HttpResult(int statusCode, String body) {
            this(statusCode, body, null);
        }

        public final boolean isError() {
            return this.exception != null;
        }
    }

    /**
     * Async task for GET request
     */
    final class GetRequestTask extends AsyncTask implements ResponseCall {

        private final String url;
        private final int connectTimeout;
        private final int readTimeout;
        private Callback<Response2<String>> callback;
        private HttpURLConnection connection;

        public GetRequestTask(String url, int connectTimeout, int readTimeout) {
            this.url = url;
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
        }

        /**
         * The inner finally disconnects once a connection exists. The outer catch covers earlier
         * failures such as a malformed URL, so every path returns a result instead of throwing.
         */
        private HttpResult doRequest() {
            HttpResult result;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(this.connectTimeout * 1000);
                connection.setReadTimeout(this.readTimeout * 1000);
                try {
                    connection.connect();

                    // HttpURLConnection throws from getInputStream for error statuses, so those
                    // arrive as failures. The status is read after the body, from the same
                    // response.
                    String body = readAsString(connection.getInputStream(), "UTF-8");
                    int statusCode = connection.getResponseCode();
                    result = new HttpResult(statusCode, body);
                } catch (Exception e) {
                    result = new HttpResult(e);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                result = new HttpResult(e);
            }

            return result;
        }

        @Override
        public final void enqueue(Object callback) {
            // The callback is stored before execute because onPostExecute reads it; execute must
            // be called on the main thread and only once per task.
            this.callback = (Callback<Response2<String>>)callback;
            super.execute();
        }

        @Override
        protected final Object doInBackground(Object[] data) {
            return this.doRequest();
        }

        /**
         * Runs on the main thread after doInBackground; with a null callback the result is
         * dropped.
         */
        @Override
        protected final void onPostExecute(Object data) {
            HttpResult result = (HttpResult) data;
            if(this.callback != null) {
                if (result.isError()) {
                    this.callback.onFailure(result.exception);
                } else {
                    this.callback.onResponse(new Response2<String>(result.statusCode, result.body));
                }
            }
        }

    }

}
