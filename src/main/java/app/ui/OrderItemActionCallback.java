package app.ui;

import app.dialog.TwoButtonDialog;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.fragment.OrderDetailFragment2;

/**
 * Holds the order and item chosen when the dialog opened, and applies them through
 * OrderDetailFragment2.saveOrderItem on confirm.
 */
public final class OrderItemActionCallback implements TwoButtonDialog.ConfirmListener {

    public final OrderDetailFragment2 fragment;
    public final Order order;
    public final OrderItem orderItem;

    public OrderItemActionCallback(OrderDetailFragment2 fragment, Order order, OrderItem orderItem) {
        this.fragment = fragment;
        this.order = order;
        this.orderItem = orderItem;
    }

    @Override
    public final void onConfirm() {
        fragment.saveOrderItem(order, orderItem);
    }
}
