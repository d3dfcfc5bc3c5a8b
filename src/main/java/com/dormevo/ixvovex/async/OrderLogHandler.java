/*
 * Response handler for order requests that can also save a LogOrder through LogOrderRepository,
 * but only when the response status is "1". OrderTask calls logOrder on the worker thread right
 * after request().
 */
package com.dormevo.ixvovex.async;

import android.content.Context;

import app.facade.LogOrderRepository;

import com.dormevo.pos.bean.LogOrder;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;

public abstract class OrderLogHandler extends ApiResponseHandler<Order> {

    private final LogOrder logOrder;

    public OrderLogHandler(Context context, LogOrder logOrder) {
        super(context);
        this.logOrder = logOrder;
    }

    public void logOrder(ApiResponse<Order> response) {
        if ("1".equals(response.getStatus())) {
            // A null logOrder means there is nothing to record.
            if (logOrder != null) {
                LogOrderRepository repository = new LogOrderRepository(context);
                repository.save(logOrder);
            }
        }
    }
}
