package task;

/**
 * Work for a PrintTask: doInBackground runs on a worker thread, onPostExecute afterwards on the
 * main thread.
 */
public interface TaskCallback {

    void doInBackground();

    void onPostExecute();
}
