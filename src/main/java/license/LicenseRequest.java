package license;

import task.TaskCallback;

/**
 * A request to the licence server, run by a PrintTask. doInBackground talks to the server;
 * onPostExecute reports on the main thread through the listeners that are set.
 */
public abstract class LicenseRequest implements TaskCallback {

    /**
     * The licence is registered and its activation key accepted.
     */
    public interface LicenseDialogCallback {
        void onComplete();
    }

    /**
     * The server took the request but the licence is not activated on this device.
     */
    public interface LicenseDialogListener {
        void onNotice();
    }

    /**
     * The server refused the request or could not be reached; message is its status.
     */
    public interface ErrorListener {
        void onError(String message);
    }

    protected LicenseDialogCallback callback;
    protected LicenseDialogListener listener;
    protected ErrorListener errorListener;

    public void setCallback(LicenseDialogCallback callback) {
        this.callback = callback;
    }

    public void setListener(LicenseDialogListener listener) {
        this.listener = listener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
