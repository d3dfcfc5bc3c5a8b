package app.task;

import android.os.AsyncTask;

/**
 * Runs an {@link ImportCallback} without showing anything while it works.
 */
public class SimpleTask extends AsyncTask<Void, Void, Void> {

    private final ImportCallback callback;

    public SimpleTask(ImportCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        callback.doInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (isCancelled()) {
            return;
        }
        callback.onPostExecute();
    }
}
