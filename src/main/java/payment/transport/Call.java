package payment.transport;

/**
 * A request that has been handed to a transport; the caller keeps it as a handle.
 */
public interface Call {
}
