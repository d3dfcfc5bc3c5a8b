/*
 * Gathers request fields through setters, and toXml renders each non-null field as one tag in a
 * fixed order. Amount is left out for Settle. Tip is written for TipAdjust, or for a Sale with a
 * nonzero tip. Both amounts use two decimals in US format, so 12.5 becomes "12.50".
 */
package transaction;

import java.util.Locale;

/**
 * Stand-in for the request model of the Dejavoo terminal SDK (dejapay, not served by any registry).
 * It holds the fields the app sets and writes them as the SPIn request XML that the terminal reads
 * from the TerminalTransaction parameter.
 */
public class TransactionRequest {

    public enum ReceiptMode {
        Both
    }

    private TransactionType transactionType;
    private TransactionAction action;
    private String authKey;
    private String registerId;
    private String referenceId;
    private String note;
    private ReceiptMode receiptMode;
    private double amount;
    private float tipAmount;
    private String invoiceNumber;
    private String accountLast4;
    private String requestId;

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public void setAction(TransactionAction action) {
        this.action = action;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setReceiptMode(ReceiptMode receiptMode) {
        this.receiptMode = receiptMode;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setTipAmount(float tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setAccountLast4(String accountLast4) {
        this.accountLast4 = accountLast4;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * The SPIn request: one element a field that is set, amounts with two decimals.
     */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<request>");
        append(xml, "PaymentType", transactionType);
        append(xml, "TransType", action);
        if (action != TransactionAction.Settle) {
            append(xml, "Amount", String.format(Locale.US, "%.2f", amount));
        }
        if (action == TransactionAction.TipAdjust || action == TransactionAction.Sale && tipAmount != 0) {
            append(xml, "Tip", String.format(Locale.US, "%.2f", tipAmount));
        }
        append(xml, "InvNum", invoiceNumber);
        append(xml, "RefId", referenceId);
        append(xml, "RequestId", requestId);
        append(xml, "AcntLast4", accountLast4);
        append(xml, "Param", note);
        append(xml, "RegisterId", registerId);
        append(xml, "AuthKey", authKey);
        append(xml, "PrintReceipt", receiptMode);
        return xml.append("</request>").toString();
    }

    private static void append(StringBuilder xml, String tag, Object value) {
        if (value != null) {
            xml.append('<').append(tag).append('>').append(value).append("</").append(tag).append('>');
        }
    }
}
