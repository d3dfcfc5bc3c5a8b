package payment.transport;

/**
 * <p>A callback object wrapper for asynchronous processing.</p>
 */
public interface Callback<T> {

    /**
     * Exactly one of these two methods is called per enqueued call.
     */
    void onResponse(T data);

    void onFailure(Throwable error);
}
