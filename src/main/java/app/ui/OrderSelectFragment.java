/*
 * Lets the user tick delivery orders in a grid and send them to a chosen user account. Orders
 * arrive through the bundleOrderList argument or setOrders; showOrders builds an OrderAdapter2
 * whose checked array this fragment shares, and row taps come back through OrderToggleCallback
 * into toggleOrder. The send button opens a single-choice dialog of the host activity's users.
 * Picking one collects the ticked orders into selectedOrders and hands them to the host's
 * OpDeliveryController. removeOrders drops orders and rebuilds the list.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OrderAdapter2;
import app.dialog.ItemPickerDialog;
import app.dialog2.SingleChoiceDialog;
import app.order.util.WindowInsetsHelper;
import app.presenter.OpDeliveryController;
import com.dormevo.ixvovex.StringIds;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.DimenResIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public class OrderSelectFragment extends BaseDeliveryFragment implements View.OnClickListener {

    private RecyclerView recyclerView;

    private TextView emptyView;

    private OrderAdapter2 adapter;

    private Button sendButton;

    /**
     * Same array object as adapter.checked, one flag per position in orders; replaced whenever
     * showOrders builds a new adapter.
     */
    private boolean[] checked;

    private List<Order> selectedOrders;

    private OpDeliveryController controller;

    private ArrayList<Order> orders;

    /**
     * Static accessors give the anonymous dialog listener in showUserDialog access to the private
     * fields.
     */
    static OrderAdapter2 accessAdapter(OrderSelectFragment fragment) {
        return fragment.adapter;
    }

    static boolean[] accessChecked(OrderSelectFragment fragment) {
        return fragment.checked;
    }

    static OpDeliveryController accessController(OrderSelectFragment fragment) {
        return fragment.controller;
    }

    static ArrayList accessOrders(OrderSelectFragment fragment) {
        return fragment.orders;
    }

    static List accessSelectedOrders(OrderSelectFragment fragment) {
        return fragment.selectedOrders;
    }

    /**
     * An empty user list shows a toast instead of a dialog. Otherwise each user's account becomes
     * one choice, and the chosen index maps back into the accounts array.
     */
    private void showUserDialog(List<User> list) {
        if (list.size() > 0) {
            String[] accounts = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                accounts[i] = list.get(i).getAccount();
            }
            SingleChoiceDialog dialog = new SingleChoiceDialog(this.context, accounts, 0);
            dialog.setTitle(StringIds.ih);
            dialog.setListener(new ItemPickerDialog.ItemPickCallback<Integer>() {
                @Override
                public void onPicked(Integer num) {
                    String account = accounts[num.intValue()];
                    // Cleared on each pick so orders from an earlier send do not carry over.
                    OrderSelectFragment.accessSelectedOrders(OrderSelectFragment.this).clear();
                    for (int i = 0; i < OrderSelectFragment.accessChecked(OrderSelectFragment.this).length; i++) {
                        if (OrderSelectFragment.accessChecked(OrderSelectFragment.this)[i]) {
                            // Index i matches orders because the adapter and its checked array
                            // were built from this same list.
                            OrderSelectFragment.accessSelectedOrders(OrderSelectFragment.this).add((Order) OrderSelectFragment.accessOrders(OrderSelectFragment.this).get(i));
                            // Marks row i as checked in the adapter for every order being sent.
                            OrderSelectFragment.accessAdapter(OrderSelectFragment.this).updateChecked(i, true);
                        }
                    }
                    OrderSelectFragment.accessController(OrderSelectFragment.this).sendOrders(OrderSelectFragment.accessSelectedOrders(OrderSelectFragment.this), account, 1);
                }
            });
            dialog.show();
            return;
        }
        Toast.makeText(this.context, StringIds.Wa, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles a row tap. With payment required in preferences, an order whose first payment name
     * is empty cannot be toggled; a toast explains why and the row stays unchanged.
     */
    public void toggleOrder(int i) {
        Order order = this.orders.get(i);
        if (this.helper.isPaymentRequired() && TextUtils.isEmpty(order.getPaymentNameFirst())) {
            Toast.makeText(this.context, StringIds.R9, Toast.LENGTH_LONG).show();
            return;
        }
        // Passes the adapter its current flag for i and then redraws that row.
        this.adapter.updateChecked(i, this.adapter.checked[i]);
        this.adapter.notifyItemChanged(i);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Needs orders to be non-null and the views from onCreateView in place; orders stays null
        // when no arguments were given and setOrders was not called.
        showOrders(this.orders);
        this.controller = this.activity.getPresenter();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The scan stops at the first ticked flag: with checked {false, true, false}, i reaches 1
        // and the user dialog opens. If none is ticked, a toast is shown.
        if (view.getId() == ResourceIds.a0) {
            boolean[] b = this.checked;
            int length = b.length;
            int i = 0;
            while (i < length) {
                if (!b[i]) {
                    i++;
                } else {
                    showUserDialog(this.activity.getUsers());
                    return;
                }
            }
            Toast.makeText(this.context, StringIds.S9, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Parcelable list of the orders to show; this list is indexed in parallel with
            // checked.
            this.orders = arguments.getParcelableArrayList("bundleOrderList");
        }
        this.selectedOrders = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(LayoutResIds.m5, viewGroup, false);
        WindowInsetsHelper.installImeBottomInset(rootView.findViewById(ResourceIds.Ta));
        this.emptyView = (TextView) rootView.findViewById(ResourceIds.e4);
        this.sendButton = (Button) rootView.findViewById(ResourceIds.a0);
        this.sendButton.setOnClickListener(this);
        this.recyclerView = (RecyclerView) rootView.findViewById(ResourceIds.z3);
        // The grid's cell size comes from a dimension resource.
        RecyclerLayouts.setupGridLayout(this.activity, this.recyclerView, this.resources.getDimension(DimenResIds.c));
        return rootView;
    }

    /**
     * Builds a new adapter on every call, so ticks from earlier calls are dropped. An empty list
     * hides the grid and the send button and shows the empty view.
     */
    public void showOrders(List<Order> list) {
        if (list.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.sendButton.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.adapter = new OrderAdapter2(this.context, list);
            this.adapter.setToggleListener(new OrderToggleCallback(this));
            this.recyclerView.setAdapter(this.adapter);
            this.checked = this.adapter.checked;
            return;
        }
        this.recyclerView.setVisibility(View.GONE);
        this.sendButton.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Only stores the list; nothing is redrawn until showOrders runs.
     */
    public void setOrders(ArrayList<Order> orders) {
        this.orders = orders;
    }

    /**
     * Removes the given orders by equality, then rebuilds the grid, which also resets every tick.
     */
    public void removeOrders(List<Order> list) {
        this.orders.removeAll(list);
        showOrders(this.orders);
    }
}
