package com.mintpayments.mintegrate.core.requests;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves.
 */
public class VerifySignatureRequest {

    private boolean cancelling;
    private boolean lastAttempt;
    private String pin;

    public void setCancelling(boolean cancelling) {
        this.cancelling = cancelling;
    }

    public void setLastAttempt(boolean lastAttempt) {
        this.lastAttempt = lastAttempt;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
