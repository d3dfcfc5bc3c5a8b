package com.mintpayments.mintegrate.core.models;

/**
 * Stand-in for the Mint payments SDK (mintegrate), which no public repository serves: a card application offered for selection.
 */
public class ApplicationSelectionItem {
}
