package app.dialog2;

import android.view.View;

import app.dialog2.ConfirmDialog;
import resources.ResourceIds;
import com.dormevo.pos.bean.Order;

/**
 * Click listener attached to each order row in the list.
 * <p>
 * When a row is tapped it shows a confirmation dialog. On confirmation it
 * notifies the parent dialog's listener and then dismisses.
 * </p>
 */
class OrderClickListener implements View.OnClickListener {

    /**
     * This is kept for reaching the dialog's listener, context and dismiss through the adapter.
     */
    final OrderListDialog2.OrderAdapter adapter;

    private final Order order;

    /**
     * @param adapter the parent adapter (holds reference to the dialog)
     * @param order   the order this row represents
     */
    OrderClickListener(OrderListDialog2.OrderAdapter adapter, Order order) {
        this.adapter = adapter;
        this.order = order;
    }

    /**
     * This lets the confirmation callback, created with this listener, run the private
     * dispatchOrder.
     */
    public static void dispatch(OrderClickListener listener, Order order) {
        listener.dispatchOrder(order);
    }

    /**
     * Delivers the selected order to the dialog listener and dismisses.
     * Called after the user confirms the selection in the inner dialog.
     *
     * @param order the selected order
     */
    private void dispatchOrder(Order order) {
        // Without a listener, confirming neither delivers the order nor dismisses the list.
        if (adapter.dialog.listener != null) {
            adapter.dialog.listener.onResult(order);
            adapter.dialog.dismiss();
        }
    }

    /**
     * Shows a confirmation dialog with a mode-appropriate message before notifying the listener.
     */
    @Override
    public void onClick(View v) {
        final String message;
        // The mode is read at tap time to choose between the void and cancel messages. Both are
        // formatted with the order number.
        if (OrderListDialog2.isVoidMode(adapter.dialog)) {
            message = String.format(adapter.dialog.context.getString(ResourceIds.voidOrderMessage), order.getOrderNum());
        } else {
            message = String.format(adapter.dialog.context.getString(ResourceIds.cancelOrderMessage), order.getOrderNum());
        }
        // Nothing is delivered here. Delivery happens only after the confirmation callback runs.
        ConfirmDialog.show(adapter.dialog.context, ResourceIds.confirmTitle, message,new OrderCancelCallback(this,order));
    }


}
