/*
 * Shows one order read-only. onCreateView builds the price formatter from the company, hides the
 * send button, draws the order passed in the arguments and asks the activity's presenter to load
 * it. When the presenter answers, updateData redraws from the returned order. The lines list is
 * shared with the inner adapter, which reads it on every bind.
 */
package app.pos.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.PreOrderActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import app.order.util.OrderPricing;
import app.ui.helpers.NumberFormatter;
import app.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One pre-order of PreOrderActivity ("bundleOrder"): its customer and arrival, its lines and
 * its total.
 */
public class PreOrderDetailFragment extends Fragment {

    /**
     * Owned by this fragment and read by LineAdapter. show replaces its content in place, so the
     * adapter keeps reading the same list.
     */
    private final List<OrderItem> lines = new ArrayList<>();
    private final LineAdapter adapter = new LineAdapter();
    private TextView titleView;
    private TextView totalView;
    private NumberFormatter priceFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_take, container, false);
        Company company = POSApp.getInstance().getCompany();
        priceFormat = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());
        titleView = view.findViewById(R.id.tvTitle);
        totalView = view.findViewById(R.id.tvTotal);
        view.findViewById(R.id.btnSend).setVisibility(View.GONE);
        RecyclerView list = view.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        // Missing arguments or a missing order leave the screen empty and start no load. The order
        // is drawn before the load starts, so it shows while the presenter works. priceFormat must
        // already exist at this point because show formats the total.
        Order order = getArguments() == null ? null : (Order) getArguments().getParcelable("bundleOrder");
        if (order != null) {
            show(order);
            ((PreOrderActivity) requireActivity()).getPresenter().loadOrder(order);
        }
        return view;
    }

    /**
     * The order that a result of the presenter carries under "serviceData".
     */
    public void updateData(Map<String, Object> map) {
        // Until onCreateView has run, the views are null, so a result that arrives earlier is
        // dropped rather than drawn.
        if (titleView != null) {
            show((Order) map.get("serviceData"));
        }
    }

    private void show(Order order) {
        // A null customer name or arrival time shows as empty text. The title reads: name, two
        // spaces, arrival date, a space, then arrival time.
        titleView.setText((order.getCustomerName() == null ? "" : order.getCustomerName()) + "  "
                + order.getDeliveryArriveDate() + " " + (order.getDeliveryArriveTime() == null ? "" : order.getDeliveryArriveTime()));
        lines.clear();
        lines.addAll(order.getOrderItems());
        // The whole list is redrawn because its content was replaced wholesale.
        adapter.notifyDataSetChanged();
        totalView.setText(priceFormat.format(order.getAmount()));
    }

    private class LineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Row text1 shows the item name, " x" and the formatted quantity. Row text2 shows the
            // line amount from OrderPricing in the company's currency format.
            OrderItem item = lines.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(
                    item.getItemName() + " x" + NumberUtils.formatQuantity(item.getQty()));
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(
                    priceFormat.format(OrderPricing.getItemAmount(item)));
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }
    }
}
