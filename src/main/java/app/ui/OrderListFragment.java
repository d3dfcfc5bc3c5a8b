/*
 * Shows a list of orders in a grid sorted by delivered time, or an empty-state text when there are
 * none. The list comes from the fragment arguments or from setOrders. onCreate reads the
 * arguments, onCreateView inflates the layout and binds both views, and onActivityCreated then
 * calls showOrders, so the views exist before showOrders uses them.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OrderAdapter2;

import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderListFragment extends BaseDeliveryFragment {

    private TextView emptyView;
    private RecyclerView recyclerView;
    private List<Order> orders;

    /**
     * Sorts the passed list in place before giving it to a new adapter, so the caller's list is
     * reordered too. The list must be non-null, because isEmpty is called on it first.
     */
    public void showOrders(List<Order> orders) {
        if (!orders.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            Collections.sort(orders, new DeliveredTimeComparator());
            OrderAdapter2 orderListAdapter = new OrderAdapter2(activity, orders);
            recyclerView.setAdapter(orderListAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showOrders(orders);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist, this replaces any list set earlier through setOrders. Without
            // arguments the field keeps its prior value.
            orders = bundle.getParcelableArrayList("bundleOrderList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResIds.fragmentOrderList, container, false);
        recyclerView = rootView.findViewById(R.id.gridView);
        RecyclerLayouts.setupGridLayout(activity, recyclerView, resources.getDimension(R.dimen.icon_width));
        emptyView = rootView.findViewById(R.id.emptyView);
        return rootView;
    }

    /**
     * Sorts ascending by delivered time. compareTo is called on the left order's value, so every
     * order in the list needs a non-null delivered time.
     */
    private static class DeliveredTimeComparator implements Comparator<Order> {

        @Override
        public int compare(Order lhs, Order rhs) {
            return lhs.getDeliveredTime().compareTo(rhs.getDeliveredTime());
        }
    }

    /**
     * Only takes effect if called before onActivityCreated, since only that callback shows the
     * list. If the fragment has arguments, onCreate overwrites a value set before it runs.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }
}
