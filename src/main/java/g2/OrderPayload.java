package g2;

/**
 * The payment that TakeOrderAbstractActivity.onPaymentCompleted is told of; that screen reads
 * nothing from it.
 */
public class OrderPayload {
}
