/*
 * Lists customer orders. Each row shows the reformatted end time, customer name and phone, the
 * amount in moneyFormat, the cashier and an optional receipt note. Like the log adapters, it
 * remembers each bound holder and realigns all remembered rows' flex layouts after every bind.
 * setOrders replaces the list without notifying.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.DimenResIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.FormatUtils;

public class OrderAdapter extends BaseRecyclerAdapter<OrderAdapter.OrderHolder> {

    /**
     * Holders seen by onBindItem, each stored once and kept for the adapter's lifetime, so
     * refreshFlexLayouts also covers rows bound earlier.
     */
    private final List<OrderHolder> holders;
    private List<Order> orders;

    public OrderAdapter(Context context, List<Order> orders) {
        super(context);
        this.holders = new ArrayList<>();
        this.orders = orders;
    }

    @Override
    protected void onBindItem(OrderHolder holder, int position) {
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        Order order = orders.get(position);
        // Uses FormatUtils with the inherited dateFormatter and timeFormatPattern.
        String timeText = FormatUtils.reformatDateTime(order.getEndTime(), dateFormatter, timeFormatPattern);
        holder.timeView.setText(timeText);
        holder.customerNameView.setText(order.getCustomerName());
        holder.customerPhoneView.setText(order.getCustomerPhone());
        // moneyFormat is inherited from BaseRecyclerAdapter.
        holder.amountView.setText(moneyFormat.format(order.getAmount()));
        holder.cashierView.setText(order.getCashierName());
        // A null or empty receipt note hides the note view. Any other note shows the view again,
        // since a recycled holder may have it hidden.
        if (TextUtils.isEmpty(order.getReceiptNote())) {
            holder.receiptNoteView.setVisibility(View.GONE);
        } else {
            holder.receiptNoteView.setVisibility(View.VISIBLE);
            holder.receiptNoteView.setText(order.getReceiptNote());
        }
        // Walks all remembered holders, so the cost of each bind grows with the number of holders
        // created.
        refreshFlexLayouts();
    }

    @Override
    protected OrderHolder onCreateItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context)
                .inflate(LayoutResIds.itemCustomerOrder, parent, false);
        // Minimum height taken from the shared dimension and truncated to whole pixels.
        itemView.setMinimumHeight((int) resources.getDimension(DimenResIds.listItemMinHeight));
        return new OrderHolder(itemView);
    }

    public void refreshFlexLayouts() {
        for (OrderHolder holder: holders) {
            if (holder != null) {
                FlexboxGravityUtil.alignMultiLineTexts(holder.layout);
            }
        }
    }

    /**
     * Only swaps the reference; no notify is made here.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public static class OrderHolder extends RecyclerView.ViewHolder {

        final FlexboxLayout layout;
        final TextView timeView;
        final TextView customerNameView;
        final TextView customerPhoneView;
        final TextView amountView;
        final TextView cashierView;
        final TextView receiptNoteView;

        OrderHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(ResourceIds.layoutFlex);
            timeView = itemView.findViewById(ResourceIds.tvTime);
            customerNameView = itemView.findViewById(ResourceIds.tvCustomerName);
            customerPhoneView = itemView.findViewById(ResourceIds.tvCustomerPhone);
            amountView = itemView.findViewById(ResourceIds.tvOrderAmount);
            // The cashier name goes into the view with the tvOperator id that the other log rows
            // use for their operator.
            cashierView = itemView.findViewById(ResourceIds.tvOperator);
            receiptNoteView = itemView.findViewById(ResourceIds.tvNote);
        }
    }
}
