package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.Order;

import java.util.List;

/**
 * List rows of customer orders: the invoice number with the customer's name, over the end time.
 */
public class CustomerOrderAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Order> orders;

    public CustomerOrderAdapter(Context context, List<Order> orders) {
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return orders.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Order order = orders.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(order.getInvoiceNum() + "  " + order.getCustomerName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(order.getEndTime());
        return convertView;
    }
}
