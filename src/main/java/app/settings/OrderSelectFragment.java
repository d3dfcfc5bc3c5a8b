/*
 * Shows a grid of orders passed in through the fragment arguments, lets the user tick several, and
 * acts on the ticked ones. It can mark them for delivery, open a map for one order's customer
 * address, or assign them to a user account picked from a dialog. updateView stores the adapter's
 * checked array in checked, and every button handler scans it by index against orders to rebuild
 * selectedOrders before acting. onCreate supplies orders and onCreateView the views before
 * onActivityCreated calls updateView.
 */
package app.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OrderAdapter;
import app.dialog.SingleChoiceDialog;
import app.presenter.OrderPresenter;
import app.res.ResourceIds;
import ui.ViewUtil;
import app.util.DriveUtil;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public class OrderSelectFragment extends BaseAppFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private Button accountButton;
    private Button addressButton;
    private Button deliveryButton;

    private OrderPresenter presenter;
    private OrderAdapter adapter;

    private List<Order> orders;
    /**
     * Parallel to orders by index: checked[i] true means orders.get(i) is ticked. Null until
     * updateView runs with a non-empty list.
     */
    private boolean[] checked;
    /**
     * Scratch list reused by each action, cleared and refilled from checked every time.
     */
    private List<Order> selectedOrders;

    public void toggleItem(int position) {
        // Flips the adapter's flag and redraws only that row; for example a tap on row 2 with
        // checked[2] false sets it true.
        adapter.setChecked(position, !adapter.checked[position]);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = app.getPresenter();
        updateView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnDelivery) {
            // Collects ticked orders in list order; for example checked {true, false, true} yields
            // orders 0 and 2.
            selectedOrders.clear();
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    selectedOrders.add(orders.get(i));
                }
            }

            if (selectedOrders.size() > 0) {
                // The feature check only runs once something is selected; when it fails the
                // feature dialog is shown and no order is changed.
                boolean featureEnabled = FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.feature.delivery", app, null);
                if (!featureEnabled) {
                    FeatureUtil.showFeatureDialog(app, "com.dormevo.ixvovex.feature.delivery");
                    return;
                }

                // The selected orders and the code 2 are handed to the presenter as they stand.
                presenter.setDelivery(selectedOrders, 2);
            } else {
                Toast.makeText(context, ResourceIds.noOrderSelected, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.btnMap) {
            showAddress();
        } else if (v.getId() == R.id.btnAccount) {
            // Only needs to know whether any box is ticked; the list itself is built after an
            // account is chosen.
            boolean isChecked = false;
            for (boolean b : checked) {
                if (b) {
                    isChecked = true;
                    break;
                }
            }

            if (isChecked) {
                List<User> users = app.getUsers();
                selectAccount(users);
            } else {
                Toast.makeText(context, ResourceIds.noOrderSelected, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments orders stays null, so setOrders must supply a list before
            // updateView runs.
            orders = bundle.getParcelableArrayList("bundleOrderList");
        }
        selectedOrders = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_select, container, false);

        View view2 = view.findViewById(R.id.contentLayout);
        ViewUtil.applyStyle(view2);

        accountButton = view.findViewById(R.id.btnAccount);
        addressButton = view.findViewById(R.id.btnMap);
        deliveryButton = view.findViewById(R.id.btnDelivery);

        recyclerView = view.findViewById(R.id.rv);
        RecyclerLayouts.setupGridLayout(app, recyclerView, resources.getDimension(R.dimen.rv_spacing));
        emptyView = view.findViewById(R.id.tvEmpty);

        accountButton.setOnClickListener(this);
        deliveryButton.setOnClickListener(this);
        addressButton.setOnClickListener(this);
        return view;
    }

    private void showAddress() {
        selectedOrders.clear();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                selectedOrders.add(orders.get(i));
            }
        }

        // Exactly one ticked order is required; zero or several show the select-one message
        // instead.
        if (selectedOrders.size() == 1) {
            Customer customer = selectedOrders.get(0).getCustomer();
            // Non-empty optional parts are appended with single spaces; for example "1 Main St",
            // empty address2, "Unit 4" and zip "12345" give "1 Main St Unit 4 12345".
            String address = customer.getAddress1();
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                address = address + " " + customer.getAddress2();
            }
            if (!TextUtils.isEmpty(customer.getAddress3())) {
                address = address + " " + customer.getAddress3();
            }
            if (!TextUtils.isEmpty(customer.getZipCode())) {
                address = address + " " + customer.getZipCode();
            }
            DriveUtil.openMap(context, address);
        } else {
            Toast.makeText(context, ResourceIds.selectOneOrder, Toast.LENGTH_LONG).show();
        }
    }

    private void selectAccount(List<User> users) {
        // With no users a message is shown and no dialog opens.
        if (users.size() > 0) {
            final String[] accounts = new String[users.size()];
            for (int i = 0, users_size = users.size(); i < users_size; i++) {
                accounts[i] = users.get(i).getAccount();
            }

            // The dialog starts with the first account preselected; accounts is final so the
            // listener can index it by the chosen position.
            SingleChoiceDialog dialog = new SingleChoiceDialog(context, accounts, 0);
            dialog.setTitle(ResourceIds.selectAccount);
            dialog.setItemSelectedListener(position -> {
                String account = accounts[position];
                // The selection is read when an account is picked, not when the dialog opened, and
                // each ticked row is set checked again in the adapter before the assignment.
                selectedOrders.clear();
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        selectedOrders.add(orders.get(i));
                        adapter.setChecked(i, true);
                    }
                }
                // The chosen account name and the code 1 are passed to the presenter unchanged.
                presenter.assignOrders(selectedOrders, account, 1);
            });
            dialog.show();
        } else {
            Toast.makeText(context, ResourceIds.noUser, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only stores the list; updateView has to be called to show it.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public void updateView() {

        if (orders.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            deliveryButton.setVisibility(View.VISIBLE);
            addressButton.setVisibility(View.VISIBLE);
            accountButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // A new adapter replaces any previous one, and checked is then rebound to this
            // adapter's array rather than the old one.
            adapter = new OrderAdapter(context, orders);
            adapter.setOnItemClickListener(this::toggleItem);
            recyclerView.setAdapter(adapter);

            checked = adapter.checked;
        } else {
            // With no orders the action buttons are hidden as well, so their handlers cannot run
            // while checked is unset.
            recyclerView.setVisibility(View.GONE);
            deliveryButton.setVisibility(View.GONE);
            addressButton.setVisibility(View.GONE);
            accountButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
