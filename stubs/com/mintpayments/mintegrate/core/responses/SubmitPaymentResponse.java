package com.mintpayments.mintegrate.core.responses;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves: the outcome of a card payment.
 */
public class SubmitPaymentResponse {

    public enum Status {
        APPROVED,
        DECLINED,
        CANCELLED
    }

    private final Status transactionStatus;
    private final String transactionRequestID;
    private final byte[] receiptData;

    public SubmitPaymentResponse(Status transactionStatus, String transactionRequestID, byte[] receiptData) {
        this.transactionStatus = transactionStatus;
        this.transactionRequestID = transactionRequestID;
        this.receiptData = receiptData;
    }

    public Status getTransactionStatus() {
        return transactionStatus;
    }

    public String getTransactionRequestID() {
        return transactionRequestID;
    }

    public byte[] getReceiptData() {
        return receiptData;
    }
}
