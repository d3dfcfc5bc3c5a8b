/*
 * Shows a list of orders with their number, customer name and computed amount, and returns the
 * tapped order to the listener. The adapter reads the same orders list the dialog was given and
 * recalculates each order as its row is bound. The print button instead queues a receipt print for
 * every order in the list. Each print works on its own calculated copy of the order.
 */
package app.dialog2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.PrintOrderTask;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.OrderCalculator;
import app.task.OrderPaymentTask;
import app.ui.helpers.NumberFormatter;
import app.util2.CrashReporter;

import java.util.List;

public class OrderListDialog extends ListenerBeanDialog<Order> implements View.OnClickListener {
    private final List<Order> orders;
    private final NumberFormatter formatter;

    public OrderListDialog(Context context, List<Order> orders) {
        super(context, R.layout.dialog_order_list);
        this.orders = orders;

        Company com = POSApp.getInstance().getCompany();
        // The currency sign, its position and the decimal places come from the app's company
        // record, so every amount in the list uses one format.
        formatter = new NumberFormatter(com.getCurrencySign(), com.getCurrencyPosition(), com.getDecimalPlace());
        ImageView printButton = findViewById(R.id.printButton);
        printButton.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        OrderAdapter adapter = new OrderAdapter();
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.printButton) {
            for(Order order : orders) {
                // The copy is recalculated and flagged to print a receipt, so the print flag is
                // set on the clone rather than on the listed order.
                Order orderCopy = order.clone();
                OrderCalculator.calculate(orderCopy, orderCopy.getOrderItems());
                orderCopy.setPrintReceipt(true);
                OrderPaymentTask task = new OrderPaymentTask(new PrintOrderTask(context, orderCopy, orderCopy.getOrderItems(), 1, false), context, false);
                // One task is started per order on the shared thread pool, so prints for several
                // orders can run at the same time.
                task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        }
    }

    private final class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            Order order= orders.get(position);
            if (TextUtils.isEmpty(order.getCustomerName())) {
                holder.nameText.setText(order.getOrderNum());
            } else {
                holder.nameText.setText(order.getOrderNum() + "(" + order.getCustomerName() + ")");
            }

            // The listed order is recalculated in place on every bind. If the calculation throws,
            // the exception is reported and the row still shows whatever amount the order holds.
            try {
                OrderCalculator.calculate(order, order.getOrderItems());
            } catch (Exception ex) {
                CrashReporter.recordException2(ex);
            }
            holder.amountText.setText(formatter.format2(order.getAmount()));
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater li = LayoutInflater.from(context);
            final View v = li.inflate(R.layout.item_operation_order, parent, false);
            final OrderViewHolder holder = new OrderViewHolder(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time rather than captured at bind time, so
                        // a click maps to the row's current place. NO_POSITION is returned while
                        // the row has no place in the adapter, and the click is then ignored.
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            Order order = orders.get(position);
                            OrderListDialog.this.listener.onResult(order);
                            dismiss();
                        }
                    }
                }
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        public static class OrderViewHolder extends RecyclerView.ViewHolder {
            final TextView nameText;
            final TextView amountText;

            OrderViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.orderNumText);
                amountText = itemView.findViewById(R.id.orderAmountText);
            }

        }
    }
}
