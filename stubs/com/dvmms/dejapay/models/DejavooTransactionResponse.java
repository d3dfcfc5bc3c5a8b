package com.dvmms.dejapay.models;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the transaction response model of the Dejavoo payment terminal SDK (dejapay), which
 * no public repository serves. It holds what the terminal answered: the status, its message, the
 * batch number and the extra fields (for a settlement NumTrans, TipAmt, TotalAmt).
 */
public class DejavooTransactionResponse {

    public enum Status {
        Success,
        Failed
    }

    private final Status status;
    private final String message;
    private final String batchNumber;
    private final Map<String, String> details;

    public DejavooTransactionResponse(Status status, String message, String batchNumber,
                                      Map<String, String> details) {
        this.status = status;
        this.message = message;
        this.batchNumber = batchNumber;
        this.details = details;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /** The batch number, or defaultValue when the terminal sent none. */
    public String getBatchNumber(String defaultValue) {
        return batchNumber != null ? batchNumber : defaultValue;
    }

    /**
     * The extra fields the terminal sent; the argument names a field group, and "" asks for the
     * fields outside any group.
     */
    public Map<String, String> getDetails(String group) {
        return details != null ? details : Collections.<String, String>emptyMap();
    }
}
