/*
 * Contract for a payment client: send a transaction or printout request asynchronously, and expose
 * its token, secret, printer and version.
 */
package payment.transport;

/**
 * Client that sends transaction and printout requests.
 */
public interface PaymentClient {

    enum RequestType {
        Transaction,
        Printout
    }

    void sendRequest(RequestType type, String data, ResultCallback callback);

    String getAuthToken();

    String getSecret();

    void setPrinter(Printer printer);

    String getVersion();

}
