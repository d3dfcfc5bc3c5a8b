package calc;

/**
 * Tells where the payments of an order on the payment screen are kept.
 */
public class OrderTypeUtil {

    /**
     * True when the order's payments stay on the screen until it is paid in full: a take-out
     * (type 1) or quick service (type 8) order not yet saved (status 5 is a saved one), a paid
     * order being changed (status 1) and a refund (status 4). Other orders are saved with each
     * change.
     */
    public static boolean isLocalOnly(int orderType, int status) {
        return status != 5 && (orderType == 1 || orderType == 8 || status == 1 || status == 4);
    }
}
