package com.mintpayments.mintegrate.chipandpin.driver.dto;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves: an error that a
 * Miura card reader service reports to its BaseDriverListener.
 */
public class MIURAError {
}
