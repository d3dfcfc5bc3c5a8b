/*
 * Does money arithmetic on doubles through BigDecimal.valueOf, which goes by each double's
 * shortest decimal text, so 0.1 + 0.2 gives 0.3. Most methods round half up to the shared static
 * scale, which is 2 until setScale changes it for every caller. ratioPercent always uses 2 places,
 * round takes its own count, and the multiple methods use plain double math.
 */
package app.order.util;

import java.math.BigDecimal;

public class MoneyMath {
    private static int scale = 2;

    public static double addDoubles(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static int digitCount(double value) {
        // Casts toward zero first, so 12.7 gives 2 and -12.7 gives 3, because the minus sign is
        // counted.
        return Long.toString((long) value).length();
    }

    public static int scaleOf(double value) {
        // 1.50 gives 1; 1200.0 strips to 1.2E+3 with scale -2, which max turns into 0.
        return Math.max(0, DecimalUtils.normalize(BigDecimal.valueOf(value)).scale());
    }

    public static void setScale(int newScale) {
        scale = newScale;
    }

    public static double maxValue(double[] values) {
        // An empty array throws ArrayIndexOutOfBoundsException.
        double max = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] > max) {
                max = values[i];
            }
        }
        return max;
    }

    public static double addRounded(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double roundToScale(double value) {
        // Half up works by magnitude, so -2.345 gives -2.35 at scale 2.
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double percentAmount(double base, double percent) {
        // Example: 19.99 at 15 percent is 2.9985, rounded half up to 3.00.
        return BigDecimal.valueOf(base).multiply(BigDecimal.valueOf(percent)).divide(BigDecimal.valueOf(100L), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double netTotal(double sub, double tax, double promo, double added) {
        // promo is the only term subtracted.
        return BigDecimal.valueOf(sub).add(BigDecimal.valueOf(tax)).add(BigDecimal.valueOf(added)).subtract(BigDecimal.valueOf(promo)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double addSubtractRounded(double a, double b, double c) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).subtract(BigDecimal.valueOf(c)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double divideRatio(double a, double b) {
        // Rounds half even, so 1 / 8 = 0.125 gives 0.12; a zero divisor throws
        // ArithmeticException.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }

    public static double divideRatioPrecise(double a, double b) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }

    public static double ratioPercent(double a, double b) {
        if (b == 0.0d) {
            return 0.0d;
        }
        // Example: 1 of 3 gives 100 / 3 = 33.33.
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(100L)).divide(BigDecimal.valueOf(b), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double percentValue(double base, double percent) {
        return BigDecimal.valueOf(base).multiply(BigDecimal.valueOf(percent)).divide(BigDecimal.valueOf(100L), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double subtractRounded(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double extractTax(double total, double rate, boolean inclusive) {
        // Inclusive means the tax is already inside the total: 110 at 10 percent gives 110 × 10 /
        // 110 = 10.00. Otherwise the tax is added on top: 100 × 10 / 100.
        if (inclusive) {
            return BigDecimal.valueOf(total).multiply(BigDecimal.valueOf(rate)).divide(BigDecimal.valueOf(rate + 100.0d), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return BigDecimal.valueOf(total).multiply(BigDecimal.valueOf(rate)).divide(BigDecimal.valueOf(100L), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double sumSubtractRounded(double a, double b, double c, double d, double e) {
        // Only b is subtracted; c, d and e are added.
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).add(BigDecimal.valueOf(c)).add(BigDecimal.valueOf(d)).add(BigDecimal.valueOf(e)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double roundToMultiple(double value, double multiple) {
        // Example: 7.3 to a multiple of 0.5 is round(14.6) = 15, giving 7.5; the ceil and floor
        // versions give 7.5 and 7.0. Each result is a plain double product and can carry binary
        // error.
        return ((double) Math.round(value / multiple)) * multiple;
    }

    public static double ceilToMultiple(double value, double multiple) {
        return Math.ceil(value / multiple) * multiple;
    }

    public static double floorToMultiple(double value, double multiple) {
        return Math.floor(value / multiple) * multiple;
    }

    public static double multiply(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Rounds half up to the given number of decimals, whatever the shared scale holds.
     */
    public static double round(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The cash a drawer should hold: the starting amount plus cash in, less cash out, plus cash
     * sales.
     */
    public static double calculateExpectedCash(double start, double in, double out, double cashSales) {
        return BigDecimal.valueOf(start).add(BigDecimal.valueOf(in)).subtract(BigDecimal.valueOf(out)).add(BigDecimal.valueOf(cashSales)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
