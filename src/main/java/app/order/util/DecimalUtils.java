/*
 * Strips trailing zeros from a BigDecimal; any zero, such as 0.00, becomes plain 0 with scale 0.
 */
package app.order.util;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class DecimalUtils {
    public static BigDecimal normalize(BigDecimal decimal) {
        if (decimal.signum() == 0) {
            return new BigDecimal(BigInteger.ZERO, 0);
        }
        return decimal.stripTrailingZeros();
    }
}
