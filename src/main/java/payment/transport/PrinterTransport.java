/*
 * Sends terminal requests as HTTP POST calls to baseUrl/Printer or baseUrl/Transaction, with the
 * request text as a UTF-8 body. The two post methods only build the URL and wrap a new
 * PrinterRequestTask in a CallWrapper. The request starts when enqueue stores the callback and
 * executes the task. On a background thread the task writes the body, reads the reply and packs
 * the status and body, or the thrown exception, into an HttpResult. onPostExecute passes that
 * result to the callback on the main thread.
 */
package payment.transport;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Transport that sends requests as POST bodies.
 */
public class PrinterTransport implements Transport {

    private final String baseUrl;
    private final int connectTimeout;
    /**
     * Timeouts are given in seconds and scaled to milliseconds by the task; PaymentBase passes 4
     * for both.
     */
    private final int readTimeout;

    public PrinterTransport(String baseUrl, int connectTimeout, int readTimeout) {
        this.baseUrl = baseUrl;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, so the whole reply is held in memory.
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

        // No query parameter is added here, because the data travels in the POST body instead of
        // the URL.
        String url = Uri.parse(baseUrl + "/Printer")
                .buildUpon()
                .build()
                .toString();

        // A fresh task per call, because an AsyncTask can be executed only once.
        return new CallWrapper<>(new PrinterRequestTask(url, data, connectTimeout, readTimeout));
    }

    @Override
    public CallWrapper<String> postTransaction(String data) {

        String url = Uri.parse(baseUrl + "/Transaction")
                .buildUpon()
                .build()
                .toString();

        return new CallWrapper<>(new PrinterRequestTask(url, data, connectTimeout, readTimeout));
    }


    /**
     * Http request result data class
     */
    static final class HttpResult {
        /**
         * Public constructors set one outcome: a status and body from the server, or an exception
         * with status 0 and an empty body.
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
     * Async task for POST request
     */
    final class PrinterRequestTask extends AsyncTask implements ResponseCall {

        private final String url;
        private final String body;
        private final int connectTimeout;
        private final int readTimeout;
        private Callback<Response2<String>> callback;
        private HttpURLConnection connection;
        private OutputStream outputStream;

        public PrinterRequestTask(String url, String body, int connectTimeout, int readTimeout) {
            this.url = url;
            this.body = body;
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;

        }

        /**
         * Any exception, from opening the URL through reading the reply, becomes an error
         * HttpResult. disconnect runs in the inner finally once a connection exists.
         */
        private HttpResult doRequest() {
            HttpResult result;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(this.connectTimeout * 1000);
                connection.setReadTimeout(this.readTimeout * 1000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                try {

                    // getOutputStream already opens the connection, so the later connect call has
                    // no further effect. The body must be fully written and closed before the
                    // reply is read.
                    this.outputStream = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    writer.write(this.body);
                    writer.flush();
                    writer.close();
                    outputStream.close();

                    connection.connect();

                    // For error statuses HttpURLConnection throws here, so those come back through
                    // onFailure, not as a Response2 carrying that status.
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
            // The callback is stored before execute so onPostExecute sees it; a second enqueue on
            // the same task throws, since AsyncTask allows one execution.
            this.callback = (Callback<Response2<String>>)callback;
            super.execute();
        }

        @Override
        protected final Object doInBackground(Object[] data) {
            return this.doRequest();
        }

        @Override
        protected final void onPostExecute(Object data) {
            HttpResult result = (HttpResult) data;
            // Without a callback the result is dropped.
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
