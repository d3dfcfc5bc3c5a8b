/*
 * ProgressTask for orders that, under the same lock as the request, also calls
 * OrderLogHandler.logOrder. A successful order is therefore logged before onPostExecute dispatches
 * it.
 */
package com.dormevo.ixvovex.async;

import android.content.Context;

import com.dormevo.pos.bean.Order;

public class OrderTask extends ProgressTask<Order> {

    public OrderTask(OrderLogHandler callback, Context activity) {
        super(callback, activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        started = true;
        synchronized (LOCK) {
            response = callback.request();
            ((OrderLogHandler) callback).logOrder(response);
        }
        return null;
    }
}
