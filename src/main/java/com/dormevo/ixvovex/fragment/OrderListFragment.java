/*
 * Lists orders in a date range, filtered by keyword, user, checkbox flags and an optional customer
 * id, and shows their count, total and payments. searchOrders checks that the range is at most 31
 * days and sends the filters to the presenter taken from the ReceiptListActivity host. Results
 * arrive through setUsers and setOrders. setOrders rebuilds the adapter, recomputes totals and
 * sorts with the activity's sort settings. A tapped row goes to presenter.loadOrder, and
 * showOrderDialog and refreshAfterDialog share the "dialog" tag to open and close the order action
 * dialog before searching again. exportCsv writes the loaded orders to a CSV in the cache
 * directory and emails it.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.ReceiptListPresenter;
import app.res.ids.StringResIds;
import app.ui.helpers.ColorUtil;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.DateUtils;
import app.util2.CrashReporter;
import com.dormevo.ixvovex.fragment.DateFormats;
import resources.ResourceIds;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.ColorIds;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ReceiptListActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.ReportExport;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.AmountComparator;
import com.dormevo.ixvovex.util.EndTimeComparator;
import com.dormevo.ixvovex.util.InvoiceNumComparator;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import ui.ViewUtil;

import app.adapter.UserAdapter;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderListFragment extends DateRangeFragment implements AdapterView.OnItemSelectedListener {

    private TextView emptyView;
    private TextView countView;
    private TextView totalView;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private EditText keywordEdit;
    private LinearLayout contentLayout;
    private Spinner userSpinner;
    private RecyclerView recyclerView;
    private CheckBox includeTipsBox;
    private CheckBox includeServiceBox;

    /**
     * Replaced by refreshList on every result set, and sortOrders needs it to be non-null.
     */
    private OrderAdapter adapter;
    private ReceiptListActivity activity;
    private List<Order> orders;
    private List<User> users;
    private ReceiptListPresenter presenter;
    private OrderActionFragment orderDialog;
    private User selectedUser;
    /**
     * The sum of payment amounts plus gratuity for orders not in status 2, 4 or 7, as rebuilt by
     * calculateTotals.
     */
    private double totalAmount = 0;
    private double totalService = 0;
    /**
     * Stays 0 when there are no arguments, because Bundle.getLong returns 0 for a missing key.
     */
    private long customerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.fragment_order, container, false);
        ViewUtil.adjustLayout(v.findViewById(ViewIds.layout_date_range));

        contentLayout = v.findViewById(ViewIds.content_layout);
        recyclerView = v.findViewById(ViewIds.recycler_view);
        // activity is already set here because onAttach runs before onCreateView.
        RecyclerLayouts.setupVerticalList(recyclerView, activity);

        TextView title = v.findViewById(ViewIds.txtTitle);
        emptyView = v.findViewById(ViewIds.container_empty);
        startDateEdit = v.findViewById(ViewIds.btnDateFrom);
        endDateEdit = v.findViewById(ViewIds.btnDateTo);
        keywordEdit = v.findViewById(ViewIds.keyEdit);
        userSpinner = v.findViewById(ViewIds.spinnerUser);
        includeTipsBox = v.findViewById(ViewIds.chkIncludeTips);
        CheckBox includeTempBox = v.findViewById(ViewIds.chkIncludeTemp);
        includeServiceBox = v.findViewById(ViewIds.chkIncludeService);
        Button searchBtn = v.findViewById(ViewIds.btnSearch);
        countView = v.findViewById(ViewIds.txtCount);
        totalView = v.findViewById(ViewIds.txtTotal);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        userSpinner.setOnItemSelectedListener(this);

        // This screen never shows the include-temp option, so that box is hidden.
        includeTempBox.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the ids below add this screen's own picker and
        // search handling.
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.btnDateFrom) {
            DateTimeHelper.showDateTimePicker(fromDateTime, activity, new SublimePickerFragment.DateTimeCallback() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    // The start value is taken as picked, while the end value goes through the
                    // order check in pickDateRange.
                    fromDateTime = date + " " + time;
                    startDateEdit.setText(DateFormats.format(fromDateTime, language, dateFormatPattern));
                }
            });
        } else if (id == ViewIds.btnDateTo) {
            pickDateRange();
        } else if (id == ViewIds.btnSearch) {
            searchOrders();
        }
    }

    /**
     * Retry re-opens the picker, so the user loops until an end date passes checkDateTimeOrder.
     * toDateTime changes only on confirm, so a rejected value never replaces it.
     */
    private void pickDateRange() {
        DateTimeHelper.showDateTimePicker(toDateTime, activity, new SublimePickerFragment.DateTimeCallback() {
            @Override
            public void onDateTimeSet(String date, String time) {
                String newToDateTime = date + " " + time;
                DateTimeHelper.checkDateTimeOrder(newToDateTime, fromDateTime, activity, new DateTimeHelper.ConfirmationCallback() {
                    @Override
                    public void onConfirmed() {
                        pickDateRange();
                    }

                    @Override
                    public void onValid() {
                        toDateTime = date + " " + time;
                        endDateEdit.setText(DateFormats.format(toDateTime, language, dateFormatPattern));
                    }
                });
            }
        });
    }

    private void searchOrders() {
        try {
            // the range may span at most 31 days
            if (DateUtils.daysBetween(fromDateTime, toDateTime) > 31) {
                Toast.makeText(activity, ResourceIds.dateRangeTooLong, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            CrashReporter.report(e);
        }
        String username = "";
        // Position 0 is the all-users placeholder that setUsers inserts, so the empty username
        // means no user filter. Other positions use selectedUser, which onItemSelected keeps in
        // step with the spinner.
        if (userSpinner.getSelectedItemPosition() > 0) {
            username = selectedUser.getAccount();
        }
        presenter.searchOrders(fromDateTime, toDateTime,
                keywordEdit.getText().toString(), includeTipsBox.isChecked(),
                includeTipsBox.isChecked(), includeServiceBox.isChecked(),
                customerId, username, false);
    }

    private void refreshList() {
        // The adapter is created before sortOrders runs, because sortOrders calls
        // notifyDataSetChanged on it.
        adapter = new OrderAdapter(activity);
        recyclerView.setAdapter(adapter);
        if (!orders.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            countView.setText(orders.size() + "");
            calculateTotals(orders);
            totalView.setText(currencyFormat.format(totalAmount));
            sortOrders();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
        //function check
        boolean f = app.hasRight(1012, 32);
        if (!f) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void calculateTotals(List<Order> list) {
        // Both sums are reset first, so repeated loads do not add onto earlier totals.
        totalAmount = 0;
        totalService = 0;
        for (Order order : list) {
            // Orders in status 4, 2 or 7 add nothing. For example, an included order with one
            // payment of 10.00 plus 1.50 gratuity and another of 5.00 adds 16.50 to totalAmount.
            if (order.getStatus() != 4
                    && order.getStatus() != 2
                    && order.getStatus() != 7) {
                for (OrderPayment payment : order.getOrderPayments()) {
                    totalAmount += payment.getAmount()
                            + payment.getGratuityAmount();
                }
                totalService += order.getServiceAmt();
            }
        }
    }

    public void refreshAfterDialog() {
        // The "dialog" tag is the one showOrderDialog uses. The cast assumes that fragment is an
        // AppCompatDialogFragment.
        DialogFragment dialog = (AppCompatDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (dialog != null) {
            dialog.dismiss();
        }
        // Searching again after the dismiss reloads the list with the current filters.
        searchOrders();
    }

    /**
     * Mode and direction flags are read from the activity on each call. Modes 0, 1 and 2 sort by
     * time, id and amount, as the activity's sort items set them; any other mode leaves the order
     * as loaded. adapter must exist, so this only works after refreshList has run.
     */
    public void sortOrders() {
        switch (activity.sortMode) {
            case 1:
                Collections.sort(orders, new InvoiceNumComparator(activity.sortAscendingById));
                break;
            case 0:
                Collections.sort(orders, new EndTimeComparator(activity.sortAscendingByTime));
                break;
            case 2:
                Collections.sort(orders, new AmountComparator(activity.sortAscendingByAmount));
                break;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //set initial datetime
        startDateEdit.setText(DateFormats.format(fromDateTime, language, dateFormatPattern));
        endDateEdit.setText(DateFormats.format(toDateTime, language, dateFormatPattern));

        // The presenter must be set here, because onResume calls searchOrders right after.
        presenter = activity.getPresenter();
        presenter.loadUsers();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than ReceiptListActivity throws ClassCastException here. sortOrders and
        // getPresenter depend on that type.
        this.activity = (ReceiptListActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            customerId = b.getLong("bundleCustomerId");
        }
    }

    @Override
    public void onResume() {
        // The search runs before super.onResume, and it relies on the presenter set in
        // onActivityCreated.
        searchOrders();
        super.onResume();
    }

    public void setOrders(List<Order> list) {
        this.orders = list;
        // The list is kept by reference, and the adapter and export read it directly.
        refreshList();
    }

    public void setUsers(List<User> list) {
        this.users = list;
        // first entry means no user filter
        User allUser = new User();
        allUser.setAccount(getString(StringResIds.all));
        // The given list is changed in place and must be modifiable. After the insert, spinner
        // positions equal indexes in users, which onItemSelected relies on.
        this.users.add(0, allUser);
        userSpinner.setAdapter(new UserAdapter(activity, users));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // selectedUser stays null until the spinner reports a first selection. searchOrders only
        // reads it for positions above 0.
        selectedUser = users.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void exportCsv() {
        if (!orders.isEmpty()) {
            List<String[]> exportData = new ArrayList<>();
            // The payment method names become the extra columns, and the same array is used for
            // the header and for each order row so they line up.
            String[] headerDetails = ReportExport.getPaymentMethodNames(activity, app.getPaymentMethods());
            // add column header
            exportData.add(ReportExport.getHeaderTitles(activity, headerDetails));
            ReportExport.addOrderRows(activity, orders, exportData, headerDetails);
            ReportExport.addTotalRow(activity, orders, exportData);

            try {
                // The name is Receipt_ followed by the start date in yyyy_MM_dd form.
                String fileName = "Receipt_" + DateFormats.formatWithPattern(fromDateTime, "yyyy_MM_dd");
                String filepath = activity.getCacheDir().getPath() + "/" + fileName + ".csv";
                // The email is sent only when the write succeeds, since both calls share this try.
                // An IOException is reported and nothing is sent.
                CsvFiles.writeCsvRows(filepath, null, exportData);
                FeatureUtil.sendEmail(activity, filepath, new String[]{company.getEmail()}, company.getName() + " - " + fileName);
            } catch (IOException ex) {
                CrashReporter.report(ex);
            }
        } else {
            Toast.makeText(activity, StringResIds.noData, Toast.LENGTH_LONG).show();
        }
    }

    public void showOrderDialog(Order order) {
        // Dismissing the previous dialog first keeps at most one order dialog open under the
        // "dialog" tag.
        if (orderDialog != null) orderDialog.dismiss();
        orderDialog = new OrderActionFragment();
        Bundle b = new Bundle();
        b.putParcelable("bundleOrder", order);
        orderDialog.setArguments(b);
        orderDialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
        private final LayoutInflater inflater;

        OrderAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, final int position) {
            Order order = orders.get(position);

            // Statuses 2, 4, 3 and 7 add a bracketed status label after the invoice number, and
            // any other status shows the number alone.
            switch (order.getStatus()) {
                case 2:
                    holder.invoiceText.setText(order.getInvoiceNum() + "(" + getString(ResourceIds.statusCancel) + ")");
                    break;
                case 4:
                    holder.invoiceText.setText(order.getInvoiceNum() + "(" + getString(ResourceIds.statusOrdered) + ")");
                    break;
                case 3:
                    holder.invoiceText.setText(order.getInvoiceNum() + "(" + getString(ResourceIds.statusQuotation) + ")");
                    break;
                case 7:
                    holder.invoiceText.setText(order.getInvoiceNum() + "(" + getString(ResourceIds.statusDelete) + ")");
                    break;
                default:
                    holder.invoiceText.setText(order.getInvoiceNum());
                    break;
            }
            // Visibility and text are set on every bind so recycled holders do not keep values
            // from another order.
            holder.invoiceText.setVisibility(View.VISIBLE);
            holder.tableText.setVisibility(View.VISIBLE);
            holder.tableText.setText(order.getTableName());
            holder.timeText.setText(DateFormats.format(order.getEndTime(), language, dateFormatPattern));

            String payment = "";
            boolean hasTips = false;
            // Builds one line per payment in the form method name, colon, amount plus gratuity,
            // joined by newlines. Any payment with gratuity above 0 marks the row as having tips.
            for (OrderPayment orderPayment : order.getOrderPayments()) {
                String amt = currencyFormat.format(orderPayment.getAmount()
                        + orderPayment.getGratuityAmount());
                if (!TextUtils.isEmpty(payment)) {
                    payment += "\n";
                }
                payment += orderPayment.getPaymentMethodName() + ": "
                        + amt;
                if (orderPayment.getGratuityAmount() > 0) {
                    hasTips = true;
                }
            }
            holder.paymentText.setText(payment);

            if (order.getStatus() == 4) {
                // & binds tighter than |, so this clears strike-through and then adds
                // anti-aliasing. Each branch resets the flags because holders are recycled.
                holder.paymentText.setPaintFlags(holder.paymentText
                        .getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG
                        | Paint.ANTI_ALIAS_FLAG);
                holder.paymentText.setTextColor(resources
                        .getColor(ColorIds.disabledText));
            } else if (order.getStatus() == 2 || order.getStatus() == 7) {
                // For status 2 and 7, the payment lines are replaced by the order amount, struck
                // through and shown in the disabled color.
                holder.paymentText.setText(currencyFormat.format(order.getAmount()));
                holder.paymentText.setPaintFlags(holder.paymentText
                        .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
                        | Paint.ANTI_ALIAS_FLAG);
                holder.paymentText.setTextColor(resources
                        .getColor(ColorIds.disabledText));
            } else {
                holder.paymentText.setPaintFlags(holder.paymentText
                        .getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG
                        | Paint.ANTI_ALIAS_FLAG);
                // Tips rows get their own color, and other rows use the theme text color.
                if (hasTips) {
                    holder.paymentText.setTextColor(resources
                            .getColor(ColorIds.tipsText));
                } else {
                    holder.paymentText.setTextColor(ColorUtil.getThemeColorText(activity));
                }
            }
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderViewHolder(inflater.inflate(LayoutIds.recycler_order_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        class OrderViewHolder extends RecyclerView.ViewHolder {
            final TextView timeText;
            final TextView invoiceText;
            final TextView tableText;
            final TextView paymentText;

            OrderViewHolder(View itemView) {
                super(itemView);
                invoiceText = itemView.findViewById(ViewIds.txtInvoiceNumber);
                tableText = itemView.findViewById(ViewIds.txtTableName);
                timeText = itemView.findViewById(ViewIds.txtOrderTime);
                paymentText = itemView.findViewById(ViewIds.txtPayment);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getBindingAdapterPosition returns -1 when the holder is not bound to an
                        // item, for example during removal, so those clicks are ignored.
                        int position = OrderViewHolder.this.getBindingAdapterPosition();
                        if (position != -1) {
                            presenter.loadOrder(orders.get(position));
                        }
                    }
                });
            }
        }

    }
}
