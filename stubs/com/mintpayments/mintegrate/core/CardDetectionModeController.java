package com.mintpayments.mintegrate.core;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves: handed to onPrepareToWaitForCard.
 */
public class CardDetectionModeController {
}
