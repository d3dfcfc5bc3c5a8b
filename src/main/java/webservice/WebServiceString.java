package webservice;

import android.content.Context;
import android.os.AsyncTask;

import app.util.NetworkUtils;
import app.util2.CrashReporter;

/**
 * Runs a web-service call in the background: the callback's onSuccess does the call on the worker
 * thread when a network is connected. Without a network, or when the call throws, onFailure runs
 * on the main thread.
 */
public class WebServiceString extends AsyncTask<Void, Void, Boolean> {

    private final WebServiceCallback callback;
    private final Context context;

    public WebServiceString(WebServiceCallback callback, Context context) {
        this.callback = callback;
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return false;
        }
        try {
            callback.onSuccess();
            return true;
        } catch (RuntimeException e) {
            CrashReporter.recordError(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (!success) {
            callback.onFailure();
        }
    }
}
