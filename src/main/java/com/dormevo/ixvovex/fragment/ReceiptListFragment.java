/*
 * Lists the orders for a chosen date-time range and shows their count and total. Searches can be
 * filtered by keyword, check boxes, a customer id from the arguments and a user account. The host
 * must be a ReceiptListActivity: its presenter is taken in onActivityCreated and asked to load
 * users, onResume and the search button run searchReceipts, and results arrive through setOrders
 * and setUsers. setOrders stores the order list that the row adapter, the totals, sorting and the
 * CSV export all share. It then rebuilds the adapter, computes the totals and sorts the list in
 * place by the activity's sort mode. Tapping a row hands that order to the presenter,
 * showDetailDialog opens a detail dialog under the tag "dialog", and refreshAfterDialog closes it
 * by that tag and searches again.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.ColorRes;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ReceiptListActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.EndTimeComparator;
import com.dormevo.ixvovex.util.InvoiceNumComparator;
import com.dormevo.ixvovex.util.PaymentMethodComparator;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.dormevo.ixvovex.util.ReportExport;
import app.presenter.ReceiptListPresenter;
import app.util.FormatUtils;
import app.ui.helpers.ColorUtil;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.DateUtils;
import app.util2.AppUtils;
import app.util2.CrashReporter;
import app.order.util.WindowInsetsHelper;
import app.adapter.UserAdapter;
import app.messages.MessageIds;
import com.dormevo.ixvovex.StringIds;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceiptListFragment extends DateRangeFragment
        implements AdapterView.OnItemSelectedListener {

    private ReceiptListActivity activity;
    private ReceiptListPresenter receiptPresenter;

    private LinearLayout contentLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private EditText keywordEdit;
    private Spinner accountSpinner;
    private CheckBox firstCheckBox;
    private CheckBox secondCheckBox;
    private OrderAdapter adapter;
    private TextView countView;
    private TextView totalView;
    /**
     * Read from the "bundleCustomerId" argument in onCreate, stays 0 when no arguments are given,
     * and is passed to every search.
     */
    private long customerId;

    /**
     * Spinner entries; setUsers inserts the "all" placeholder at index 0, so spinner positions
     * index this list directly.
     */
    private List<User> users;
    /**
     * Set by onItemSelected and only read when the spinner position is above 0.
     */
    private User selectedUser;
    /**
     * Shared by the adapter, computeTotals, sortOrders and exportCsv; null until the first
     * setOrders call.
     */
    private List<Order> orders;
    /**
     * Reset to zero and recomputed by computeTotals on each non-empty update.
     */
    private double totalAmount = 0.0;
    private double totalServiceAmount = 0.0;

    /**
     * Last dialog opened by showDetailDialog, kept so the next call can dismiss it first.
     */
    private OrderDetailDialog detailDialog;

    /**
     * Reads the outer orders list by position, so sorting that list and notifying the adapter is
     * enough to reorder the rows.
     */
    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

        private final LayoutInflater inflater;
        /**
         * Hides the fragment's own dateFormat field, so the outer one must be reached as
         * ReceiptListFragment.this.dateFormat.
         */
        private final String dateFormat;

        class OrderViewHolder extends RecyclerView.ViewHolder {
            final TextView invoiceView;
            final TextView tableView;
            final TextView timeView;
            final TextView paymentView;

            OrderViewHolder(View v) {
                super(v);
                invoiceView = v.findViewById(ResourceIds.item_invoice);
                tableView = v.findViewById(ResourceIds.item_table);
                timeView = v.findViewById(ResourceIds.item_time);
                paymentView = v.findViewById(ResourceIds.item_payment);

                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // NO_POSITION comes back when the row is no longer bound to an item, for
                        // example while the adapter is being replaced, and such clicks are
                        // ignored.
                        int position = OrderViewHolder.this.getBindingAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            Order o = orders.get(position);
                            // The presenter gets the whole order; the row itself opens nothing.
                            receiptPresenter.loadOrder(o);
                        }
                    }

                });
            }
        }

        OrderAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Looked up once per adapter, and the adapter is rebuilt on each update; it is passed
            // with the fragment's dateFormat when each row's end time is formatted.
            dateFormat = AppUtils.findContainedString(resources, dateFormatPattern);
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(LayoutResIds.item_receipt, parent, false);
            return new OrderViewHolder(v);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            Order order = orders.get(position);
            int status = order.getStatus();
            // Statuses 2, 4, 3 and 7 append the matching remark string in brackets after the
            // invoice number; for status 2 and invoice 105 the text is 105( + voidRemark + ).
            if (status == 2) {
                holder.invoiceView.setText(order.getInvoiceNum() + "(" + getString(StringIds.voidRemark) + ")");
            } else if (status == 4) {
                holder.invoiceView.setText(order.getInvoiceNum() + "(" + getString(StringIds.unpaidRemark) + ")");
            } else if (status == 3) {
                holder.invoiceView.setText(order.getInvoiceNum() + "(" + getString(StringIds.holdRemark) + ")");
            } else if (status == 7) {
                holder.invoiceView.setText(order.getInvoiceNum() + "(" + getString(StringIds.cancelRemark) + ")");
            } else {
                holder.invoiceView.setText(order.getInvoiceNum());
            }
            // Visibility is set again on every bind because holders are reused across rows.
            holder.invoiceView.setVisibility(View.VISIBLE);
            holder.tableView.setVisibility(View.VISIBLE);
            holder.tableView.setText(order.getTableName());
            holder.timeView.setText(
                    FormatUtils.reformatDateTime(order.getEndTime(), dateFormat,
                            ReceiptListFragment.this.dateFormat));


            // Set when any payment carries a gratuity above zero, and it selects the highlight
            // colour below.
            boolean positiveReceipt = false;

            // one line per payment method
            String receiptTotal = "";
            // Each payment's amount includes its gratuity. Cash 10 plus Card 20 with a gratuity of
            // 3 gives the lines Cash: 10 and Card: 23, as formatted by currencyFormat, and the
            // text is highlighted.
            for (OrderPayment pay : order.getOrderPayments()) {
                String amt = currencyFormat.format(pay.getAmount() + pay.getGratuityAmount());
                if (!TextUtils.isEmpty(receiptTotal)) {
                    receiptTotal = receiptTotal + "\n";
                }
                receiptTotal = receiptTotal + pay.getPaymentMethodName() + ": " + amt;

                if (pay.getGratuityAmount() > 0) {
                    positiveReceipt = true;
                }
            }
            holder.paymentView.setText(receiptTotal);
            // color and strike-through depend on the order status
            if (status == 4) {
                // Strike-through is cleared explicitly because a recycled holder may still carry
                // it from a status 2 or 7 row. Since & binds tighter than |, the strike bit is
                // cleared and then anti-aliasing is set.
                holder.paymentView.setPaintFlags(holder.paymentView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG) | Paint.ANTI_ALIAS_FLAG);
                holder.paymentView.setTextColor(resources.getColor(ColorRes.text_inactive));
            } else if (status == 2 || status == 7) {
                // For statuses 2 and 7, the per-payment lines are replaced by the single order
                // amount, struck through.
                holder.paymentView.setText(currencyFormat.format(order.getAmount()));
                holder.paymentView.setPaintFlags(holder.paymentView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.paymentView.setTextColor(resources.getColor(ColorRes.text_inactive));
            } else {
                holder.paymentView.setPaintFlags(holder.paymentView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG) | Paint.ANTI_ALIAS_FLAG);
                if (positiveReceipt) {
                    holder.paymentView.setTextColor(resources.getColor(ColorRes.text_highlight));
                } else {
                    holder.paymentView.setTextColor(ColorUtil.getThemeColorText(activity));
                }
            }
        }

        @Override
        public int getItemCount() {
            // The adapter is only created in updateView, after setOrders has stored a list, so
            // orders is not null here.
            return orders.size();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        startDateEdit.setText(FormatUtils.reformatDateTime(fromDateTime,
                dateFormat, timeFormat));
        endDateEdit.setText(FormatUtils.reformatDateTime(toDateTime, dateFormat,
                timeFormat));
        // loadUsers is requested once here, while orders are searched again on every resume.
        receiptPresenter = activity.getPresenter();
        receiptPresenter.loadUsers();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ReceiptListActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.start_date) {
            DateTimeHelper.showDatePicker(fromDateTime, activity, new SublimeDateTimeFragment.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    fromDateTime = date + " " + time;
                    startDateEdit.setText(FormatUtils.reformatDateTime(fromDateTime,
                            dateFormat, timeFormat));
                }
            });
        } else if (id == ResourceIds.end_date) {
            selectDateRange();

        } else if (id == ResourceIds.search) {
            searchReceipts();
        }
    }

    private void selectDateRange() {
        DateTimeHelper.showDatePicker(toDateTime, activity, new SublimeDateTimeFragment.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(final String date, final String time) {
                String selectedDate = date + " " + time;
                DateTimeHelper.checkDateTimeOrder(selectedDate, fromDateTime, activity, new DateTimeHelper.ConfirmationCallback() {
                    @Override
                    public void onValid() {
                        toDateTime = date + " " + time;
                        endDateEdit.setText(FormatUtils.reformatDateTime(toDateTime,
                                dateFormat, timeFormat));
                    }

                    @Override
                    public void onConfirmed() {
                        // pick the end date again
                        selectDateRange();
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            customerId = bundle.getLong("bundleCustomerId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragment_receipt_list, container, false);
        WindowInsetsHelper.installImeBottomInset(view.findViewById(ResourceIds.root_container));
        contentLayout = view.findViewById(ResourceIds.content_panel);
        recyclerView = view.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupHorizontalList(recyclerView, activity);
        TextView tableFilterHeader = view.findViewById(ResourceIds.table_filter_header);
        emptyView = view.findViewById(ResourceIds.empty_text);
        startDateEdit = view.findViewById(ResourceIds.start_date);
        endDateEdit = view.findViewById(ResourceIds.end_date);
        keywordEdit = view.findViewById(ResourceIds.keyword);
        accountSpinner = view.findViewById(ResourceIds.account_spinner);
        firstCheckBox = view.findViewById(ResourceIds.first_check_box);
        // This local variable hides the field. The view with id second_check_box is only hidden
        // below, while the field is bound to third_check_box and is what searchReceipts reads.
        CheckBox secondCheckBox = view.findViewById(ResourceIds.second_check_box);
        this.secondCheckBox = view.findViewById(ResourceIds.third_check_box);
        Button searchButton = view.findViewById(ResourceIds.search);
        countView = view.findViewById(ResourceIds.settlement_count);
        totalView = view.findViewById(ResourceIds.settlement_total);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // Selections update selectedUser, which searchReceipts uses for the account filter.
        accountSpinner.setOnItemSelectedListener(this);
        secondCheckBox.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight onto users because setUsers gave the spinner that same list,
        // placeholder included.
        selectedUser = users.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    @Override
    public void onResume() {
        // Runs a fresh search every time the fragment resumes.
        searchReceipts();
        super.onResume();
    }

    private void searchReceipts() {
        try {
            // the range may span at most 31 days
            long days = DateUtils.daysBetween(fromDateTime, toDateTime);
            // More than 31 days warns and stops the search. A parse failure is only recorded, and
            // the search goes ahead with the unchecked range.
            if (days > 31) {
                Toast.makeText(activity,
                        StringIds.msgWarningDateRange,
                        Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            CrashReporter.recordException(e);
        }

        String userName = "";
        // Position 0 is the "all" placeholder, so an empty user name is sent; position 2 sends
        // users.get(2).getAccount().
        if (accountSpinner.getSelectedItemPosition() > 0) {
            userName = selectedUser.getAccount();
        }
        receiptPresenter.searchOrders(fromDateTime, toDateTime,
                keywordEdit.getText().toString(),
                firstCheckBox.isChecked(), firstCheckBox.isChecked(),
                secondCheckBox.isChecked(), customerId, userName, false);

    }

    private void updateView() {
        // The adapter is rebuilt before the empty check, so sortOrders, which notifies it, always
        // has one.
        adapter = new OrderAdapter(activity);
        recyclerView.setAdapter(adapter);
        if (!orders.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            countView.setText(orders.size() + "");
            computeTotals(orders);
            totalView.setText(currencyFormat.format(totalAmount));
            // Sorting comes after the totals, which are sums and do not depend on order.
            sortOrders();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        // When app.hasRight(1012, 32) is false, the count and total panel is hidden even when
        // there are results.
        if (!app.hasRight(1012, 32)) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Orders with status 4, 2 or 7 are skipped. A status 1 order paid 10 plus 2 gratuity and 5,
     * together with a status 2 order of 8, gives a totalAmount of 17. totalServiceAmount adds
     * getServiceAmt of the included orders only.
     */
    private void computeTotals(List<Order> os) {
        totalAmount = 0.0;
        totalServiceAmount = 0.0;
        for (Order o : os) {
            // orders with status 4, 2 or 7 are left out of the totals
            if (o.getStatus() != 4
                    && o.getStatus() != 2
                    && o.getStatus() != 7) {
                for (OrderPayment pay : o.getOrderPayments()) {
                    totalAmount += pay.getAmount() + pay.getGratuityAmount();
                }
                totalServiceAmount += o.getServiceAmt();
            }
        }
    }

    /**
     * Builds a header row from the app's payment method names, one row per order and a total row,
     * then writes them as CSV in the cache directory and opens an email with the file attached to
     * the company's address. setOrders must have run first, and with no orders it only shows the
     * noData toast.
     */
    public void exportCsv() {
        if (!orders.isEmpty()) {
            List<String[]> rows = new ArrayList<>();

            String[] paymentNames = ReportExport.getPaymentMethodNames(activity, app.getPaymentMethods());
            String[] headerTitles = ReportExport.getHeaderTitles(activity, paymentNames);
            rows.add(headerTitles);

            ReportExport.addOrderRows(activity, orders, rows, paymentNames);
            ReportExport.addTotalRow(activity, orders, rows);
            try {
                // The file name is built from the start date only, reformatted as yyyy_MM_dd.
                String csvFileName = "Receipt_" + FormatUtils.reformatDate(fromDateTime, "yyyy_MM_dd");
                String exportPath = activity.getCacheDir().getPath() + "/" + csvFileName + ".csv";
                CsvFiles.writeCsvRows(exportPath, null, rows);
                ActivityUtils.sendEmailWithAttachment(activity, exportPath,
                        new String[]{company.getEmail()}, company.getName() + " - " + csvFileName);
            } catch (IOException e) {
                CrashReporter.recordException(e);

            }
        } else {
            Toast.makeText(activity, MessageIds.noData, Toast.LENGTH_LONG).show();
        }
    }

    public void refreshAfterDialog() {
        // Looks up the fragment under the "dialog" tag used by showDetailDialog; the cast throws
        // if that fragment is not an AppCompatDialogFragment.
        Fragment dialogFragment = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (dialogFragment != null) {
            ((AppCompatDialogFragment) dialogFragment).dismiss();
        }
        searchReceipts();
    }

    public void showDetailDialog(Order o) {
        // Dismisses any earlier dialog so at most one detail dialog from here is open; the order
        // is passed under the "bundleOrder" key.
        if (detailDialog != null) {
            detailDialog.dismiss();
        }
        detailDialog = new OrderDetailDialog();
        Bundle b = new Bundle();
        b.putParcelable("bundleOrder", o);
        detailDialog.setArguments(b);
        detailDialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    public void sortOrders() {
        // Modes 0, 1 and 2 sort by invoice number, end time and payment method, each with its own
        // ascending flag on the activity, and any other mode keeps the current order. The list is
        // sorted in place and then redrawn, so the adapter built by updateView must exist.
        switch (activity.sortMode) {
            // sort by invoice number.
            case 0:
                Collections.sort(orders, new InvoiceNumComparator(activity.sortAscendingById));
                break;
            // sort by payment time.
            case 1:
                Collections.sort(orders, new EndTimeComparator(activity.sortAscendingByTime));
                break;

            // sort by payment method.
            case 2:
                Collections.sort(orders,
                        new PaymentMethodComparator(activity.sortAscendingByAmount));
                break;
            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the presenter's list without copying, and sortOrders later reorders this same list
     * object.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
        updateView();
    }

    public void setUsers(List<User> users) {
        // The given list is kept and then modified: the placeholder goes in at index 0 of the
        // caller's own list, so that list must be mutable.
        this.users = users;
        // placeholder entry at the top of the spinner
        User u = new User();
        u.setAccount(getString(MessageIds.all));
        users.add(0, u);
        UserAdapter userAdapter = new UserAdapter(activity, users);
        accountSpinner.setAdapter(userAdapter);
    }
}
