package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import task.TaskCallback;

/**
 * Runs a TaskCallback off the main thread behind a progress dialog, as ProgressTask does for an
 * ApiResponseHandler. onPostExecute is skipped when the task was cancelled or the activity that
 * started it is already finishing.
 */
public class OrderPaymentTask extends AsyncTask<Void, Void, Void> implements
        DialogInterface.OnCancelListener {

    private final TaskCallback callback;
    private final WeakReference<Activity> activityRef;
    private final boolean cancelable;
    private ProgressDialog dialog;

    public OrderPaymentTask(TaskCallback callback, Context activity, boolean cancelable) {
        this.callback = callback;
        this.activityRef = new WeakReference<>((Activity) activity);
        this.cancelable = cancelable;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(activityRef.get(), null, null, false, cancelable, this);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        callback.doInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void params) {
        if (isCancelled() || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        callback.onPostExecute();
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
}
