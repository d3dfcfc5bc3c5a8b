/*
 * Lists the unpaid orders passed in the fragment arguments, shows their count and money total, and
 * forwards a tapped order to the host activity. onCreate reads the orders from the "bundleOrder"
 * argument and builds a money formatter from the company settings. onCreateView finds the views
 * and hides the summary unless one of four order types grants item 17. onActivityCreated builds
 * the adapter and fills the summary. A tapped order goes ahead only if its waiter is the current
 * user or the user holds the right tied to its order type; otherwise a toast names the waiter.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.UnpaidOrderAdapter;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.DimenIds;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.OpUnpaidOrderActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.ui.helpers.NumberFormatter;
import com.dormevo.ixvovex.StringIds;
import ui.ViewUtil;

import java.util.List;

public class UnpaidOrderFragment extends BaseFragment {

    /**
     * Host activity, cast in onAttach; switchOrder reads and updates its two-pane state and
     * selected order.
     */
    private OpUnpaidOrderActivity activity;
    private TextView countText;
    private TextView totalText;
    private List<Order> orders;
    private LinearLayout summaryLayout;
    private User user;
    private NumberFormatter moneyFormatter;
    private UnpaidOrderAdapter adapter;
    private RecyclerView orderRecycler;

    private void initOrderList(final List<Order> orderList) {

        // A new adapter is built on each call, and the click listener reads orderList by position,
        // so it depends on the adapter showing that same list.
        adapter = new UnpaidOrderAdapter(activity, orderList);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Order order = orderList.get(position);
                // The position is stored on the order so switchOrder can redraw this item later,
                // when another order is selected.
                order.setPosition(position);
                String waiterName = order.getWaiterName();
                // Another waiter's order needs the permission for its order type
                if (waiterName.equals(getUserOf(UnpaidOrderFragment.this).getAccount())
                        || order.getOrderType() == 0
                        && app.hasRight(1001, 8)) {
                    selectOrder(UnpaidOrderFragment.this, order);
                    return;
                }
                if (waiterName.equals(getUserOf(UnpaidOrderFragment.this).getAccount())
                        || ((order.getOrderType() == 2
                        || order.getOrderType() == 7)
                        && app.hasRight(1002, 2048))) {
                    selectOrder(UnpaidOrderFragment.this, order);
                    return;
                }
                if (waiterName.equals(getUserOf(UnpaidOrderFragment.this).getAccount())
                        || order.getOrderType() == 3
                        && app.hasRight(1004, 32768)) {
                    selectOrder(UnpaidOrderFragment.this, order);
                    return;
                }
                if (waiterName.equals(getUserOf(UnpaidOrderFragment.this).getAccount())
                        || order.getOrderType() == 10
                        && app.hasRight(1030, 2)) {
                    selectOrder(UnpaidOrderFragment.this, order);
                    return;
                }
                // Any other order type, or a missing right, ends here; each "?" in the message is
                // replaced by the waiter name.
                Toast.makeText(getActivityOf(UnpaidOrderFragment.this),
                        getString(StringIds.errHandleOtherOrderMsg).replace("?", waiterName),
                        Toast.LENGTH_LONG).show();
            }
        });
        orderRecycler.setAdapter(adapter);
        updateSummary(orderList);
    }

    /**
     * Static accessors used by the anonymous click listener to reach private fields and methods.
     */
    static OpUnpaidOrderActivity getActivityOf(UnpaidOrderFragment unpaidOrderFragment) {
        return unpaidOrderFragment.activity;
    }

    static User getUserOf(UnpaidOrderFragment unpaidOrderFragment) {
        return unpaidOrderFragment.user;
    }

    static void selectOrder(UnpaidOrderFragment unpaidOrderFragment, Order order) {
        unpaidOrderFragment.switchOrder(order);
    }

    /**
     * In two-pane mode both the previous and the new item are redrawn, so the selection mark moves
     * to the new one; onOrderSelected is called in either mode.
     */
    private void switchOrder(Order order) {
        if (activity.isTwoPane()) {
            Order prevOrder = activity.getSelectedOrder();
            // On the first tap there is no previous selection, so only the new item redraws.
            if (prevOrder != null) {
                adapter.notifyItemChanged(prevOrder.getPosition());
            }
            activity.setSelectedOrder(order);
            adapter.notifyItemChanged(order.getPosition());
        }
        activity.onOrderSelected(order);
    }

    /**
     * Sums getAmount as a double and formats it with moneyFormatter from onCreate; amounts 12.5
     * and 7.5 give count "2" and a total of 20 formatted with the company's sign and decimals.
     */
    private void updateSummary(List<Order> orderList) {
        countText.setText("" + orderList.size());
        double totalAmt = 0;
        for (Order order : orderList) {
            totalAmt += order.getAmount();
        }
        String amtStr = moneyFormatter.format(totalAmt);
        totalText.setText(amtStr);
        // This method can only show the summary, based on the activity's current select type;
        // hiding happens in onCreateView.
        if (FunctionPermissionUtil.checkItemPermission(activity.getSelectType(), 17)) {
            summaryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the recycler and summary views already exist; orders is null
        // if no arguments were given.
        initOrderList(orders);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OpUnpaidOrderActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // The formatter is built once per fragment from the company's currency sign, its position
        // and the decimal places.
        moneyFormatter = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        user = app.getCurrentUser();
        if (bundle != null) {
            this.orders = bundle.getParcelableArrayList("bundleOrder");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentUnpaidOrder, container, false);
        ViewUtil.initView(view.findViewById(ViewIds.contentLayout));
        countText = (TextView) view.findViewById(ViewIds.tvCount);
        totalText = (TextView) view.findViewById(ViewIds.tvTotal);
        orderRecycler = (RecyclerView) view.findViewById(ViewIds.recyclerView);

        RecyclerLayouts.setupGridLayoutWithDividers(activity, orderRecycler,
                resources.getDimension(DimenIds.columnWidth));
        summaryLayout = (LinearLayout) view.findViewById(ViewIds.summaryLayout);
        // The summary stays hidden only when none of types 0, 2, 7 or 3 grants item 17;
        // updateSummary may still show it for the activity's select type.
        if (!FunctionPermissionUtil.checkItemPermission(0, 17)
                && !FunctionPermissionUtil.checkItemPermission(2, 17)
                && !FunctionPermissionUtil.checkItemPermission(7, 17)
                && !FunctionPermissionUtil.checkItemPermission(3, 17)) {
            summaryLayout.setVisibility(View.GONE);
        }
        return view;
    }
}
