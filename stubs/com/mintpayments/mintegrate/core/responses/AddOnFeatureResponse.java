package com.mintpayments.mintegrate.core.responses;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves.
 */
public class AddOnFeatureResponse {
}
