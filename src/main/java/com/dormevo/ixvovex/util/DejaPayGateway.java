/*
 * Builds request objects and the HTTP client for one configured DejaPay terminal. The url, key and
 * register id are copied from a PaymentGateway when the object is built. Every request carries the
 * key and register id. A sale stamps a fresh short transaction id onto the OrderPayment, and the
 * tip adjust and void for that payment reuse it as their reference. So createSaleRequest must have
 * run for a payment before either of those is built. A settle gets its own fresh id, which is not
 * stored anywhere.
 */
package com.dormevo.ixvovex.util;

import android.util.Log;

import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;
import client.PaymentClient;
import client.PaymentLogger;
import app.ui.helpers.StringHelper;
import app.util2.CrashReporter;
import transaction.TransactionAction;
import transaction.TransactionRequest;
import transaction.TransactionType;
import payment.transport.DejavooPaymentClient;

/**
 * Builds DejaPay transaction requests and the http client.
 */
public class DejaPayGateway {

    /**
     * Host name
     */
    private final String url;

    /**
     * Auth code
     */
    private final String authenticationKey;

    /**
     * RegisterId
     */
    private final String registerId;



    /**
     * Values are copied once; changes made later to the PaymentGateway object do not reach this
     * instance.
     */
    public DejaPayGateway(PaymentGateway paymentGateway) {
        this.url = paymentGateway.getUrl();
        this.authenticationKey = paymentGateway.getAuthenticationKey();
        this.registerId = paymentGateway.getRegisterId();

    }

    /**
     * Random id of up to 10 characters, taken from a UUID without dashes.
     */
    private  String createTransactionId() {
        // A dashless UUID is 32 hex characters, so the cut to 10 keeps its first ten. Each call
        // gives a new random value, and no check against earlier ids is made.
        String referenceId = StringHelper.randomUuid().replace("-", "");
        int maxLength = 10;
        return StringHelper.safeSubstring(referenceId, 0, maxLength);

    }

    /**
     * A card sale of the payment's amount, with its gratuity as the tip. The payment gets a new
     * transactionRequestId, sent as reference and invoice number, which the tip adjust and void of
     * this payment refer to later.
     */
    public TransactionRequest createSaleRequest(OrderPayment orderPayment) {
        // This changes the caller's payment before the request is filled, so the invoice number
        // and reference below read the new id. Callers must keep this payment's id for the later
        // tip adjust or void.
        orderPayment.setTransactionRequestId(createTransactionId());
        TransactionRequest request = new TransactionRequest();
        request.setTransactionType(TransactionType.Credit);
        request.setAction(TransactionAction.Sale);
        request.setAuthKey(authenticationKey);
        request.setAmount(orderPayment.getAmount());
        // The gratuity is narrowed to float for the tip field, while the amount is passed as it
        // is.
        request.setTipAmount((float) orderPayment.getGratuityAmount());
        request.setInvoiceNumber(orderPayment.getTransactionRequestId());
        request.setReferenceId(orderPayment.getTransactionRequestId());
        request.setRegisterId(registerId);
        request.setReceiptMode(TransactionRequest.ReceiptMode.Both);
        return request;
    }

    /**
     * A batch settle, not tied to any payment; the reference id is fresh and not kept.
     */
    public TransactionRequest createSettleRequest() {
        TransactionRequest item = new TransactionRequest();
        item.setTransactionType(TransactionType.Batch);
        item.setAction(TransactionAction.Settle);
        item.setAuthKey(authenticationKey);
        item.setRegisterId(registerId);
        item.setReferenceId(createTransactionId());
        item.setNote("Close");
        item.setReceiptMode(TransactionRequest.ReceiptMode.Both);
        return item;
    }

    /**
     * The payment's stored transaction id fills the invoice number, reference and request id, so
     * they name the sale that createSaleRequest sent. The amount and tip carry the current values,
     * with the card's last four digits.
     */
    public TransactionRequest createTipAdjustRequest(OrderPayment orderPayment) {
        TransactionRequest request = new TransactionRequest();
        request.setTransactionType(TransactionType.Credit);
        request.setAction(TransactionAction.TipAdjust);
        request.setAuthKey(authenticationKey);
        request.setAmount(orderPayment.getAmount());
        request.setTipAmount((float)orderPayment.getGratuityAmount());
        request.setInvoiceNumber(orderPayment.getTransactionRequestId());
        request.setReferenceId(orderPayment.getTransactionRequestId());
        request.setAccountLast4(orderPayment.getAcntLast4());
        request.setRegisterId(registerId);
        request.setRequestId(orderPayment.getTransactionRequestId());

        return request;
    }

    /**
     * The reference is the sale's transaction id, so this voids that earlier sale for the
     * payment's current amount.
     */
    public TransactionRequest createVoidRequest(OrderPayment orderPayment) {
        TransactionRequest request = new TransactionRequest();
        request.setTransactionType(TransactionType.Credit);
        request.setAction(TransactionAction.Void);
        request.setAuthKey(authenticationKey);
        request.setRegisterId(registerId);
        request.setReferenceId(orderPayment.getTransactionRequestId());
        request.setReceiptMode(TransactionRequest.ReceiptMode.Both);
        request.setAmount(orderPayment.getAmount());
        return request;
    }


    public PaymentClient createClient() {
        // Plain http to the configured host on a fixed port, with an empty first argument.
        DejavooPaymentClient client = new DejavooPaymentClient("", "http", this.url, 22000);
        PaymentClient posClient = new PaymentClient(client);
        posClient.setLogger(new PaymentLogger() {
            @Override
            public void info(String format, Object... args) {
                String.format(format, args);
            }

            @Override
            public void error(Throwable t, String format, Object... args) {
                // The throwable becomes the cause of a new Exception whose message is the raw
                // format string. The formatted text is attached as a key between markers and also
                // written to the Android log under the DejaPay tag.
                CrashReporter.recordExceptionWithKeys(new Exception(format, t),
                        new String[][]{{"DejaPay:", ">>" + String.format(format, args) + "<<"}});
                Log.e("DejaPay", String.format(format, args), t);
            }
        });
        return posClient;
    }


}
