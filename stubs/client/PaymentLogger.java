package client;

/**
 * Stand-in for the logger interface of the Dejavoo terminal SDK (dejapay, not served by any
 * registry): the client reports what it sends and what fails through it.
 */
public interface PaymentLogger {

    void info(String format, Object... args);

    void error(Throwable t, String format, Object... args);
}
