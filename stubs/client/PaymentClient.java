package client;

import com.dvmms.dejapay.exception.DejavooThrowable;

import callbacks.ResponseListener;
import payment.transport.ResultCallback;
import responses.TransactionResponse;
import transaction.TransactionRequest;

/**
 * Stand-in for the request client of the Dejavoo terminal SDK (dejapay, not served by any
 * registry). It writes a request as SPIn XML, sends it through the transport client as a
 * transaction and reads the terminal's answer into a TransactionResponse.
 */
public class PaymentClient {

    private final payment.transport.PaymentClient transport;
    private PaymentLogger logger;

    public PaymentClient(payment.transport.PaymentClient transport) {
        this.transport = transport;
    }

    public void setLogger(PaymentLogger logger) {
        this.logger = logger;
    }

    public void sendRequest(TransactionRequest request, final ResponseListener<TransactionResponse> listener) {
        final String xml = request.toXml();
        if (logger != null) {
            logger.info("request %s", xml);
        }
        transport.sendRequest(payment.transport.PaymentClient.RequestType.Transaction, xml, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                TransactionResponse response;
                try {
                    response = TransactionResponse.parse(data);
                } catch (DejavooThrowable e) {
                    onError(e);
                    return;
                }
                listener.onResponse(response);
            }

            @Override
            public void onError(DejavooThrowable error) {
                if (logger != null) {
                    logger.error(error, "request %s failed", xml);
                }
                listener.onError(error);
            }
        });
    }
}
