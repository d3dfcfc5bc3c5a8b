package com.mintpayments.mintegrate.core.requests;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves.
 */
public class GetReceiptRequest {

    private String imageType;
    private String transactionRequestId;
    private String authToken;

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setTransactionRequestId(String transactionRequestId) {
        this.transactionRequestId = transactionRequestId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
