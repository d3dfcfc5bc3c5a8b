package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.DimenIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.List;

/**
 * Dialog that displays a scrollable list of orders for selection.
 * <p>
 * The {@code voidMode} flag selects which confirmation message is shown when an order is tapped.
 * Each row shows the order number and, for table orders, the associated table name or customer name.
 * </p>
 *
 */
public class OrderListDialog2 extends ListenerBeanDialog<Order> {

    private final boolean voidMode;
    private final List<Order> orders;

    /**
     * Entry point for constructing the {@code OrderListDialog2}.
     *
     * @param activity the hosting activity
     * @param orders   the list of orders to display
     * @param voidMode selects the confirmation message shown when an order is tapped
     */
    public OrderListDialog2(Context activity, List<Order> orders, boolean voidMode) {
        super(activity, LayoutResIds.dialogOrderList);
        this.voidMode = voidMode;
        this.orders = orders;
        // An empty list shows the empty text, and the order list gets no adapter.
        if(orders.isEmpty()){
            findViewById(ViewIds.emptyText).setVisibility(View.VISIBLE);
        } else {
            RecyclerView orderList = findViewById(ViewIds.orderList);
            // This sets up a grid with dividers whose columns are the gridSpacing dimension
            // wide.
            RecyclerLayouts.setupGridLayoutWithDividers(activity,orderList,resources.getDimension(DimenIds.gridSpacing));
            orderList.setAdapter(new OrderAdapter());
        }

    }

    /**
     * This is a static accessor so OrderClickListener, a separate class, can read the mode.
     */
    static boolean isVoidMode(OrderListDialog2 dialog) {
        return dialog.voidMode;
    }

    /**
     * RecyclerView adapter that binds each {@link Order} to a tappable row.
     * Delegates tap handling to {@link OrderClickListener}.
     */
    final class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

        /**
         * This captures the outer dialog so OrderClickListener can reach its listener, context and
         * dismiss.
         */
        final OrderListDialog2 dialog = OrderListDialog2.this;

        /**
         * Returns the total number of orders in the list.
         *
         * @return order count
         */
        @Override
        public int getItemCount() {
            return orders.size();
        }


        /**
         * Inflates the row layout and creates a new {@link OrderViewHolder}.
         *
         * @param parent   the parent ViewGroup
         * @param viewType the view type (unused)
         * @return a new {@link OrderViewHolder}
         */
        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(LayoutResIds.itemOrder, parent, false);
            return new OrderViewHolder(view);
        }

        /**
         * Populates a row with the order number and optional table/customer sub-label.
         * Attaches an {@link OrderClickListener} so tapping the row triggers selection logic.
         *
         * @param holder   the ViewHolder to populate
         * @param position the zero-based order index
         */
        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {

            Order order = orders.get(position);
            // This starts empty, so order types not handled below show only the order number.
            String tableName = "";
            if (order.getOrderType() == 0) {
                // Type 0 always adds the table name on a second line. Types 2, 3 and 7 add the
                // customer name only when it is non-empty.
                tableName = "\n" + order.getTableName();
            } else if (order.getOrderType() == 3 || order.getOrderType() == 2
                    || order.getOrderType() == 7) {
                if (!TextUtils.isEmpty(order.getCustomerName())) {
                    tableName = "\n" + order.getCustomerName();
                }
            }
            // For example, order number 12 at table T5 shows as "12" above "T5".
            holder.orderText.setText(order.getOrderNum() + tableName);
            // A new listener is made on every bind, so a recycled row carries the order now at its
            // position.
            holder.orderText.setOnClickListener(new OrderClickListener(this, order));

        }

        /**
         * ViewHolder for an order row.
         */
        public static class OrderViewHolder extends RecyclerView.ViewHolder {

            final TextView orderText;

            /**
             * @param itemView the inflated row view
             */
            OrderViewHolder(View itemView) {
                super(itemView);
                orderText = itemView.findViewById(ViewIds.orderText);
            }
        }

    }
}
