/*
 * Binds orders to RecyclerView rows that show the invoice number, the customer name, the
 * customer's joined address, the reformatted end time and one line per payment. The order list is
 * held by reference, so getItemCount reads its current size on every call. Date, time and money
 * formatting use fields inherited from the base adapter. The current user is captured once, at
 * construction.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import app.util.FormatUtils;

import java.util.List;

public class OrderListAdapter extends BaseRecyclerAdapter<OrderListAdapter.OrderViewHolder> {
    private final List<Order> orders;
    private final User user;

    protected class OrderViewHolder extends RecyclerView.ViewHolder {
        final TextView addressView;
        final TextView customerNameView;
        final TextView invoiceNumView;
        final TextView paymentsView;
        final TextView timeView;

        OrderViewHolder(View view) {
            super(view);
            // Overrides the parameters set during inflation with full width and content height.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.invoiceNumView = (TextView) view.findViewById(ResourceIds.invoiceNum);
            this.timeView = (TextView) view.findViewById(ResourceIds.endTime);
            this.addressView = (TextView) view.findViewById(ResourceIds.address);
            this.customerNameView = (TextView) view.findViewById(ResourceIds.customerName);
            this.paymentsView = (TextView) view.findViewById(ResourceIds.payments);
        }
    }

    public OrderListAdapter(Activity activity, List<Order> list) {
        super(activity);
        this.orders = list;
        this.user = POSApp.getInstance().getCurrentUser();
    }

    @Override // app.adapter.BaseRecyclerAdapter
    protected void onBindItem(OrderViewHolder orderViewHolder, int position) {
        Order order = this.orders.get(position);
        // The customer is dereferenced at once, so every order bound here must have one.
        Customer customer = order.getCustomer();
        // Address2 and address3 are each appended after ", " only when they are non-empty. For
        // example, "1 Main St", "" and "Springfield" give "1 Main St, Springfield".
        String address = customer.getAddress1();
        if (!TextUtils.isEmpty(customer.getAddress2())) {
            address = address + ", " + customer.getAddress2();
        }
        if (!TextUtils.isEmpty(customer.getAddress3())) {
            address = address + ", " + customer.getAddress3();
        }
        orderViewHolder.addressView.setText(address);
        orderViewHolder.invoiceNumView.setText(order.getInvoiceNum());
        orderViewHolder.customerNameView.setText(order.getCustomerName());
        // Reformats the stored end time using the inherited date formatter and time pattern.
        orderViewHolder.timeView.setText(FormatUtils.reformatDateTime(order.getEndTime(), this.dateFormatter, this.timeFormatPattern));
        // Builds one "method : amount" line per payment and inserts a newline before every line
        // except the first, so two payments fill two lines; an order with no payments shows empty
        // text.
        String paymentsText = "";
        for (OrderPayment orderPayment : order.getOrderPayments()) {
            String format = this.moneyFormat.format(orderPayment.getAmount());
            if (!TextUtils.isEmpty(paymentsText)) {
                paymentsText = paymentsText + "\n";
            }
            paymentsText = paymentsText + orderPayment.getPaymentMethodName() + " : " + format;
        }
        orderViewHolder.paymentsView.setText(paymentsText);
    }

    @Override // app.adapter.BaseRecyclerAdapter
    protected OrderViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        // Inflated against the parent without attaching it; RecyclerView attaches the row itself.
        return new OrderViewHolder(LayoutInflater.from(this.context).inflate(LayoutResIds.orderListItem, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.orders.size();
    }
}
