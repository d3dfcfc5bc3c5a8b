/*
 * Runs a handler's request on an AsyncTask worker while a ProgressDialog shows. Afterwards it
 * dismisses the dialog and passes the response to dispatch, or calls showLoadError if the
 * background step never started. The dialog's cancel listener cancels the task, and onCancelled
 * dismisses the dialog. The static LOCK is also used by OrderTask, so requests from both classes
 * run one at a time.
 */
package com.dormevo.ixvovex.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dormevo.pos.product.bean.ApiResponse;

import java.lang.ref.WeakReference;

public class ProgressTask<T> extends AsyncTask<Void, Void, Void> implements
        DialogInterface.OnCancelListener {

    static final Object LOCK = new Object();
    final ApiResponseHandler<T> callback;
    boolean started;
    ApiResponse<T> response;
    final WeakReference<Activity> activityRef;
    private final boolean cancelable;
    private ProgressDialog dialog;

    public ProgressTask(ApiResponseHandler<T> callback,
                        Context activity, boolean cancelable) {
        this.callback = callback;
        // The context must be an Activity or this cast throws. It is held weakly so a closed
        // screen can be collected.
        this.activityRef = new WeakReference<>((Activity) activity);
        this.cancelable = cancelable;
    }

    public ProgressTask(ApiResponseHandler<T> callback, Context activity) {
        this(callback, activity, false);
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
        // When the task was cancelled or the activity is gone or finishing, everything is skipped,
        // including the error Toast.
        if (this.isCancelled() || activityRef == null || activityRef.get() == null
                || activityRef.get().isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // started is set at the very start of doInBackground, so it stays false only when the
        // background step never ran.
        if (started) {
            callback.dispatch(response);
        } else {
            callback.showLoadError();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        // A closing screen gets no dialog; the request still runs.
        if (!activityRef.get().isFinishing()) {
            dialog = ProgressDialog
                    .show(activityRef.get(), null, null, false, cancelable, this);
        }
        super.onPreExecute();
    }
}
