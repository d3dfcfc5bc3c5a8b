package transaction;

/**
 * Stand-in for the payment type of a Dejavoo terminal request (dejapay SDK, not served by any
 * registry); its name is what the SPIn request sends as PaymentType.
 */
public enum TransactionType {
    Credit,
    Batch
}
