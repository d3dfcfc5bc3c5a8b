package app.check;

import task.TaskCallback;

/**
 * A check run before the login screen opens. doInBackground decides passed; onPostExecute then
 * tells the pass or the fail listener on the main thread. A listener that is not set is skipped.
 */
public abstract class StartupCheck implements TaskCallback {

    public interface OnPassListener {
        void onPass();
    }

    public interface OnFailListener {
        void onFail();
    }

    private OnPassListener onPassListener;
    private OnFailListener onFailListener;
    protected boolean passed;

    public void setOnPassListener(OnPassListener onPassListener) {
        this.onPassListener = onPassListener;
    }

    public void setOnFailListener(OnFailListener onFailListener) {
        this.onFailListener = onFailListener;
    }

    public boolean isPassed() {
        return passed;
    }

    @Override
    public void onPostExecute() {
        if (passed) {
            if (onPassListener != null) {
                onPassListener.onPass();
            }
        } else if (onFailListener != null) {
            onFailListener.onFail();
        }
    }
}
