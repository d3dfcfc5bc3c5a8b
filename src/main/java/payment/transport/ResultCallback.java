/*
 * Final outcome of a payment request: either the response body or a Dejavoo error.
 */
package payment.transport;

import com.dvmms.dejapay.exception.DejavooThrowable;

/**
 * Result callback interface
 */
public interface ResultCallback {
    void onSuccess(String data);
    void onError(DejavooThrowable error);
}
