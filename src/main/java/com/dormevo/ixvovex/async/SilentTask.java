/*
 * Same request-then-dispatch flow as ProgressTask, but with no dialog and no activity check.
 * onPostExecute dispatches unless the task was cancelled. Its lock is private, so it serializes
 * only SilentTask requests, not ProgressTask ones.
 */
package com.dormevo.ixvovex.async;

import android.content.Context;
import android.os.AsyncTask;

import com.dormevo.pos.product.bean.ApiResponse;

import java.lang.ref.WeakReference;

public class SilentTask<T> extends AsyncTask<Void, Void, Void> {

    private static final Object LOCK = new Object();
    private final WeakReference<Context> contextRef;
    private final ApiResponseHandler<T> callback;
    private boolean started;
    private ApiResponse<T> response;

    public SilentTask(ApiResponseHandler<T> callback, Context context) {
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        started = true;
        synchronized (LOCK) {
            response = callback.request();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void params) {
        if (this.isCancelled()) {
            return;
        }
        if (started) {
            callback.dispatch(response);
        } else {
            callback.showLoadError();
        }
    }
}
