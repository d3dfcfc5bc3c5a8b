/*
 * Lists the pre-orders that the activity's presenter loads, with two text lines per order. Each
 * resume asks the presenter to load, and setOrders replaces the held list, toggles the empty view
 * and redraws the rows. A tap hands this fragment and the tapped order back to the activity's
 * showOrderDetail.
 */
package fragment;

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

import app.ui.helpers.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pre-orders of PreOrderActivity, soonest arrival first; tapping one shows its detail.
 */
public class PreOrderListFragment extends Fragment {

    /**
     * The fragment owns this list; setOrders copies the entries in, so later changes to the
     * caller's list do not show here.
     */
    private final List<Order> orders = new ArrayList<>();
    private final OrderAdapter adapter = new OrderAdapter();
    private TextView emptyView;
    private NumberFormatter priceFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_later_list, container, false);
        Company company = POSApp.getInstance().getCompany();
        // Built each time the view is created, so a change to the company's currency appears once
        // the view is recreated.
        priceFormat = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());
        emptyView = view.findViewById(R.id.emptyView);
        // The summary area of this layout is hidden, so the list shows no totals.
        view.findViewById(R.id.summaryLayout).setVisibility(View.GONE);
        RecyclerView list = view.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume makes the list current again after returning from another
        // screen.
        refresh();
    }

    public void refresh() {
        ((PreOrderActivity) requireActivity()).getPresenter().loadOrders();
    }

    /**
     * Must run after onCreateView, since emptyView is assigned there.
     */
    public void setOrders(List<Order> list) {
        orders.clear();
        orders.addAll(list);
        // The empty view shows only when the new list has no orders.
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            // An empty anonymous subclass is enough because the rows are read through
            // itemView.findViewById at bind time.
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The first line holds arrival date, time and customer, with a null time or name shown
            // as empty text; the second holds "#", the invoice number and the formatted amount.
            final Order order = orders.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(
                    order.getDeliveryArriveDate() + " " + (order.getDeliveryArriveTime() == null ? "" : order.getDeliveryArriveTime())
                            + "  " + (order.getCustomerName() == null ? "" : order.getCustomerName()));
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(
                    "#" + order.getInvoiceNum() + "  " + priceFormat.format(order.getAmount()));
            holder.itemView.setOnClickListener(
                    v -> ((PreOrderActivity) requireActivity()).showOrderDetail(PreOrderListFragment.this, order));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }
}
