/*
 * Shows the tables of one group in a grid. It uses the presenter obtained from the host activity,
 * which must implement OrderTableView. A tap passes permission, reservation and open-table checks,
 * then either loads that table's orders or builds a new Order. The public methods showTables,
 * showOrders, chooseGuestCount and checkReservation take presenter results and continue that flow.
 * The tables field is shared by the click listener and showTables, so taps always index the latest
 * list. tableGroup survives recreation through the saved-state bundle.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.TableAdapter;
import app.dialog.AlertDialogHelper;
import app.dialog2.ListenerBeanDialog;
import dialogs.PersonNumDialog;
import dialogs.SelectDialog;
import app.dialog2.OrderListDialog;
import app.order.util.WindowInsetsHelper;
import app.presenter.OrderTablePresenter;
import app.res.ids.StringResIds;
import app.ui.helpers.ValueParser;
import app.util.DateHelper;
import app.util.FormatUtils;
import app.util.TimeUtils;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.DimenResIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.OrderTableReceiverRegistrar;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.PosUtils;
import ui.OrderTableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the tables of one table group in a grid. The list reloads on each kitchen broadcast and on
 * resume, and every 5 seconds in server mode. Tapping a table opens its orders or starts
 * a new order.
 */
public class OrderTableFragment
  extends BaseFragment2
{
  private Activity activity;
  private RecyclerView recyclerView;
  private Timer refreshTimer;
  private TableGroup tableGroup;
  private List<Table> tables = new ArrayList();
  private AppPreferences settings;
  private TableAdapter adapter;
  private CookBroadcastReceiver receiver;
  private OrderTablePresenter presenter;
  
  private class CookBroadcastReceiver
    extends BroadcastReceiver
  {
    private CookBroadcastReceiver() {}
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
      presenter.loadTables(tableGroup.getTableGroupId());
    }
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    
    // The cast fails unless the host activity implements OrderTableView; the presenter belongs to
    // the activity and is only looked up here.
    presenter = ((OrderTableView) activity).getPresenter();

    // The null check keeps a repeated onActivityCreated from registering a second receiver;
    // onDestroy unregisters this single instance.
    if (receiver == null) {
      receiver = new CookBroadcastReceiver();

      // From Android 13 runtime receivers take an export flag; RECEIVER_NOT_EXPORTED keeps
      // broadcasts from other apps out, while older versions register without one.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        OrderTableReceiverRegistrar.registerTableReceiver(activity, receiver,
                new IntentFilter("broadcastKDSCook"), Context.RECEIVER_NOT_EXPORTED);
      } else {
        activity.registerReceiver(receiver, new IntentFilter("broadcastKDSCook"));
      }
    }
    // A stored column count of 0 means automatic: the count is derived from the activity and the
    // tableItemWidth dimension, which getDimension returns in pixels and the cast truncates.
    int columns = settings.getDisplayTableColumns();
    if (columns == 0) {
      int itemWidthDp = (int)resources
              .getDimension(DimenResIds.tableItemWidth);
      
      columns = PosUtils.getScreenWidthDp(activity, itemWidthDp);
    }
    recyclerView.setLayoutManager(new GridLayoutManager(activity, columns));
    recyclerView.setHasFixedSize(true);
    
    adapter = new TableAdapter(activity, tables);
    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener()
    {
      @Override
      public void onItemClick(View view, int position)
      {
        if (app.hasRight(1001, 1))
        {
          // position indexes the tables field, which showTables replaces together with the
          // adapter's list, so both refer to the same entries.
          Table t = tables.get(position);
          
          // With reservations enabled, a closed table first has its reservations loaded so
          // checkReservation can refuse it; an open table goes straight to selectTable.
          if ((settings.isReservation()) && (!t.isOpen())) {
            presenter.loadReservations(t);
          } else {
            selectTable(t);
          }
        }
        else
        {
          Toast.makeText(activity, getString(StringResIds.msgPermissionDenied), Toast.LENGTH_LONG).show();
        }
      }
    });
    recyclerView.setAdapter(adapter);
  }
  
  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    this.activity = activity;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // Saved state takes precedence over the arguments; if both are absent, tableGroup stays null.
    if (savedInstanceState != null) {
      tableGroup = ((TableGroup)savedInstanceState.getParcelable("bundleTableGroup"));
    }
    else
    {
      Bundle bundle = getArguments();
      if (bundle != null) {
        tableGroup = ((TableGroup)bundle.getParcelable("bundleTableGroup"));
      }
    }
    settings = new AppPreferences(context);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(LayoutResIds.fragmentOrderTable, container, false);
    final View sheet = rootView.findViewById(ResourceIds.layoutContent);
    WindowInsetsHelper.installImeBottomInset(sheet);

    recyclerView = ((RecyclerView)rootView.findViewById(ResourceIds.recyclerView));

    return rootView;
  }
  
  @Override
  public void onDestroy()
  {
    // Cancelled here as well as in onPause, covering destruction while a timer is still set.
    if (refreshTimer != null) {
      refreshTimer.cancel();
    }
    activity.unregisterReceiver(receiver);
    super.onDestroy();
  }
  
  @Override
  public void onPause()
  {
    if (refreshTimer != null) {
      refreshTimer.cancel();
    }
    super.onPause();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    
    // A new Timer is built on every resume because onPause cancels the old one, and a cancelled
    // java.util.Timer cannot schedule again.
    if (settings.isEnableServer())
    {
      refreshTimer = new Timer();
      TimerTask task = new TimerTask()
      {
        @Override
        public void run()
        {
          presenter.loadTables(tableGroup.getTableGroupId());
          // Each periodic refresh also resets the app's idle timer.
          app.resetIdleTimer();
        }
      };
      // Delay 0 loads at once, then repeats every 5000 ms; run() executes on the Timer's own
      // thread, not the UI thread.
      refreshTimer.schedule(task, 0L, 5000L);
    }
    else
    {
      // Outside server mode the tables load once per resume.
      presenter.loadTables(tableGroup.getTableGroupId());
    }
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // The key matches the one onCreate reads, so a recreated fragment restores the same group.
    outState.putParcelable("bundleTableGroup", this.tableGroup);
  }
  
  private void selectTable(Table table)
  {
    // An open table opens only for a holder of right 1001/8, or for the user whose account equals
    // the table's waiter name.
    if (table.isOpen())
    {
      if ((app.hasRight(1001, 8)) || 
        (((OrderTableView) activity).getUserAccount().equals(table.getWaiterName()))) {
        presenter.loadOrdersByTable(table.getId());
      } else {
        Toast.makeText(activity, getString(StringResIds.msgNotTableWaiter), Toast.LENGTH_LONG).show();
      }
    }
    else
    {
      // For a free table, either the presenter assigns a waiter, or the current user's account
      // becomes the waiter name and the guest count is asked next.
      if (settings.isChooseStaff())
      {
        presenter.assignWaiter(table);
      }
      else
      {
        table.setWaiterName(app.getCurrentUser().getAccount());
        chooseGuestCount(table);
      }
    }
  }
  
  public void showTables(ApiResponse<List<Table>> response)
  {
    // The field is replaced rather than filled, so the click listener reads this new list; the
    // adapter receives the same reference.
    tables = ((List)response.getData());
    adapter.setTables(tables);
    adapter.notifyDataSetChanged();
  }
  
  public void showOrders(ApiResponse<List<Order>> response)
  {
    List<Order> orders = (List)response.getData();
    // Exactly one order opens directly; zero or several orders show a picker dialog instead.
    if (orders.size() == 1)
    {
      Order order = orders.get(0);
      ActivityUtils.openOrder(activity, order, true);
    }
    else
    {
      final OrderListDialog dialog = new OrderListDialog(activity, orders);
      dialog.setTitle(getString(StringResIds.titleSelectOrder));
      dialog.setListener(new ListenerBeanDialog.ResultListener<Order>()
      {
        @Override
        public void onResult(Order order)
        {
          ActivityUtils.openOrder(activity, order, true);
        }
      });
      dialog.show();
    }
  }
  
  public void chooseGuestCount(final Table table)
  {
    // A positive default guest count skips the dialog; 0 or less asks the user, with choices
    // bounded by the configured maximum.
    if (settings.getTableDefaultPersonNumber() > 0)
    {
      createOrder(table, settings.getTableDefaultPersonNumber());
    }
    else
    {
      PersonNumDialog dialog = new PersonNumDialog(activity, settings.getTableMaxPersonNumber());
      dialog.setTitle(StringResIds.titleGuestNumber);
      dialog.setOnSelectListener(new SelectDialog.OnSelectListener<String>()
      {
        @Override
        public void onSelect(String object)
        {
          int num = ValueParser.parseIntOrZero(object);
          createOrder(table, num);
        }
      });
      dialog.show();
    }
  }
  
  private void createOrder(Table table, int personNum)
  {
    POSApp app = POSApp.getInstance();
    Order order = new Order();
    order.setTableId(table.getId());
    order.setReceiptPrinterId(app.getDefaultPrinterSetting().getId());
    order.setOrderTime(TimeUtils.currentDateTime());
    order.setPersonNum(personNum);
    // The minimum-charge fields are set only when a positive amount is configured; otherwise the
    // Order keeps whatever values it starts with.
    if (settings.getMinimumCharge() > 0.0F)
    {
      order.setMinimumChargeType(settings.getMinimumChargeType());
      order.setMinimumChargeSet(settings.getMinimumCharge());
    }
    order.setTableName(table.getName());
    order.setWaiterName(table.getWaiterName());
    order.setTransactionTime(TimeUtils.currentTimestamp());
    Company company = app.getCompany();
    order.setBaseCurrency(
      ValueParser.extractBeforeParens(company.getCurrency()));
    order.setForeignCurrency(
      ValueParser.extractBeforeParens(company.getForeignCurrency()));
    order.setExchangeRate(company.getExchangeRate());
    // No id is set on this order; it goes to openOrder with false, while showOrders passes true
    // for orders it has loaded.
    ActivityUtils.openOrder(activity, order, false);
  }
  
  public void checkReservation(ApiResponse<List<Reservation>> response, Table table)
  {
    // stays true when no reservation falls within the configured time range
    boolean available = true;
    String current = TimeUtils.currentDateTime();
    String oStartTimeTemp = null;

    // The first reservation within reservationTime minutes of now, before or after, blocks the
    // table. For example, with a window of 30, a reservation at 19:00 and now 18:45, the
    // difference is 15, which is at most 30. The break leaves oStartTimeTemp holding that
    // reservation, and an empty list leaves the table available.
    for (Reservation reservation : response.getData())
    {
      oStartTimeTemp = reservation.getReservedDate() + " " + reservation
        .getReservedTime();
      if (Math.abs(DateHelper.diffInMinutes(current, oStartTimeTemp)) <= this.settings.getReservationTime())
      {
        available = false;
        break;
      }
    }
    if (available)
    {
      selectTable(table);
    }
    else
    {
      // With the 19:00 reservation and a 30-minute window, endDate is 19:30 and startDate is
      // 18:30. startTime is formatted from endDate and endTime from startDate, so the message
      // receives 18:30 and then 19:30.
      String endDate = DateTimeHelper.addMinutes(oStartTimeTemp, settings.getReservationTime());
      
      String startDate = DateTimeHelper.addMinutes(oStartTimeTemp, -settings.getReservationTime());
      String startTime = FormatUtils.reformatDateTime(endDate, "", dateFormat);
      String endTime = FormatUtils.reformatDateTime(startDate, "", dateFormat);
      String message = String.format(getString(StringResIds.msgTableReserved), 
        new Object[] { endTime, startTime });
      AlertDialogHelper.showMessage(activity, activity.getTitle(), message);
    }
  }
}
