package com.mintpayments.mintegrate.core.responses;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves: the receipt image.
 */
public class GetReceiptResponse {

    private final byte[] data;

    public GetReceiptResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
