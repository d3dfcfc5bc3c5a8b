package payment.transport;

/**
 * A printer that a payment client may be given for the printouts of its terminal.
 */
public interface Printer {
}
