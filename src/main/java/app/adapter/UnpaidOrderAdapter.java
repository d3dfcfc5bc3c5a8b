/*
 * Lists unpaid orders in a RecyclerView, one row per Order, covering table, guests, customer,
 * invoice, time, waiter and amount. Each bind reads the selected order and the select type from
 * the hosting OpUnpaidOrderActivity. The activity's state therefore decides the row highlight and
 * whether delivery details appear. Rows keep their views in UnpaidOrderHolder, looked up once when
 * the holder is created.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import resources.DrawableIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.OpUnpaidOrderActivity;
import com.dormevo.ixvovex.ResourceIds;

import com.dormevo.ixvovex.StringIds;
import app.util.FormatUtils;

import java.util.List;

public class UnpaidOrderAdapter extends BaseRecyclerAdapter<UnpaidOrderAdapter.UnpaidOrderHolder> {
    private final OpUnpaidOrderActivity activity;
    /**
     * The caller's list, read by position; the adapter never adds or removes entries itself.
     */
    private final List<Order> orders;

    public UnpaidOrderAdapter(OpUnpaidOrderActivity activity, List<Order> orders) {
        super(activity);
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public void onBindItem(UnpaidOrderAdapter.UnpaidOrderHolder holder, int position) {
        Order order = this.orders.get(position);
        holder.customerPhoneView.setText(order.getCustomerPhone());
        holder.tableView.setText(order.getTableName());
        // The guest line is the person count, a space, and the localized guests label.
        holder.guestCountView.setText(order.getPersonNum() + " " + this.context.getString(StringIds.guestsLabel));
        // Only a null name hides the customer fields. INVISIBLE keeps their space in the row, and
        // an empty name still shows the label.
        if (order.getCustomerName() == null) {
            holder.customerLabelView.setVisibility(View.INVISIBLE);
            holder.customerNameView.setVisibility(View.INVISIBLE);
        } else {
            holder.customerLabelView.setVisibility(View.VISIBLE);
            holder.customerNameView.setVisibility(View.VISIBLE);
            holder.customerNameView.setText(order.getCustomerName());
        }

        holder.invoiceView.setText("#" + order.getInvoiceNum());
        holder.timeView.setText(FormatUtils.formatDateTime(order.getOrderTime(), this.timeFormatPattern));
        holder.waiterView.setText(order.getWaiterName());
        holder.amountView.setText(this.moneyFormat.format(order.getAmount()));
        // Orders are matched to the activity's selection by id, so a different Order object with
        // the same id is still highlighted. The null check covers the case of no selection.
        if (this.activity.getSelectedOrder() != null && this.activity.getSelectedOrder().getId() == order.getId()) {
            holder.rowLayout.setBackgroundResource(DrawableIds.selectedOrderBackground);
        } else {
            holder.rowLayout.setBackgroundResource(DrawableIds.orderBackground);
        }

        // only order types 2 and 7 show the delivery arrival
        if (order.getOrderType() != 2 && order.getOrderType() != 7) {
            holder.deliveryView.setVisibility(View.GONE);
        } else {
            String text;
            // Delivery text needs both date and time: it is the weekday of the date, a space, then
            // the date and time reformatted together. If either part is empty, the not-set label
            // is shown instead.
            if (!TextUtils.isEmpty(order.getDeliveryArriveTime()) && !TextUtils.isEmpty(order.getDeliveryArriveDate())) {
                String weekday = FormatUtils.formatWeekday(order.getDeliveryArriveDate()) + " ";
                text = weekday + FormatUtils.reformatDateTime(order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime(), this.dateFormatter, this.timeFormatPattern);
            } else {
                text = this.context.getString(StringIds.notSetLabel);
            }

            holder.deliveryView.setVisibility(View.VISIBLE);
            holder.deliveryView.setText(text);
        }

        // Runs after the order-type check, so the delivery view's final visibility follows the
        // activity's select type. With type 2 or 7 selected it is shown together with the status
        // layout; otherwise both are hidden.
        if (this.activity.getSelectType() == 2 || this.activity.getSelectType() == 7) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.deliveryView.setVisibility(View.VISIBLE);
        } else {
            holder.statusLayout.setVisibility(View.GONE);
            holder.deliveryView.setVisibility(View.GONE);
        }

    }

    @Override
    protected UnpaidOrderAdapter.UnpaidOrderHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(LayoutResIds.unpaidOrderItem, parent, false);
        return new UnpaidOrderAdapter.UnpaidOrderHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.orders.size();
    }

    /**
     * Caches every row view once in the constructor so binding does no view lookups.
     */
    public static class UnpaidOrderHolder extends RecyclerView.ViewHolder {
        private final TextView tableView;
        private final TextView guestCountView;
        private final TextView customerLabelView;
        private final TextView invoiceView;
        private final TextView amountView;
        private final TextView timeView;
        private final TextView waiterView;
        private final TextView customerNameView;
        private final TextView customerPhoneView;
        private final TextView deliveryView;
        private final LinearLayout rowLayout;
        private final LinearLayout statusLayout;

        UnpaidOrderHolder(View view) {
            super(view);
            this.tableView = (TextView)view.findViewById(ResourceIds.tableName);
            this.guestCountView = (TextView)view.findViewById(ResourceIds.personNum);
            this.customerLabelView = (TextView)view.findViewById(ResourceIds.customerLabel);
            this.invoiceView = (TextView)view.findViewById(ResourceIds.invoiceNum);
            this.amountView = (TextView)view.findViewById(ResourceIds.orderAmount);
            this.timeView = (TextView)view.findViewById(ResourceIds.orderTime);
            this.waiterView = (TextView)view.findViewById(ResourceIds.waiterName);
            this.customerNameView = (TextView)view.findViewById(ResourceIds.customerName);
            this.customerPhoneView = (TextView)view.findViewById(ResourceIds.customerPhone);
            this.deliveryView = (TextView)view.findViewById(ResourceIds.deliveryTime);
            this.rowLayout = (LinearLayout)view.findViewById(ResourceIds.orderRow);
            this.statusLayout = (LinearLayout)view.findViewById(ResourceIds.deliveryLayout);
        }
    }
}
