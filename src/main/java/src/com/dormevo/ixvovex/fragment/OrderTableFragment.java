/*
 * Shows the tables of one table group in a grid and turns a tap into either opening the table's
 * orders or starting a new order. The click listener checks the order right and then hands the
 * table to presenter.assignWaiter or onTableSelected. An open table leads through the presenter to
 * showOrders. A free table goes through checkReservation or straight to promptPersonNum, then to
 * openOrder, which starts the order screen. The grid is refreshed by showTables, which is
 * triggered on each resume, every 5 s in server mode, and by each "broadcastKDSCook" broadcast.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.DimenIds;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.OrderTableActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.FeatureUtil;

import app.presenter.OrderTablePresenter;
import resources.ResourceIds;
import app.ui.helpers.ValueParser;
import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ui.ViewUtil;

import app.util2.DateFormatter;
import app.ui.helpers.DateUtils;
import app.util.DateHelper;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.TableAdapter;

import app.dialog2.ListenerBeanDialog;
import app.dialog2.OrderListDialog;
import dialogs.PersonNumDialog;
import dialogs.SelectDialog;

public class OrderTableFragment extends BaseFragment {

    private OrderTableActivity activity;
    private OrderTablePresenter presenter;
    private AppSettings setting;

    private RecyclerView tableView;

    /**
     * Replaced by showTables. The click listener reads it by position, so it must stay the same
     * list the adapter shows, which showTables keeps true by setting both.
     */
    private List<Table> tables = new ArrayList<>();
    private TableAdapter adapter;

    /**
     * Registered once in onActivityCreated and unregistered in onDestroy.
     */
    private KdsCookReceiver cookReceiver;

    /**
     * Taken from the arguments or the saved state. Every table load reads its id, so it must be
     * set before onResume.
     */
    private TableGroup tableGroup;

    /**
     * A new Timer is made on each resume in server mode, because a cancelled Timer cannot be
     * scheduled again. It is cancelled in onPause and onDestroy.
     */
    private Timer refreshTimer;

    /**
     * For an open table, the user needs right (1001, 8) or must be the table's waiter before its
     * orders load. For a free table in reservation mode, the presenter fetches reservations first.
     * Otherwise the current user becomes its waiter.
     */
    private void onTableSelected(Table table) {
        if (table.isOpen()) {
            if (!app.hasRight(1001, 8) && !activity.getUserAccount().equals(table.getWaiterName())) {
                Toast.makeText(activity, getString(ResourceIds.errorOtherWaiterTable), Toast.LENGTH_LONG).show();
                return;
            }
            presenter.loadOrdersByTable(table.getId());
        } else {
            if (setting.isReservation()) {
                presenter.loadReservations(table);
                return;
            }
            table.setWaiterName(app.getCurrentUser().getAccount());
            promptPersonNum(table);
        }
    }

    /**
     * Marks the table reserved if any reservation lies within getReservationTime() minutes of now,
     * on either side. For example, with a window of 30 and a booking at 19:00, a time of 18:40
     * gives an absolute diff of 20, which is within 30, so the table is reserved and the message
     * shows 18:30 and 19:30. An empty list leaves the table free, and it is opened as usual.
     */
    public void checkReservation(ApiResponse<List<Reservation>> r, Table table) {
        String currentTime = DateUtils.getCurrentTime();
        boolean reserved = false;
        String reservedTime = null;
        // Stop at the first reservation that lies within the time range of now
        for (Reservation reservation : r.getData()) {
            reservedTime = reservation.getReservedDate() + " " + reservation.getReservedTime();
            long diff = DateHelper.diffInMinutes(currentTime, reservedTime);
            if (Math.abs(diff) <= setting.getReservationTime()) {
                reserved = true;
                break;
            }
        }
        if (!reserved) {
            table.setWaiterName(app.getCurrentUser().getAccount());
            promptPersonNum(table);
            return;
        }
        // minTime holds the later bound (reserved time plus the window) and maxTime the earlier
        // one; maxTime is passed to the message first.
        String minTime = DateTimeHelper.addMinutes(reservedTime, setting.getReservationTime());
        String maxTime = DateTimeHelper.addMinutes(reservedTime, -setting.getReservationTime());
        minTime = DateFormatter.format(minTime, "", dateFormatPattern);
        maxTime = DateFormatter.format(maxTime, "", dateFormatPattern);
        String message = String.format(getString(ResourceIds.msgTableReserved), maxTime, minTime);
        MessageDialog.showTextPair(activity, activity.getTitle(), message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        presenter = activity.getPresenter();

        // The null check keeps the receiver from being registered twice if this callback runs
        // again.
        if (cookReceiver == null) {
            cookReceiver = new KdsCookReceiver();
            // On API 33 and above the export flag is required; RECEIVER_NOT_EXPORTED accepts only
            // broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(cookReceiver, new IntentFilter(
                        "broadcastKDSCook"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(cookReceiver, new IntentFilter(
                        "broadcastKDSCook"));
            }
        }

        // A column setting of 0 means the count is derived by PosUtils from the activity and the
        // table item width.
        int numberOfColoumn = setting.getDisplayTableColumns();
        if (numberOfColoumn == 0) {
            int initianColumnWidth = (int) resources.getDimension(DimenIds.tableItemWidth);
            numberOfColoumn = PosUtils.getScreenWidthDp(activity, initianColumnWidth);
        }
        tableView.setLayoutManager(new GridLayoutManager(activity, numberOfColoumn));
        tableView.setHasFixedSize(true);
        // The adapter starts with the empty list; showTables later swaps in the loaded tables.
        adapter = new TableAdapter(activity, tables);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Right (1001, 1) is needed for any tap on a table.
                if (app.hasRight(1001, 1)) {
                    Table table = tables.get(position);
                    // Quick select passes a free table straight to the presenter, which asks for
                    // its waiter and skips the reservation check below.
                    if (setting.isChooseStaff() && !table.isOpen()) {
                        presenter.assignWaiter(table);
                    } else {
                        onTableSelected(table);
                    }
                } else {
                    Toast.makeText(activity, getString(ResourceIds.errorNoOrderPermission), Toast.LENGTH_LONG).show();
                }
            }
        });
        tableView.setAdapter(adapter);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Any host other than OrderTableActivity throws ClassCastException here.
        this.activity = (OrderTableActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            tableGroup = savedInstanceState.getParcelable("bundleTableGroup");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                tableGroup = bundle.getParcelable("bundleTableGroup");
            }
        }
        // Created here because onActivityCreated, onResume and every tap read it.
        setting = new AppSettings(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds2.fragmentOrderTable, container, false);
        ViewUtil.applyStyle(rootView.findViewById(ViewIds.headerLayout));
        tableView = rootView.findViewById(ViewIds.recyclerView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // Paired with the registration in onActivityCreated.
        activity.unregisterReceiver(cookReceiver);
        super.onDestroy();
    }


    @Override
    public void onPause() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In server mode, where other terminals change the tables, they load at once, then every
        // 5000 ms on the Timer thread until onPause. It also restarts the idle timer on each tick.
        if (setting.isEnableServer()) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    presenter.loadTables(tableGroup.getTableGroupId());
                    app.startIdleTimer();
                }
            }, 0, 1000 * 5);
        } else {
            // Otherwise the tables load once per resume.
            presenter.loadTables(tableGroup.getTableGroupId());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("bundleTableGroup", tableGroup);
    }

    /**
     * A single order opens directly; any other count, including none, shows a list dialog to
     * choose from.
     */
    public void showOrders(ApiResponse<List<Order>> r) {
        List<Order> list = r.getData();
        if (list.size() == 1) {
            Order order = list.get(0);
            // Existing orders are opened with true, while a new order from openOrder is opened
            // with false.
            FeatureUtil.startOrder(activity, order, true);
        } else {
            OrderListDialog orderListDialog = new OrderListDialog(activity, list);
            orderListDialog.setTitle(getString(ResourceIds.titleSelectOrder));
            orderListDialog.setListener(new ListenerBeanDialog.ResultListener<Order>() {
                @Override
                public void onResult(Order order) {
                    FeatureUtil.startOrder(activity, order, true);
                }
            });
            orderListDialog.show();
        }
    }

    /**
     * Replaces both this list and the adapter's list, then redraws the whole grid.
     */
    public void showTables(ApiResponse<List<Table>> r) {
        tables = r.getData();
        adapter.setTables(tables);
        adapter.notifyDataSetChanged();
    }

    /**
     * A default person number above 0 skips the dialog; 0 or less asks, up to the maximum set in
     * the settings.
     */
    public void promptPersonNum(final Table table) {
        int defPersonNum = setting.getTableDefaultPersonNumber();
        if (defPersonNum > 0) {
            openOrder(table, defPersonNum);
            return;
        }
        PersonNumDialog dialog = new PersonNumDialog(activity, setting.getTableMaxPersonNumber());
        dialog.setTitle(ResourceIds.titlePersonNum);
        dialog.setOnSelectListener(new SelectDialog.OnSelectListener<String>() {
            @Override
            public void onSelect(String item) {
                // A choice that does not parse becomes 0 persons.
                int personNum = ValueParser.parseIntOrZero(item);
                openOrder(table, personNum);
            }
        });
        dialog.show();
    }

    private void openOrder(Table table, int personNum) {
        POSApp app = POSApp.getInstance();

        // Initialize the order
        Order order = new Order();
        order.setTableId(table.getId());
        order.setReceiptPrinterId(app.getDefaultPrinterSetting().getId());
        order.setOrderTime(DateUtils.getCurrentTime());
        order.setPersonNum(personNum);
        // The minimum charge and its type are set only when the charge is above 0.
        if (setting.getMinimumCharge() > 0) {
            order.setMinimumChargeType(setting.getMinimumChargeType());
            order.setMinimumChargeSet(setting.getMinimumCharge());
        }
        order.setTableName(table.getName());
        // This is the waiter set on the table in onTableSelected or checkReservation.
        order.setWaiterName(table.getWaiterName());
        order.setTransactionTime(DateUtils.getCurrentDateTime());

        final Company company = app.getCompany();
        order.setBaseCurrency(ValueParser.extractBeforeParens(company.getCurrency()));
        order.setForeignCurrency(ValueParser.extractBeforeParens(company.getForeignCurrency()));
        order.setExchangeRate(company.getExchangeRate());

        FeatureUtil.startOrder(activity, order, false);

    }

    /**
     * Each broadcast triggers a reload of the current group's tables, even while the fragment is
     * paused, until onDestroy unregisters it.
     */
    private class KdsCookReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadTables(tableGroup.getTableGroupId());
        }
    }
}
