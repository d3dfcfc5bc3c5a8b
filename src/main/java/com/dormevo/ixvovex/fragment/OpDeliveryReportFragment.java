/*
 * Shows orders in a date-time range for one user account, with a total per payment method. Once
 * the activity is created the date fields show the range and the activity's presenter loads users;
 * setUserList fills the spinner, takes the first account and loads orders at once. setOrders shows
 * the orders, or the empty text, and lists payment sums by method name. The start field opens a
 * picker; the end field goes through chooseAccount, which checks the pick against the start. The
 * search button reloads for the spinner's current account, and getters expose the range, account
 * and last orders.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OrderListAdapter;
import app.order.util.WindowInsetsHelper;
import app.presenter.DeliveryReportPresenter;
import app.util.FormatUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.OpDeliveryReportActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpDeliveryReportFragment extends DateRangeFragment implements AdapterView.OnItemSelectedListener {


    private RecyclerView orderList;
    /**
     * Last list given to setOrders; null before the first one.
     */
    private List<Order> orders;
    /**
     * Account of the last load: the first account from setUserList or the spinner item on search;
     * null when there are no users.
     */
    private String selectedUser;


    private DeliveryReportPresenter reportPresenter;

    private EditText startDateEdit;
    private TextView emptyText;
    private EditText endDateEdit;

    private Spinner userSpinner;
    /**
     * Set in onAttach; it supplies the presenter and is the context for adapters and views.
     */
    private OpDeliveryReportActivity activity;
    private FlexboxLayout paymentLayout;
    private LinearLayout orderContainer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startDateEdit.setText(FormatUtils.reformatDateTime(fromDateTime, dateFormat, timeFormat));
        endDateEdit.setText(FormatUtils.reformatDateTime(toDateTime, dateFormat, timeFormat));
        // The presenter comes from the activity stored in onAttach and must be set before
        // loadUsers, since setUserList calls it.
        reportPresenter = activity.getPresenter();
        reportPresenter.loadUsers();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OpDeliveryReportActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == ResourceIds.startDate) {
            DateTimeHelper.showDatePicker(this.fromDateTime, this.activity, new SublimeDateTimeFragment.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(String  date, String  time) {
                    // The start is stored as date and time joined by a space and is not checked
                    // against the end.
                    OpDeliveryReportFragment.this.fromDateTime = date + " " + time;
                    OpDeliveryReportFragment.this.startDateEdit.setText(FormatUtils.reformatDateTime(OpDeliveryReportFragment.this.fromDateTime, OpDeliveryReportFragment.this.dateFormat, OpDeliveryReportFragment.this.timeFormat));
                }
            });


        } else if (i == ResourceIds.endDate) {
            // The end field goes through chooseAccount, which validates the new end against the
            // start.
            chooseAccount();

        } else if (i == ResourceIds.btnSearch) {
            // The cast holds because the spinner adapter holds account strings.
            selectedUser = (String) this.userSpinner.getSelectedItem();
            reportPresenter.loadOrders(this.fromDateTime, this.toDateTime, this.selectedUser);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResIds.fragmentOpDeliveryReport, container, false);
        WindowInsetsHelper.installImeBottomInset(rootView.findViewById(ResourceIds.contentLayout));
        ((LinearLayout) rootView.findViewById(ResourceIds.userLayout)).setVisibility(View.VISIBLE);
        this.startDateEdit = (EditText) rootView.findViewById(ResourceIds.startDate);
        this.endDateEdit = (EditText) rootView.findViewById(ResourceIds.endDate);
        this.userSpinner = (Spinner) rootView.findViewById(ResourceIds.spUser);
        Button orderButton = (Button) rootView.findViewById(ResourceIds.btnSearch);
        TextView titleText = (TextView) rootView.findViewById(ResourceIds.tvTitle);
        this.emptyText = (TextView) rootView.findViewById(ResourceIds.emptyView);
        this.orderList = (RecyclerView) rootView.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupHorizontalList(this.orderList,this.activity);
        this.paymentLayout = (FlexboxLayout) rootView.findViewById(ResourceIds.paymentLayout);
        this.orderContainer = (LinearLayout) rootView.findViewById(ResourceIds.summaryLayout);
        this.startDateEdit.setOnClickListener(this);
        this.endDateEdit.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        userSpinner.setOnItemSelectedListener(this);
        app.getCurrentUser();

        return rootView;
    }

    /**
     * Changing the spinner loads nothing; only the search button and setUserList load orders.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void setUserList(List<User> users) {

        // Account names in the users' order. With no users the spinner is empty, selectedUser
        // becomes null and orders are still loaded with null.
        String[] activeUser = new String[users.size()];

        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            activeUser[i] = user.getAccount();
        }

        ArrayAdapter<String> userSpinnerArrayAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_dropdown_item, activeUser);
        userSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.userSpinner.setAdapter(userSpinnerArrayAdapter);
        if (activeUser.length == 0) {
            selectedUser = null;
        } else {
            selectedUser = activeUser[0];
        }
        // Loads at once so a report shows without pressing search.
        reportPresenter.loadOrders(this.fromDateTime, this.toDateTime, this.selectedUser);
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
        // When empty the list is hidden but its previous adapter stays set.
        if (this.orders.isEmpty()) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.orderList.setVisibility(View.GONE);
            this.orderContainer.setVisibility(View.GONE);
        } else {
            this.emptyText.setVisibility(View.GONE);
            this.orderList.setVisibility(View.VISIBLE);
            this.orderContainer.setVisibility(View.VISIBLE);
            this.orderList.setAdapter(new OrderListAdapter(this.activity, this.orders));

        }
        // Sums amounts per method name over all orders. Example: two orders each paying Cash 10.0,
        // one also paying Card 5.0, give Cash 20.0 and Card 5.0; HashMap iteration gives no fixed
        // row order.
        Map<String, Double> paymentMap = new HashMap();
        for (Order order : this.orders) {
            for (OrderPayment orderPayment : order.getOrderPayments()) {
                if (paymentMap.containsKey(orderPayment.getPaymentMethodName())) {
                    Double newAmount = paymentMap.get(orderPayment.getPaymentMethodName()) + orderPayment.getAmount();
                    paymentMap.put(orderPayment.getPaymentMethodName(), newAmount);
                } else {
                    paymentMap.put(orderPayment.getPaymentMethodName(), orderPayment.getAmount());
                }
            }
        }

        // Old rows are removed first so repeated searches don't stack, and an empty result leaves
        // no rows.
        this.paymentLayout.removeAllViews();
        for (Map.Entry<String, Double> entry : paymentMap.entrySet()) {
            TextView valueText = new TextView(this.activity);
            String formattedAmount = currencyFormat.format(entry.getValue());
            valueText.setText(entry.getKey() + " : " + formattedAmount);
            // setPadding takes pixels, so the spacing is not scaled by screen density.
            valueText.setPadding(16, 16, 16, 16);
            this.paymentLayout.addView(valueText);
        }
    }

    public String getSelectedUser() {
        return selectedUser;
    }

    public String getStartDate() {
        return this.fromDateTime;
    }

    public List<Order> getOrders() {
        return this.orders;
    }

    public String getEndDate() {
        return this.toDateTime;
    }

    /**
     * Opens a picker seeded with the current end, then passes the picked value and the start to
     * checkDateTimeOrder. onValid stores and shows the new end; onConfirmed reopens this picker,
     * so the end only changes when onValid runs.
     */
    private void chooseAccount() {
        DateTimeHelper.showDatePicker(this.toDateTime, this.activity, new SublimeDateTimeFragment.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(final String  date, final String  time) {
                DateTimeHelper.checkDateTimeOrder(date + " " + time, OpDeliveryReportFragment.this.fromDateTime, OpDeliveryReportFragment.this.activity, new DateTimeHelper.ConfirmationCallback() {
                    @Override
                    public void onConfirmed() {
                        OpDeliveryReportFragment.this.chooseAccount();
                    }

                    @Override
                    public void onValid() {
                        OpDeliveryReportFragment.this.toDateTime = date + " " + time;
                        OpDeliveryReportFragment.this.endDateEdit.setText(FormatUtils.reformatDateTime(OpDeliveryReportFragment.this.toDateTime, OpDeliveryReportFragment.this.dateFormat, OpDeliveryReportFragment.this.timeFormat));
                    }
                });
            }
        });
    }
}
