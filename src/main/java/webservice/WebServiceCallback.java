package webservice;

/**
 * Outcome of a WebServiceString: onSuccess runs on its worker thread once the network is there,
 * onFailure on the main thread when it is not or the work failed.
 */
public interface WebServiceCallback {

    void onFailure();

    void onSuccess();
}
