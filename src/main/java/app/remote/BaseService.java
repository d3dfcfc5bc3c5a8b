/*
 * Gives the remote API classes a shared Gson, the context, and two ways to run an HTTP call.
 * callWithRetry repeats a call until the callback judges a reply valid, backing off exponentially
 * between attempts. execute makes one call and hands the raw reply to a status callback. The
 * callbacks supply the request, the validity test, the parsing and the error mapping, and an
 * IOException is reported and turned into an error response carrying "0".
 */
package app.remote;

import android.content.Context;

import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.Gson;

import java.io.IOException;

import app.util2.CrashReporter;

public abstract class BaseService {

    protected final String tag = getClass().getSimpleName();
    protected final Context context;

    protected static final Gson gson = new Gson();
    protected static int defaultRetries = 2;

    public BaseService(Context context) {
        this.context = context;
    }

    /** Calls the service up to maxRetries times, doubling the delay after each failed attempt. */
    protected <T> ApiResponse<T> callWithRetry(int maxRetries, long delayMs, RetryCallback<T> callback) {
        try {
            int retry = 0;
            String lastResult = null;
            while (retry < maxRetries) {
                lastResult = callback.call();
                if (callback.isValid(lastResult)) {
                    return callback.parse(lastResult);
                }
                retry++;
                // The delay doubles per failed attempt: with delayMs 500, the sleeps are 500, 1000
                // and 2000 ms, and a sleep also follows the last failed attempt before giving up.
                long delay = (long) (delayMs * Math.pow(2, retry - 1));
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // Keep the interrupt status and stop further attempts
                    Thread.currentThread().interrupt();
                    return callback.error(lastResult);
                }
            }
            CrashReporter.recordException2(new IOException(tag + ", service retry: Max retries:" + retry + ", fail lastResult:" + lastResult));
            return callback.error(lastResult);
        } catch (IOException e) {
            CrashReporter.recordException2(e);
            // An IOException from any attempt ends retrying at once with error "0" instead of the
            // last reply.
            return callback.error("0");
        }
    }

    protected ApiResponse<Void> execute(StatusCallback<Void> callback) {
        try { 
            // There is no validity check here: every reply, whatever its content, goes to
            // onStatus.
            return callback.onStatus(callback.call());
        } catch (IOException e) {
            CrashReporter.recordException2(e);
            return callback.onError("0");
        }
    }

    public interface RetryCallback<T> {

        String call() throws IOException;

        boolean isValid(String response);

        ApiResponse<T> parse(String response);

        default ApiResponse<T> error(String lastResult) {
            return RetryResultFactory.error(this, lastResult);
        }
    }

    public interface StatusCallback<T> {

        String call() throws IOException;

        default ApiResponse<T> onStatus(String response) {
            return ResultFactory.status(this, response);
        }

        default ApiResponse<T> onError(String lastResult) {
            return ResultFactory.error(this, lastResult);
        }
    }
}
