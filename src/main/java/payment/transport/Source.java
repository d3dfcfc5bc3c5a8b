package payment.transport;

/**
 * Starts delivering its result to the given receiver.
 */
public interface Source<T> {

    void enqueue(T receiver);
}
