package transaction;

/**
 * Stand-in for the transaction kind of a Dejavoo terminal request (dejapay SDK, not served by any
 * registry); its name is what the SPIn request sends as TransType.
 */
public enum TransactionAction {
    Sale,
    Void,
    TipAdjust,
    Settle
}
