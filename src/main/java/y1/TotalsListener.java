package y1;

/**
 * Told what a payment took and what it leaves: the amount paid and the change given.
 */
public interface TotalsListener {
    void onTotalsUpdated(double paidAmount, double changeAmount);
}
