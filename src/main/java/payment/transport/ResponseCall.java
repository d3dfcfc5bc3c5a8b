package payment.transport;

/**
 * Asynchronous call that delivers its response to a callback.
 */
public interface ResponseCall<T> extends Call, Source<Callback<Response2<T>>> {
}
