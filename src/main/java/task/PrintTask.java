package task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a TaskCallback off the main thread. onPostExecute is skipped when the activity that started
 * the task is already finishing, so a result never reaches a closed screen.
 */
public class PrintTask extends AsyncTask<Void, Void, Void> {

    private final TaskCallback callback;
    private final Context context;

    public PrintTask(TaskCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        callback.doInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            callback.onPostExecute();
        }
    }
}
