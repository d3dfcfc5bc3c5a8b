package callbacks;

import com.dvmms.dejapay.exception.DejavooThrowable;

/**
 * Stand-in for the result listener of the Dejavoo terminal SDK (dejapay, not served by any
 * registry). Exactly one method is called per request.
 */
public interface ResponseListener<T> {

    void onResponse(T result);

    void onError(DejavooThrowable throwable);
}
