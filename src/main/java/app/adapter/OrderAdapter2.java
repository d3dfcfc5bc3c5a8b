/*
 * Lists delivery orders, each row showing a check box. The check state lives in the public checked
 * array, indexed by position, not in the views. Binding copies checked into the box. A row tap
 * flips the entry, then calls the toggle listener and after it the item listener. setItemChecked
 * changes the state without redrawing, so the caller must rebind the row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.R;

import java.util.List;

import app.ui.helpers.FormatUtils;

/**
 * The delivery orders of one tab, each row with a check box. A tap flips the row's entry in
 * checked, then tells the toggle or item listener the row's position.
 */
public class OrderAdapter2 extends RecyclerView.Adapter<OrderAdapter2.OrderHolder> {

    /**
     * One entry per order, in list order.
     */
    public final boolean[] checked;
    /**
     * Held by reference. Its size must not change after construction, because checked is sized
     * from it only once.
     */
    private final List<Order> orders;
    private final LayoutInflater inflater;
    private ToggleListener toggleListener;
    private OnItemSelectListener itemListener;

    public OrderAdapter2(Context context, List<Order> orders) {
        this.orders = orders;
        // Every entry starts false. Any position at or beyond the list's size at construction time
        // would throw when indexed here.
        this.checked = new boolean[orders.size()];
        this.inflater = LayoutInflater.from(context);
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void setItemListener(OnItemSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Sets the row's check state; the caller redraws the row.
     */
    public void setItemChecked(int position, boolean isChecked) {
        checked[position] = isChecked;
    }

    /**
     * Does the same as setItemChecked. Nothing is redrawn or reported.
     */
    public void updateChecked(int position, boolean isChecked) {
        setItemChecked(position, isChecked);
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(inflater.inflate(R.layout.adapter_order_select, parent, false));
    }

    @Override
    public void onBindViewHolder(final OrderHolder holder, int position) {
        Order order = orders.get(position);
        holder.invoiceText.setText(order.getInvoiceNum());
        holder.customerText.setText(order.getCustomerName());
        Customer customer = order.getCustomer();
        // An order with no customer shows an empty address rather than failing.
        holder.addressText.setText(customer != null ? customer.getAddress1() : "");
        holder.timeText.setText(order.getOrderTime());
        holder.amountText.setText(FormatUtils.formatNumberDigits(order.getAmount(), 2));
        // The state is restored from checked on every bind, because holders are reused and would
        // otherwise keep another order's box state.
        holder.checkBox.setChecked(checked[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current binding position is used so the flip lands on the right entry even
                // if rows have moved since binding.
                int p = holder.getBindingAdapterPosition();
                if (p == RecyclerView.NO_POSITION) {
                    return;
                }
                // The flip comes before the listeners are called, so they read the new state. This
                // handler does not touch checkBox, so the box shows the new state only once the
                // row is bound again.
                checked[p] = !checked[p];
                if (toggleListener != null) {
                    toggleListener.onToggle(p);
                }
                if (itemListener != null) {
                    itemListener.onSelected(p);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public interface ToggleListener {
        void onToggle(int position);
    }

    public interface OnItemSelectListener {
        void onSelected(int position);
    }

    static class OrderHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView invoiceText;
        final TextView customerText;
        final TextView addressText;
        final TextView timeText;
        final TextView amountText;

        OrderHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            invoiceText = itemView.findViewById(R.id.tvInvoiceNum);
            customerText = itemView.findViewById(R.id.tvCustomerName);
            addressText = itemView.findViewById(R.id.tvAddress);
            timeText = itemView.findViewById(R.id.tvTime);
            amountText = itemView.findViewById(R.id.tvAmount);
        }
    }
}
