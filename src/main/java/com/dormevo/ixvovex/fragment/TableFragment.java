/*
 * Shows the tables of one table group as a grid and starts ordering from them. On resume it asks
 * the TableListActivity's presenter to load the group's tables; the reply arrives through
 * refreshTables, which swaps the list and redraws. A cell tap, when the user holds the right
 * checked there, goes to the callback's onTableSelect. The public selectTable either asks the
 * presenter for an open table's orders or builds a new order for a free table, and
 * updateTableItems opens one of the orders the presenter returned.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.TableListActivity;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;

import app.dialog2.ListenerBeanDialog;
import app.dialog2.OrderListDialog;
import app.res.ids.StringResIds;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;
import app.util.TimeUtils;
import ui.TableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tables of one table group ("bundleTableGroup") on the table list screen. Tapping a table
 * goes to the screen's table callback; an open table opens its order, a free one a new order.
 */
public class TableFragment extends Fragment {

    /**
     * Set through setCallback before the view is made; otherwise onCreateView takes it from the
     * activity, which must then implement TableListView.
     */
    private TableListView callback;
    private TableGroup tableGroup;
    /**
     * Replaced by refreshTables with the presenter's list, which is null when the map has no
     * "serviceData" entry; getItemCount treats null as zero rows.
     */
    private List<Table> tables = new ArrayList<>();
    private final TableAdapter adapter = new TableAdapter();
    private AppPreferences settings;
    private NumberFormatter priceFormat;

    public void setCallback(TableListView callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragmentOrderTable, container, false);
        // A callback set through setCallback takes precedence over the activity.
        if (callback == null) {
            callback = (TableListView) requireActivity();
        }
        // requireArguments throws if the fragment was made without arguments.
        tableGroup = requireArguments().getParcelable("bundleTableGroup");
        settings = new AppPreferences(requireContext());
        Company company = POSApp.getInstance().getCompany();
        priceFormat = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());
        int columns = settings.getDisplayTableColumns();
        RecyclerView grid = view.findViewById(ResourceIds.recyclerView);
        // A setting of 0 or less falls back to four columns, e.g. 6 gives 6 columns and 0 gives 4.
        grid.setLayoutManager(new GridLayoutManager(requireContext(), columns > 0 ? columns : 4));
        grid.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so table states refresh on coming back to this screen.
        presenter().loadTables(tableGroup.getTableGroupId());
    }

    /**
     * The hosting activity must be a TableListActivity, or the cast fails.
     */
    private presenter.TableListPresenter presenter() {
        return ((TableListActivity) requireActivity()).getPresenter();
    }

    @SuppressWarnings("unchecked")
    public void refreshTables(Map<String, Object> serviceData) {
        // The list comes under the "serviceData" key, and the unchecked cast takes it to hold
        // Tables.
        tables = (List<Table>) serviceData.get("serviceData");
        adapter.notifyDataSetChanged();
    }

    /**
     * Status updates follow the same path as a full load.
     */
    public void refreshTableStatus(Map<String, Object> serviceData) {
        refreshTables(serviceData);
    }

    /**
     * An open table opens its order (the signed-in user needs the right to open others' tables);
     * a free one starts a new order under the signed-in user.
     */
    public void selectTable(Table table) {
        POSApp app = POSApp.getInstance();
        if (table.isOpen()) {
            // Opening another waiter's table needs the right checked by hasRight(1001, 8); when
            // the table's waiter name equals the staff name, that right is not needed.
            if (app.hasRight(1001, 8) || callback.getStaffName().equals(table.getWaiterName())) {
                presenter().loadOrdersByTable(table);
            } else {
                Toast.makeText(requireContext(), StringResIds.msgNotTableWaiter, Toast.LENGTH_LONG).show();
            }
            // An open table never falls through to making a new order.
            return;
        }
        Order order = new Order();
        order.setTableId(table.getId());
        order.setTableName(table.getName());
        order.setReceiptPrinterId(app.getDefaultPrinterSetting().getId());
        order.setOrderTime(TimeUtils.currentDateTime());
        // At least one person, even when the default setting is 0 or negative.
        order.setPersonNum(Math.max(settings.getTableDefaultPersonNumber(), 1));
        // The minimum charge fields are set only when a positive minimum is configured.
        if (settings.getMinimumCharge() > 0) {
            order.setMinimumChargeType(settings.getMinimumChargeType());
            order.setMinimumChargeSet(settings.getMinimumCharge());
        }
        order.setWaiterName(callback.getStaffName());
        order.setTransactionTime(TimeUtils.currentTimestamp());
        Company company = app.getCompany();
        order.setBaseCurrency(ValueParser.extractBeforeParens(company.getCurrency()));
        order.setForeignCurrency(ValueParser.extractBeforeParens(company.getForeignCurrency()));
        order.setExchangeRate(company.getExchangeRate());
        // Opened with false here, whereas the orders in updateTableItems are opened with true.
        ActivityUtils.openOrder(requireActivity(), order, false);
    }

    /**
     * The open orders of the table: one opens at once, several are offered to choose from.
     */
    @SuppressWarnings("unchecked")
    public void updateTableItems(Map<String, Object> result, Table table, int orderInFo) {
        List<Order> orders = (List<Order>) result.get("serviceData");
        // A single order skips the chooser; any other count, zero included, shows the dialog with
        // the orders returned.
        if (orders.size() == 1) {
            ActivityUtils.openOrder(requireActivity(), orders.get(0), true);
            return;
        }
        OrderListDialog dialog = new OrderListDialog(requireContext(), orders);
        dialog.setTitle(getString(StringResIds.titleSelectOrder));
        // Picking an order in the dialog opens it the same way as the single-order case.
        dialog.setListener(new ListenerBeanDialog.ResultListener<Order>() {
            @Override
            public void onResult(Order order) {
                ActivityUtils.openOrder(requireActivity(), order, true);
            }
        });
        dialog.show();
    }

    private class TableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(cell) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // An open table shows its amount under its name; a free table leaves the second line
            // blank.
            final Table table = tables.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(table.getName());
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(
                    table.isOpen() ? priceFormat.format(table.getAmount()) : "");
            holder.itemView.setOnClickListener(v -> {
                // The tap needs the right checked by hasRight(1001, 1); without it, only a toast
                // shows.
                if (POSApp.getInstance().hasRight(1001, 1)) {
                    callback.onTableSelect(table, null);
                } else {
                    Toast.makeText(requireContext(), StringResIds.msgPermissionDenied, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards against a null list set by refreshTables.
            return tables == null ? 0 : tables.size();
        }
    }
}
