/*
 * Shared base for payment clients. It keeps the transport that subclasses send through, plus a
 * second PrinterTransport on the same base URL, and converts transport exceptions into Dejavoo
 * error types for ResultCallback.
 */
package payment.transport;

import com.dvmms.dejapay.exception.DejavooRequestCancelledException;
import com.dvmms.dejapay.exception.DejavooRequestTimeoutExpiredException;
import com.dvmms.dejapay.exception.DejavooThrowable;
import com.dvmms.dejapay.exception.DejavooTransportNotConnectedException;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;

/**
 * Holds the primary transport and a POST transport on the same base URL.
 */
class PaymentBase {
    protected Transport transport;
    protected Transport fallbackTransport;

    public PaymentBase(String baseUrl, Transport transport) {
        this.transport = transport;
        // This POST transport always uses 4-second connect and read timeouts, whatever the primary
        // transport uses.
        this.fallbackTransport = new PrinterTransport(baseUrl, 4, 4);
    }

    /**
     * ConnectException and NoRouteToHostException are reported as not connected; only a
     * SocketTimeoutException is reported as a timeout.
     */
    static DejavooThrowable toDejavooThrowable(Throwable exception)
    {
        if (exception instanceof NoRouteToHostException
                || exception instanceof ConnectException) {
            return new DejavooTransportNotConnectedException(exception);
        } else if (exception instanceof SocketTimeoutException) {
            return new DejavooRequestTimeoutExpiredException(exception);
        } else if (exception instanceof UnknownHostException) {
            // An unresolvable host is grouped with refused and unroutable connections as not
            // connected.
            return new DejavooTransportNotConnectedException(exception);
        } else if (exception instanceof CancellationException) {
            return new DejavooRequestCancelledException(exception);
        }

        // Any other exception, including plain IOExceptions raised while reading or decoding the
        // reply, is wrapped as a generic DejavooThrowable.
        return new DejavooThrowable(exception);
    }

}
