package adapter;

import android.content.Context;
import android.widget.TextView;

import com.dormevo.ixvovex.adapter.OrderListAdapter;
import com.dormevo.pos.bean.Order;

import java.util.List;

/**
 * List rows of customer orders: the invoice number with the customer's name, over the end time.
 */
public class CustomerOrderAdapter extends OrderListAdapter {

    public CustomerOrderAdapter(Context context, List<Order> orders) {
        super(context, orders);
    }

    @Override
    protected void bind(Order order, TextView text1, TextView text2) {
        text1.setText(order.getInvoiceNum() + "  " + order.getCustomerName());
        text2.setText(order.getEndTime());
    }
}
