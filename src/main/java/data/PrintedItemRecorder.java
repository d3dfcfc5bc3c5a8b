package data;

import android.content.Context;

import app.facade.OrderQueryGateway;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * Records that order items went to the kitchen printers: each item's kitchen count goes up by
 * one and the items are saved.
 */
public class PrintedItemRecorder {

    private final OrderQueryGateway orderGateway;

    public PrintedItemRecorder(Context context) {
        this.orderGateway = new OrderQueryGateway(context);
    }

    public ApiResponse<Void> record(List<OrderItem> orderItems) {
        for (OrderItem item : orderItems) {
            item.setKitchenCount(item.getKitchenCount() + 1);
        }
        return orderGateway.saveOrderItems(orderItems);
    }
}
