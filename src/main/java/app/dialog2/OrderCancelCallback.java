/*
 * Ties an order to a click handler, so that when a confirm dialog is confirmed the order is
 * dispatched to that handler through `OrderClickListener.dispatch`. Cancellation is delegated to
 * `ConfirmUtils.onCancelDefault` with this callback.
 */
package app.dialog2;

import app.dialog2.ConfirmDialog;
import app.dialog.ConfirmUtils;
import com.dormevo.pos.bean.Order;

public final class OrderCancelCallback implements ConfirmDialog.ConfirmCallback {

    public final OrderClickListener handler;
    public final Order order;

    public OrderCancelCallback(OrderClickListener handler, Order order) {
        this.handler = handler;
        this.order = order;
    }

    @Override
    public final void onConfirm() {
        OrderClickListener.dispatch(handler, order);
    }

    @Override
    public void onCancel() {
        ConfirmUtils.onCancelDefault(this);
    }
}
