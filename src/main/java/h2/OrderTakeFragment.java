/*
 * Shows one order of the take-order screen as a title, a list of lines and a formatted total, and
 * sends its new lines through the host's presenter. Data reaches it from listener, the host, in
 * two ways: refreshItemList rebuilds the lines from the host's sent and new lines, while the
 * result callbacks take lines or a whole order out of a presenter result map under "serviceData".
 * Both paths end in showOrder, which stores the order and lines for the adapter and, once the
 * views exist, redraws the list and the summary. updateOrderInfo, reload and refreshOrder only
 * call refreshItemList.
 */
package h2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.fragment.TakeOrderFragment;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import app.order.util.OrderPricing;
import app.ui.helpers.NumberFormatter;
import app.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The order of a take-order screen: its table or customer, the lines already sent and the new
 * ones, the total, and Send, which stores the new lines on the order.
 */
public class OrderTakeFragment extends TakeOrderFragment {

    /**
     * Null until onCreateView has run; showOrder uses it as the sign that the views exist.
     */
    private TextView titleView;
    private TextView totalView;
    /**
     * Created with the fragment so onCreateView can attach it; it reads shownLines rather than
     * holding a list of its own.
     */
    private final LineAdapter adapter = new LineAdapter();
    private NumberFormatter priceFormat;
    /**
     * The order and lines shown; the screen's own until a result of the presenter is shown.
     */
    private Order shownOrder;
    private List<OrderItem> shownLines;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_take, container, false);
        Company company = POSApp.getInstance().getCompany();
        // Built once per view from the company's currency sign, its position and decimal places;
        // the total and every row amount go through it.
        priceFormat = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());
        titleView = view.findViewById(R.id.tvTitle);
        totalView = view.findViewById(R.id.tvTotal);
        RecyclerView lines = view.findViewById(R.id.recyclerView);
        lines.setLayoutManager(new LinearLayoutManager(requireContext()));
        lines.setAdapter(adapter);
        view.findViewById(R.id.btnSend).setOnClickListener(v -> send());
        // Draws the lines and total now, because a showOrder that arrived before the views existed
        // only stored its data.
        refreshItemList();
        return view;
    }

    private void send() {
        // Only the new, unsent lines count: an order with sent lines but no new ones shows the
        // toast and is not sent.
        if (listener.getOrderingItems().isEmpty()) {
            Toast.makeText(requireContext(), R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
        } else {
            listener.getPresenter().sendOrder();
        }
    }

    /**
     * Shows the screen's order: its sent lines, then the new ones.
     */
    public void refreshItemList() {
        // A copy, so the addAll below does not add the new lines to the host's own list; sent
        // lines come first, new lines after them.
        List<OrderItem> lines = new ArrayList<>(listener.getOrderItems());
        lines.addAll(listener.getOrderingItems());
        showOrder(listener.getOrder(), lines);
    }

    public void showOrder(Order order, List<OrderItem> orderItems) {
        shownOrder = order;
        shownLines = orderItems;
        // Before onCreateView the order and lines are only kept, and onCreateView draws them
        // later.
        if (titleView == null) {
            return;
        }
        // The adapter reads shownLines, so that field must be assigned, as above, before this
        // call.
        adapter.notifyDataSetChanged();
        updateSummary(order, orderItems);
    }

    /**
     * The title and total of the order; the lines stay as they are.
     */
    public void updateSummary(Order order, List<OrderItem> orderItems) {
        // Table name and customer name are joined by " - ": table "T4" with customer "Ann" gives
        // "T4 - Ann", only a customer gives "Ann", and neither gives an empty title.
        String title = TextUtils.isEmpty(order.getTableName()) ? "" : order.getTableName();
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            title += (title.isEmpty() ? "" : " - ") + order.getCustomerName();
        }
        titleView.setText(title);
        // The total is the sum of OrderPricing.getItemAmount over the given lines, the same amount
        // each row shows; with no lines it is 0, still formatted.
        double total = 0;
        for (OrderItem item : orderItems) {
            total += OrderPricing.getItemAmount(item);
        }
        totalView.setText(priceFormat.format(total));
    }

    public void updateOrderInfo() {
        refreshItemList();
    }

    public void setCustomer(Customer customer, long customerId, String customerName) {
        Order order = listener.getOrder();
        // Changes the host's order object itself, so anything else reading listener.getOrder()
        // sees the new customer too.
        order.setCustomer(customer);
        order.setCustomerId(customerId);
        order.setCustomerName(customerName);
        refreshItemList();
    }

    public void reload() {
        refreshItemList();
    }

    public void refreshOrder() {
        refreshItemList();
    }

    /**
     * The lines that a presenter result carries under "serviceData".
     */
    @SuppressWarnings("unchecked")
    public void onItemsRefreshed(Map<String, Object> resultMap) {
        // The cast is unchecked, so the map must hold a List of OrderItem under that key; the
        // shown order stays the host's.
        showOrder(listener.getOrder(), (List<OrderItem>) resultMap.get("serviceData"));
    }

    public void onItemsLoaded(Map<String, Object> resultMap) {
        onItemsRefreshed(resultMap);
    }

    /**
     * The order that a presenter result carries under "serviceData", with its lines.
     */
    public void onOrderResult(Map<String, Object> resultMap) {
        // Here the result replaces the shown order as well, and the lines shown are that order's
        // own getOrderItems.
        Order order = (Order) resultMap.get("serviceData");
        showOrder(order, order.getOrderItems());
    }

    /**
     * The orderItem argument is not read; the whole order in the result is shown.
     */
    public void onItemInfoUpdated(Map<String, Object> resultMap, OrderItem orderItem) {
        onOrderResult(resultMap);
    }

    public void onOrderItemUpdated(Map<String, Object> resultMap, OrderItem orderItem) {
        onOrderResult(resultMap);
    }

    private class LineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; rows use
            // the platform's two-line layout.
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The first text is "name xQty" with the quantity from NumberUtils.formatQuantity; the
            // second is the line amount through priceFormat.
            OrderItem item = shownLines.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(
                    item.getItemName() + " x" + NumberUtils.formatQuantity(item.getQty()));
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(
                    priceFormat.format(OrderPricing.getItemAmount(item)));
        }

        @Override
        public int getItemCount() {
            // No lines shown yet counts as an empty list.
            return shownLines == null ? 0 : shownLines.size();
        }
    }
}
