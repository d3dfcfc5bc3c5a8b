package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Runs an {@link ImportCallback} behind a progress dialog of the given activity; the callback's
 * onPostExecute is skipped when the activity has gone meanwhile.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Void> {

    private final ImportCallback callback;
    private final WeakReference<Context> contextRef;
    private ProgressDialog dialog;

    /**
     * Told when a task that reports back, such as ClearDataTask, has finished.
     */
    public interface Callback {
        void onFinished();
    }

    public BackgroundTask(ImportCallback callback, Context context) {
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        Context context = contextRef.get();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        callback.doInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Context context = contextRef.get();
        if (isCancelled() || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        callback.onPostExecute();
    }
}
