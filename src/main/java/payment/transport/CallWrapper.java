/*
 * Adapts a ResponseCall to the Call type. enqueue hands the callback to the wrapped call and
 * returns that call, not the wrapper.
 */
package payment.transport;

/**
 * Wraps a response call.
 */
public class CallWrapper<T> implements Call {

    private final ResponseCall<T> call;

    public CallWrapper(ResponseCall<T> call) {
        this.call = call;
    }

    public Call enqueue(final Callback<Response2<T>> callback) {

        call.enqueue(callback);

        return call;
    }

}
