/*
 * Immutable pair of an HTTP status code and a body, handed from the transport tasks to client
 * callbacks.
 */
package payment.transport;

/**
 * Response status code and body.
 */
public class Response2<T> {

    private final int statusCode;
    private final T body;

    public Response2(int statusCode, T body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public T getBody() {
        return body;
    }


    public int getStatusCode() {
        return statusCode;
    }

}
