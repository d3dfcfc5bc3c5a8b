package app.task;

import task.TaskCallback;

/**
 * Work handed to a {@link BackgroundTask} or {@link SimpleTask}: doInBackground runs off the main
 * thread, onPostExecute on it once that work is done.
 */
public interface ImportCallback extends TaskCallback {

    void doInBackground();

    void onPostExecute();
}
