/*
 * Shows the orders in a chosen date-time range for one chosen user account, plus a total per
 * payment method. The host OpDeliveryReportActivity supplies the presenter. Once the views exist,
 * onActivityCreated fills both date fields and asks the presenter for users. setUsers fills the
 * account spinner and requests orders for the first account, and showOrders switches between the
 * list and the empty view and rebuilds the payment summary. Picking dates updates the inherited
 * fromDateTime and toDateTime strings, and the search button reloads using the spinner's current
 * account.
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
import ui.ViewUtil;
import com.dormevo.ixvovex.fragment.DateFormats;
import app.presenter.DeliveryReportPresenter;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.OpDeliveryReportActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeliveryReportFragment extends DateRangeFragment
        implements AdapterView.OnItemSelectedListener {

    private EditText startDateEdit;
    private EditText endDateEdit;
    private RecyclerView ordersView;

    private Spinner userSpinner;
    private FlexboxLayout paymentsLayout;

    /**
     * Set in onAttach, which runs before onCreateView, so it is already non-null when onCreateView
     * uses it as the context for the list layout and the spinner adapter.
     */
    private OpDeliveryReportActivity activity;
    /**
     * Account string passed to loadOrders; it is null when setUsers receives an empty list.
     */
    private String selectedUser;
    private TextView emptyView;
    private DeliveryReportPresenter presenter;
    /**
     * Last list given to showOrders; getOrders returns null until that first call.
     */
    private List<Order> orders;
    private LinearLayout paymentsContainer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the date edits already exist. presenter is assigned before
        // loadUsers because setUsers and the search button both call it.
        super.onActivityCreated(savedInstanceState);
        String startDate = DateFormats.formatDateTime(fromDateTime, language, dateFormatPattern);
        String toDate = DateFormats.formatDateTime(toDateTime, language, dateFormatPattern);
        startDateEdit.setText(startDate);
        endDateEdit.setText(toDate);
        presenter = activity.getPresenter();
        presenter.loadUsers();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        this.activity = (OpDeliveryReportActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The start value is stored as "date time" as soon as it is picked, while the end value
        // goes through the check in selectDateRange.
        if (id == ResourceIds.etStartDate) {
            DateTimeHelper.pickDateTime(fromDateTime, activity,
                    new SublimePickerFragment.DateTimeCallback() {
                        @Override
                        public void onDateTimeSet(String date, String time) {
                            fromDateTime = date + " " + time;
                            startDateEdit.setText(DateFormats.formatDateTime(fromDateTime, language,
                                    dateFormatPattern));
                        }
                    });
        } else if (id == ResourceIds.etEndDate) {
            selectDateRange();
        } else if (id == ResourceIds.btnSearch) {
            // Only the search button reloads: onItemSelected is empty, so changing the spinner
            // alone does nothing. The cast holds because setUsers fills the spinner with account
            // strings.
            selectedUser = (String) userSpinner.getSelectedItem();
            presenter.loadOrders(fromDateTime, toDateTime, selectedUser);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(LayoutIds2.fragmentDeliveryReport, container, false);
        ViewUtil.setup(rootView.findViewById(ResourceIds.layoutTop));
        LinearLayout date_dateRange = (LinearLayout) rootView.findViewById(ResourceIds.layoutDateRange);
        date_dateRange.setVisibility(View.VISIBLE);
        startDateEdit = rootView.findViewById(ResourceIds.etStartDate);
        endDateEdit = rootView.findViewById(ResourceIds.etEndDate);

        userSpinner = rootView.findViewById(ResourceIds.spUser);
        Button submitBtn = rootView.findViewById(ResourceIds.btnSearch);
        TextView dateRange = rootView.findViewById(ResourceIds.tvDateRange);

        emptyView = rootView.findViewById(ResourceIds.emptyView);

        ordersView = rootView.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(ordersView, activity);

        paymentsLayout = rootView.findViewById(ResourceIds.layoutPaymentMethod);
        paymentsContainer = rootView.findViewById(ResourceIds.layoutPaymentSummary);

        // All three views call back into onClick, which dispatches on the view id after the parent
        // handles the click.
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        userSpinner.setOnItemSelectedListener(this);
        app.getCurrentUser();
        return rootView;

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) { }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

    /**
     * Spinner positions match the order of the users list. For users with accounts [a, b], the
     * spinner shows a then b, selectedUser becomes a, and orders are requested for a without
     * waiting for a search.
     */
    public void setUsers(List<User> users) {
        String[] userNames = new String[users.size()];

        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            userNames[i] = user.getAccount();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_dropdown_item, userNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(adapter);
        if (userNames.length == 0) {
            selectedUser = null;
        } else {
            selectedUser = userNames[0];
        }
        presenter.loadOrders(fromDateTime, toDateTime, selectedUser);
    }

    public void showOrders(List<Order> orders) {
        // The list is kept so getOrders can return it. The payment summary below is rebuilt even
        // when the list is empty; in that case it is simply left with no rows.
        this.orders = orders;
        if (!this.orders.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            ordersView.setVisibility(View.VISIBLE);
            paymentsContainer.setVisibility(View.VISIBLE);
            ordersView.setAdapter(
                    new OrderListAdapter(activity, this.orders));
        } else {
            emptyView.setVisibility(View.VISIBLE);
            ordersView.setVisibility(View.GONE);
            paymentsContainer.setVisibility(View.GONE);
        }
        // Sums amounts by payment method name across all orders. Example: payments Cash 10, Card 5
        // and Cash 2.5 give Cash 12.5 and Card 5. Because this is a HashMap, rows appear in no
        // fixed order.
        Map<String, Double> payments = new HashMap<>();
        for (Order order : this.orders) {
            for (OrderPayment payment : order.getOrderPayments()) {
                if (payments.containsKey(payment.getPaymentMethodName())) {
                    Double amount = payments.get(payment.getPaymentMethodName())
                            + payment.getAmount();
                    payments.put(payment.getPaymentMethodName(), amount);
                } else {
                    payments.put(payment.getPaymentMethodName(), payment.getAmount());
                }
            }
        }
        // Clearing first stops rows from earlier searches from piling up.
        paymentsLayout.removeAllViews();
        Iterator<Map.Entry<String, Double>> it = payments.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Double> pairs = it.next();
            TextView tv = new TextView(activity);
            String exp = currencyFormat.format(pairs.getValue());
            tv.setText(pairs.getKey() + " : " + exp);
            // setPadding takes pixels, so this is 16px on every side whatever the screen density.
            tv.setPadding(16, 16, 16, 16);
            paymentsLayout.addView(tv);
        }
    }

    /**
     * The picker opens at the current end value, and the picked value is checked against
     * fromDateTime. An invalid choice reopens the picker through this method. toDateTime and the
     * end edit change only once the value is valid, so a rejected pick leaves the old range in
     * place.
     */
    private void selectDateRange() {
        DateTimeHelper.pickDateTime(toDateTime, activity,
                new SublimePickerFragment.DateTimeCallback() {
                    @Override
                    public void onDateTimeSet(final String date, final String time) {
                        // startDt holds the candidate end value, not the start.
                        String startDt = date + " " + time;
                        DateTimeHelper.validateDateRange(startDt, fromDateTime,
                                activity, new DateTimeHelper.DialogCallback() {
                                    @Override
                                    public void onInvalid() {
                                        selectDateRange();
                                    }

                                    @Override
                                    public void onValid() {
                                        toDateTime = date + " " + time;
                                        endDateEdit.setText(DateFormats
                                                .formatDateTime(toDateTime, language, dateFormatPattern));
                                    }
                                });
                    }
                });
    }

    public String getSelectedUser() {
        return selectedUser;
    }

    /**
     * The start and end getters return the raw stored strings, not the formatted text shown in the
     * edits.
     */
    public String getStartDate() {
        return fromDateTime;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public String getEndDate() { return toDateTime; }

}
