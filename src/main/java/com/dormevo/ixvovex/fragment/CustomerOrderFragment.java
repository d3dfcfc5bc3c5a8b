/*
 * Shows one customer's orders in a date range, with filters for staff account, remark text and
 * three check boxes. The hosting activity is stored in onAttach, and its presenter is fetched in
 * onActivityCreated. onResume then asks that presenter for users, and setUsers fills the spinner
 * and runs the first query through submitQuery. Order lists arrive through setOrders, which sorts
 * them and rebuilds the list, count and total. The range lives in the inherited fromDateTime and
 * toDateTime strings, which the pickers rewrite and each query reads.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.CustomerDetailTask;
import resources.ResourceIds;
import app.res.ids.StringResIds;
import app.util2.DateFormatUtil;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.MgrCustomerDetailActivity;
import com.dormevo.ixvovex.ViewIds;
import app.adapter.UserAdapter;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.EndTimeComparator;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import ui.ViewUtil;
import app.util2.DateFormatter;

import java.util.Collections;
import java.util.List;

public class CustomerOrderFragment extends DateRangeFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Taken from the activity in onActivityCreated, so any call before that point, such as
     * onResume's loadUsers, depends on Android running onActivityCreated first.
     */
    private CustomerDetailTask presenter;
    private MgrCustomerDetailActivity customerActivity;

    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayout orderLayout;
    private TextView startDateText;
    private TextView endDateText;

    private EditText startDateEdit;
    private EditText endDateEdit;
    private EditText remarkEdit;
    private Spinner spinnerUser;

    private CheckBox cbPaid;
    private CheckBox cbReserved;
    private CheckBox cbClosed;

    /**
     * Replaced whole by setOrders; OrderAdapter reads this field directly, so the adapter always
     * shows the latest list.
     */
    private List<Order> orders;

    /**
     * Index 0 holds the placeholder added by setUsers, so spinner positions line up with this
     * list.
     */
    private List<User> users;
    private User selectedUser;

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private long customerId;

    private void pickEndDate() {
        // The picker opens on the current toDateTime.
        DateTimeHelper.showDateTimePicker(toDateTime, customerActivity,
                new SublimePickerFragment.DateTimeCallback() {
                    @Override
                    public void onDateTimeSet(final String date,final String time) {
                        //check date
                        String dateTime=date+" "+time;
                        // toDateTime changes only in onConfirm, so a cancelled check keeps the old
                        // end value and reopens the picker through the recursive pickEndDate call.
                        DateTimeHelper.confirmDateTime(dateTime, fromDateTime, customerActivity,
                                new DateTimeHelper.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Date and time are joined with one space, the same shape
                                        // the start picker writes into fromDateTime.
                                        toDateTime = date + " " + time;
                                        endDateEdit.setText(DateFormats.format(toDateTime, language,dateFormatPattern));
                                    }

                                    @Override
                                    public void onCancel() {
                                        pickEndDate();
                                    }
                                });
                    }
                });
    }




    private void submitQuery() {
        String user;
        // Position 0 is the placeholder user, so the query then sends an empty account instead of
        // that entry's label.
        if (spinnerUser.getSelectedItemPosition() == 0) {
            user = "";
        } else {
            user = selectedUser.getAccount();
        }
        String remark = remarkEdit.getText().toString();
        boolean isPayOn = cbPaid.isChecked();
        boolean isTakeAway = cbReserved.isChecked();
        boolean isStatusOn = cbClosed.isChecked();
        // The three check box states are passed by position, in the order paid, reserved, closed.
        presenter.loadOrders(fromDateTime,
                toDateTime, remark, isPayOn, isTakeAway, isStatusOn,
                customerId, user, false);


    }

    private void refreshOrderList() {
        // Expects setOrders to have run; the count and total rows appear only when at least one
        // order exists.
        if (!orders.isEmpty()) {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.VISIBLE);
            // The order count goes into endDateText and the money total into startDateText. For
            // example, amounts 12.5 and 7.5 show "2" and the currency-formatted 20.0.
            endDateText.setText(orders.size() + "");
            double totalPay = 0;
            for (Order o : orders) {
                totalPay += o.getAmount();
            }
            startDateText.setText(currencyFormat.format(totalPay));

            // A fresh adapter is built on each refresh rather than notifying the old one.
            RecyclerView.Adapter adapter = new OrderAdapter();
            recyclerView.setAdapter(adapter);

        } else {
            orderLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        customerActivity.setTitle(ResourceIds.E);

        presenter = customerActivity.getPresenter();
        // Fills both fields from the inherited range before any picker is used.
        startDateEdit.setText(DateFormats.format(
                fromDateTime, language,dateFormatPattern));
        endDateEdit.setText(DateFormats.format(
                toDateTime, language, dateFormatPattern));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the fragment is attached to any other activity type.
        customerActivity = (MgrCustomerDetailActivity) context;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The ids tested here are the ones onCreateView gives to the start field, the end field
        // and the query button. This fragment registers itself as their click listener.
        if (id == ViewIds.Oh) {
            DateTimeHelper.showDateTimePicker(fromDateTime, customerActivity,
                    new SublimePickerFragment.DateTimeCallback() {
                @Override
                public void onDateTimeSet(final String date,final String time) {
                    // Unlike the end date, the start date is stored at once with no confirmation
                    // step.
                    fromDateTime = date + " " + time;
                    startDateEdit.setText(DateFormats.format(fromDateTime, language, dateFormatPattern));
                }
            });
        } else if (id == ViewIds.i4) {
            pickEndDate();
        } else if (id == ViewIds.n1) {
            submitQuery();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Argument key under which this fragment reads the customer id.
            customerId = bundle.getLong("bundleCustomerId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.T5, container, false);

        View l = v.findViewById(ViewIds.Ra);
        ViewUtil.setupView(l);

        orderLayout = v.findViewById(ViewIds.Gi);

        recyclerView = v.findViewById(ViewIds.Eg);
        RecyclerLayouts.setupVerticalList(recyclerView, customerActivity);

        emptyText =  v.findViewById(ViewIds.fk);
        // The second lookup replaces the first, so emptyText ends up as the view with id d4.
        emptyText  = v.findViewById(ViewIds.d4);

        startDateEdit = v.findViewById(ViewIds.Oh);
        endDateEdit = v.findViewById(ViewIds.i4);
        remarkEdit = v.findViewById(ViewIds.F5);
        spinnerUser = v.findViewById(ViewIds.Fh);

        cbPaid = v.findViewById(ViewIds.k2);
        cbReserved = v.findViewById(ViewIds.l2);
        cbClosed = v.findViewById(ViewIds.m2);
        Button buttonQuery = v.findViewById(ViewIds.n1);

        endDateText = v.findViewById(ViewIds.Aj);
        startDateText =  v.findViewById(ViewIds.hj);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        buttonQuery.setOnClickListener(this);
        spinnerUser.setOnItemSelectedListener(this);

        return v;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Valid only because the spinner adapter is built from this same users list.
        selectedUser = users.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so the user list is requested every time the fragment
        // resumes.
        presenter.loadUsers();

        super.onResume();
    }

    public void setOrders(List<Order> orders) {
        // Sorts the caller's list in place with EndTimeComparator before keeping it.
        Collections.sort(orders, new EndTimeComparator());
        this.orders = orders;
        refreshOrderList();
    }

    public void showOrderDialog(Order order) {
        OrderDetailDialogFragment orderFragment = new OrderDetailDialogFragment();
        Bundle bundle = new Bundle();
        // OrderDetailDialogFragment gets the order as a Parcelable under this key.
        bundle.putParcelable("bundleOrder", order);
        orderFragment.setArguments(bundle);
        orderFragment.show(customerActivity.getSupportFragmentManager(), "dialog");
    }

    public void setUsers(List<User> users) {
        this.users = users;
        // A placeholder user is made whose account is a localized string; it becomes spinner item
        // 0 and the default selection.
        selectedUser = new User();
        selectedUser.setAccount(getString(StringResIds.a));
        // Changes the caller's list by shifting the real users up one index.
        users.add(0, selectedUser);
        UserAdapter adapter = new UserAdapter(customerActivity, users);
        spinnerUser.setAdapter(adapter);
        // Each time the users are loaded, a query follows with the current filters.
        submitQuery();
    }

    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

        private final String dateFormat;

        OrderAdapter() {
            super();
            // Read once per adapter; each refresh builds a new adapter, so it is read again then.
            dateFormat = DateFormatUtil.getDateFormat(resources, language);

        }

        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder vh, int position) {
            final Order order = orders.get(position);
            // Statuses 2, 4 and 3 each append their own localized label in parentheses. Status 7
            // formats its label with the order remark. Any other status shows the bare invoice
            // number.
            if (order.getStatus() == 2) {
                vh.tvInvoice.setText(order.getInvoiceNum() +
                        "(" + getString(ResourceIds.L8) + ")");
            } else if (order.getStatus() == 4) {
                vh.tvInvoice.setText(order.getInvoiceNum() + "(" +
                        getString(ResourceIds.z7) + ")");
            } else if (order.getStatus() == 3) {
                vh.tvInvoice.setText(order.getInvoiceNum() + "(" +
                        getString(ResourceIds.C8) + ")");
            } else if (order.getStatus() == 7) {
                vh.tvInvoice.setText(order.getInvoiceNum() + "("
                        + String.format(getString(ResourceIds.z4), order.getRemark()) + ")");
            } else {
                vh.tvInvoice.setText(order.getInvoiceNum());
            }
            vh.tvTable.setText(order.getTableName());
            // The end time uses the adapter's dateFormat together with the inherited
            // dateFormatPattern.
            vh.tvTime.setText(DateFormatter.format(order.getEndTime(), dateFormat, dateFormatPattern));
            vh.tvAmount.setText(currencyFormat.format(order.getAmount()));

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped order goes back to the presenter rather than straight to
                    // showOrderDialog.
                    presenter.loadOrder(order);
                }
            });
        }

        @Override
        @NonNull
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.C1, parent, false);
            return new OrderViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Follows the fragment's current orders field, not a copy held by the adapter.
            return orders.size();
        }

        /**
         * Holds the four row text views so that onBindViewHolder avoids repeated lookups.
         */
        public class OrderViewHolder extends RecyclerView.ViewHolder {
            final TextView tvInvoice;
            final TextView tvTable;
            final TextView tvTime;
            final TextView tvAmount;

            OrderViewHolder(View v) {
                super(v);
                tvInvoice = v.findViewById(ViewIds.j8);
                tvTable =  v.findViewById(ViewIds.Zh);
                tvTime =  v.findViewById(ViewIds.t3);
                tvAmount =  v.findViewById(ViewIds.f);
            }
        }
    }
}
