package app.order.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The money rules that order totals, discounts and taxes rest on: amounts are exact decimals and
 * round half up to two places, except the half-even ratio.
 */
public class MoneyMathTest {

    @Test
    public void percentAmountRoundsHalfUpToCents() {
        // 19.99 at 15 percent is 2.9985.
        assertEquals(3.00, MoneyMath.percentAmount(19.99, 15), 0);
        // 0.125 rounds up, not to the even 0.12.
        assertEquals(0.13, MoneyMath.percentAmount(1.25, 10), 0);
    }

    @Test
    public void subtractRoundedHasNoBinaryError() {
        assertEquals(0.2, MoneyMath.subtractRounded(0.3, 0.1), 0);
        assertEquals(17.85, MoneyMath.subtractRounded(20.0, 2.15), 0);
    }

    @Test
    public void extractTaxInclusiveAndExclusive() {
        // Tax inside a total of 110 at 10 percent is 10, tax on a net 100 at 10 percent is 10.
        assertEquals(10.00, MoneyMath.extractTax(110, 10, true), 0);
        assertEquals(10.00, MoneyMath.extractTax(100, 10, false), 0);
        assertEquals(0.91, MoneyMath.extractTax(10, 10, true), 0);
    }

    @Test
    public void ratioPercentOfZeroIsZero() {
        assertEquals(0.0, MoneyMath.ratioPercent(5, 0), 0);
        assertEquals(33.33, MoneyMath.ratioPercent(1, 3), 0);
    }

    @Test
    public void divideRatioRoundsHalfEven() {
        assertEquals(0.12, MoneyMath.divideRatio(1, 8), 0);
    }

    @Test
    public void scaleOfIgnoresTrailingZeros() {
        assertEquals(1, MoneyMath.scaleOf(1.50));
        assertEquals(0, MoneyMath.scaleOf(100.0));
        assertEquals(0, MoneyMath.scaleOf(0.0));
    }
}
