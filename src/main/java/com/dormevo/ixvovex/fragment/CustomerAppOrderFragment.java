/*
 * Lists orders between a start and end date-time, optionally filtered by invoice number and two
 * checkboxes, and opens a detail dialog for a tapped order. The range starts from
 * DateTimeHelper.getBusinessHoursRange and changes through date-time pickers, and a chosen end is
 * checked against the start. loadOrders sends the current filters to the presenter taken from the
 * host activity. setOrders receives results and keeps one list instance, which the adapter holds.
 * Queries run on each resume, on Search, and after the detail dialog reports a selection.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.CustomerAppOrderActivity;
import com.dormevo.ixvovex.R;

import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.EndTimeComparator;
import com.dormevo.ixvovex.util.InvoiceNumComparator;
import app.presenter.CustomerAppOrderPresenter;

import dialog.OrderDetailDialog;

import adapter.CustomerOrderAdapter;

import dialog.BaseDialog;

import app.util2.DateFormatter;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CustomerAppOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener,
    View.OnClickListener {

  private CustomerAppOrderActivity activity;
  private CustomerAppOrderPresenter presenter;
  private ListView listView;
  private TextView emptyView;
  private EditText startDateText;
  private EditText endDateText;
  private EditText invoiceNumberText;
  private CheckBox preRefundCheckBox;
  private CheckBox preOrderCheckBox;
  private String startDate;
  private String endDate;
  private List<Order> orders;
  private CustomerOrderAdapter adapter;
  /**
   * Time of the last accepted row tap in milliseconds; a tap within one second of it is ignored.
   */
  private long lastClickTime = 0;

  /**
   * Updates order adapter when data is changed.
   */
  private void updateOrderList() {
    if (orders.size() > 0) {
      emptyView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.VISIBLE);
    }
    // The adapter is created once with the orders list. Later updates rely on setOrders refilling
    // that same list, so notifyDataSetChanged picks up the new content.
    if (adapter == null) {
      adapter = new CustomerOrderAdapter(activity, orders);
      listView.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }
    listView.setOnItemClickListener(this);
  }

  /**
   * Sorts the list in place and notifies the adapter; any other sort value leaves the order
   * unchanged. The adapter must already exist, which means orders have been loaded at least once.
   */
  public void sortOrders(String sort) {
    if (sort.equals("orderTime")) {
      Collections.sort(orders, new EndTimeComparator());
    } else if (sort.equals("invoiceNum")) {
      Collections.sort(orders, new InvoiceNumComparator(false));
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    String[] times = DateTimeHelper.getBusinessHoursRange();
    startDate = times[0];
    endDate = times[1];
    startDateText.setText(DateFormatter.formatDateTime(startDate, dateFormatPattern, timeFormatPattern));
    endDateText.setText(DateFormatter.formatDateTime(endDate, dateFormatPattern, timeFormatPattern));
    // Set here so that loadOrders, first called from onResume, has a presenter, because onResume
    // follows onActivityCreated.
    presenter = activity.getPresenter();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast requires the host to be a CustomerAppOrderActivity; any other host throws
    // ClassCastException here.
    this.activity = (CustomerAppOrderActivity) activity;
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    if (id == R.id.btnSearch) {
      loadOrders();
    } else if (id == R.id.endDateTime) {
      pickEndDateTime();
    } else if (id == R.id.startDateTime) {
      DateTimeHelper.showDateTimePicker(startDate, activity, new SublimePickerFragment.DateTimeCallback() {
        @Override
        public void onDateTimeSet(String date, String time) {
          // The picker returns the date and the time separately. They are joined with one space,
          // the same form pickEndDateTime builds for endDate.
          startDate = date + " " + time;
          startDateText.setText(DateFormatter.formatDateTime(startDate, dateFormatPattern, timeFormatPattern));
        }
      });
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_list_customer_app_order, container, false);

    listView = rootView.findViewById(R.id.listView);
    emptyView = rootView.findViewById(R.id.emptyView);
    startDateText = rootView.findViewById(R.id.startDateTime);
    endDateText = rootView.findViewById(R.id.endDateTime);
    invoiceNumberText = rootView.findViewById(R.id.valInvoiceNumber);
    preRefundCheckBox = rootView.findViewById(R.id.cbPreRefund);
    preOrderCheckBox = rootView.findViewById(R.id.cbPreOrder);
    Button btnSearch = rootView.findViewById(R.id.btnSearch);

    startDateText.setOnClickListener(this);
    endDateText.setOnClickListener(this);
    btnSearch.setOnClickListener(this);

    return rootView;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    long now = Calendar.getInstance().getTimeInMillis();
    // Debounces taps. A tap at 5000 ms after one accepted at 4500 ms is dropped, while one at 5600
    // ms is handled and becomes the new reference time.
    if (now - lastClickTime > 1000) {
      lastClickTime = now;
      Order order = orders.get(position);
      OrderDetailDialog dialog = new OrderDetailDialog(activity, order, company.getCurrencyPosition(), dateFormatPattern, timeFormatPattern);
      dialog.setSelectionListener(new BaseDialog.ChoiceSelectionListener() {
        @Override
        public void onChoiceSelected(Object result) {
          // Any selection reported by the detail dialog reloads the list with the current filters.
          loadOrders();
        }
      });
      dialog.show();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    loadOrders();
  }

  public void setOrders(List<Order> orders) {
    // On later loads the existing list is cleared and refilled, so the adapter created with it
    // shows the new data. Only the first result list is adopted directly.
    if (this.orders != null) {
      this.orders.clear();
      this.orders.addAll(orders);
    } else {
      this.orders = orders;
    }
    updateOrderList();
  }

  public void loadOrders() {
    // Reads the invoice text and both checkboxes at call time, so edits take effect on the next
    // search or resume.
    presenter.queryOrderList(startDate, endDate, invoiceNumberText.getText().toString(),
        preOrderCheckBox.isChecked(), preRefundCheckBox.isChecked());
  }

  private void pickEndDateTime() {
    DateTimeHelper.showDateTimePicker(endDate, activity, new SublimePickerFragment.DateTimeCallback() {
      @Override
      public void onDateTimeSet(final String date, final String time) {
        // The proposed end is checked against startDate. onValid stores it and updates the field,
        // while onConfirmed reopens this picker so another end can be chosen.
        DateTimeHelper.checkDateTimeOrder(date + " " + time, startDate, activity,
            new DateTimeHelper.ConfirmationCallback() {
              @Override
              public void onValid() {
                endDate = date + " " + time;
                endDateText.setText(DateFormatter.formatDateTime(endDate, dateFormatPattern, timeFormatPattern));
              }

              @Override
              public void onConfirmed() {
                pickEndDateTime();
              }
            });

      }
    });
  }
}
