package payment.transport;

import com.dvmms.dejapay.exception.DejavooInvalidResponseException;
import com.dvmms.dejapay.exception.DejavooRequestFailedException;

import java.util.Locale;

/**
 * Payment client that sends requests over {@link HttpTransport}.
 */
public class DejavooPaymentClient extends PaymentBase implements PaymentClient {

    private final String authToken;

    private CallWrapper<String> pendingCall;


    public DejavooPaymentClient(String authToken, String protocol, String host, Integer port) {
        // 800 is used as both the connect and the read timeout; HttpTransport's task multiplies by
        // 1000, so this means 800 seconds.
        this(authToken, protocol, host, port, 800);
    }

    public DejavooPaymentClient(String authToken, String protocol, String host, Integer port, int timeout) {

        super(buildBaseUrl(protocol, host, port), new HttpTransport(buildBaseUrl(protocol, host, port), timeout, timeout));

        this.authToken = authToken;
    }

    private static String buildBaseUrl(String protocol, String host, Integer port) {

        // Locale.ROOT keeps the port digits ASCII whatever the device locale.
        return String.format(
                Locale.ROOT,
                "%s://%s:%d",
                protocol,
                host,
                port);
    }

    @Override
    public void sendRequest(RequestType requestType, String data, final ResultCallback callback) {

        // Any type other than Transaction, including null, is sent to the printer endpoint.
        if (requestType == RequestType.Transaction) {
            // Newlines are removed from the request data
            pendingCall = this.transport.postTransaction(data.replace("\n", ""));

        } else {
            pendingCall = this.transport.postPrinter(data.replace("\n", ""));

        }

        pendingCall.enqueue(new Callback<Response2<String>>() {

            @Override
            public final void onResponse(Response2<String> response) {
                pendingCall = null;

                if (response.getStatusCode() == 200) {
                    // A 200 with a null or empty body is reported as an invalid response rather
                    // than as success.
                    if (response.getBody() != null && !response.getBody().isEmpty()) {
                        callback.onSuccess(response.getBody());

                    } else {

                        callback.onError(new DejavooInvalidResponseException());
                    }

                } else {
                    callback.onError(new DejavooRequestFailedException());
                }
            }

            @Override
            public final void onFailure(Throwable throwable) {
                pendingCall = null;

                callback.onError(toDejavooThrowable(throwable));
            }
        });

    }

    @Override
    public String getAuthToken() {
        return (authToken != null) ? authToken : "";
    }

    @Override
    public String getSecret() {
        return "";
    }

    @Override
    public void setPrinter(Printer printer) {
    }

    @Override
    public String getVersion() {
        return "1";
    }
}
