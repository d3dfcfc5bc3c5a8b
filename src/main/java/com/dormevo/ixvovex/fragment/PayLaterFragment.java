/*
 * Shows pay-later orders between two picked date-times, filtered by search text, with a count and
 * amount total, and can export them as a CSV sent by email. The host activity supplies the
 * PayLaterLoader. reload sends the dates and search text to it, and it returns results through
 * setOrders, which redraws the list and the summary. Tapping a row asks the loader for that order,
 * and showOrderDialog and dismissDialog open and close a PayLaterDialogFragment under the "dialog"
 * tag. The date fields and the search button all route through onClick, which onCreateView
 * registers.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.OpPayLaterActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.ReportExport;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.ui.helpers.CsvFiles;
import app.util2.CrashReporter;
import app.presenter.PayLaterLoader;
import app.common.CommonStrings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PayLaterFragment extends DateRangeFragment {


    private RecyclerView orderList;
    private TextView emptyText;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private EditText searchEdit;
    private TextView countText, totalText;

    /**
     * Stays null until the first setOrders call. refreshOrders, exportCsv and the adapter all read
     * it directly.
     */
    private List<Order> orders;


    private OpPayLaterActivity activity;
    /**
     * Assigned in onActivityCreated from the host activity, before onResume first calls reload.
     */
    private PayLaterLoader presenter;

    private LinearLayout orderLayout;

    /**
     * Recomputes the count and total on every result. For example, amounts 10.5 and 4.5 show count
     * "2" and a formatted total of 15.0, and a new adapter is set each time.
     */
    private void refreshOrders() {
        if (!orders.isEmpty()) {
            emptyText.setVisibility(View.GONE);

            orderLayout.setVisibility(View.VISIBLE);
            orderList.setVisibility(View.VISIBLE);

            // Appending "" makes a String, so setText(CharSequence) is used instead of the int
            // overload, which would treat the count as a resource id.
            countText.setText(orders.size() + "");
            double total = 0;
            for (Order order : orders) {
                total += order.getAmount();
            }
            totalText.setText(currencyFormat.format(total));
            OrderAdapter orderAdapter = new OrderAdapter();
            orderList.setAdapter(orderAdapter);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.GONE);
            orderList.setVisibility(View.GONE);
        }
    }

    // Picks the end date; asks again when it does not fit the start date
    private void pickDateRange() {
        SublimePickerFragment.DateTimeCallback firstCallback = new SublimePickerFragment.DateTimeCallback() {

            @Override
            public void onDateTimeSet(String dateFrom, String timeFrom) {
                // Joins date and time with a space, the same shape stored in fromDateTime and
                // toDateTime.
                String dateTime = dateFrom + " " + timeFrom;

                // DateTimeHelper compares the picked value with fromDateTime and chooses the
                // callback: onConfirmed restarts the whole pick, while onValid commits it.
                DateTimeHelper.checkDateTimeOrder(dateTime, fromDateTime, activity, new DateTimeHelper.ConfirmationCallback() {
                    @Override
                    public void onConfirmed() {
                        pickDateRange();
                    }

                    @Override
                    public void onValid() {
                        // toDateTime changes only here, so a rejected pick leaves the earlier end
                        // value and its text untouched.
                        toDateTime = dateFrom + " " + timeFrom;
                        endDateEdit.setText(DateFormats.format(toDateTime, language,dateFormatPattern));
                    }
                });
            }
        };
        // The picker opens at the current end value.
        DateTimeHelper.showDateTimePicker(toDateTime, activity, firstCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills both fields from the inherited range values before any pick has been made.
        startDateEdit.setText(DateFormats.format(fromDateTime, language,dateFormatPattern));
        endDateEdit.setText(DateFormats.format(toDateTime, language,dateFormatPattern));
        // The host activity must provide the loader by this point, because onResume calls reload
        // right after.
        presenter = activity.getPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (OpPayLaterActivity) context;
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first, then the ids below are matched.
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.startDate) {
            DateTimeHelper.showDateTimePicker(fromDateTime, activity, new SublimePickerFragment.DateTimeCallback() {

                @Override
                public void onDateTimeSet(String dateFrom, String timeFrom) {
                    // Unlike the end date, the start date is stored without any order check
                    // against toDateTime.
                    fromDateTime = dateFrom + " " + timeFrom;
                    startDateEdit.setText(DateFormats.format(fromDateTime, language,dateFormatPattern));
                }
            });
        } else if (id == ResourceIds.endDate) {
            pickDateRange();
        } else if (id == ResourceIds.btnSearch) {
            reload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragment_pay_later, container, false);

        orderLayout = rootView.findViewById(ResourceIds.summaryLayout);
        orderList = rootView.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(orderList, activity);
        emptyText = rootView.findViewById(ResourceIds.emptyView);
        startDateEdit = rootView.findViewById(ResourceIds.startDate);
        endDateEdit = rootView.findViewById(ResourceIds.endDate);
        searchEdit = rootView.findViewById(ResourceIds.etSearch);
        // Kept as a local because it is needed only to register the shared click listener.
        Button searchButton = rootView.findViewById(ResourceIds.btnSearch);

        countText = rootView.findViewById(ResourceIds.tvCount);
        totalText = rootView.findViewById(ResourceIds.tvAmount);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reruns the query with the current dates and search text.
        reload();
    }

    public void dismissDialog() {
        // Looks up the same "dialog" tag that showOrderDialog uses. dismissAllowingStateLoss lets
        // the dismissal go through even after the activity has saved its state.
        DialogFragment prev =
                (AppCompatDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            prev.dismissAllowingStateLoss();
        }
    }

    public void exportCsv() {
        // Requires orders to have loaded at least once.
        if (orders.isEmpty()) {
            Toast.makeText(activity, CommonStrings.msgEmpty, Toast.LENGTH_LONG).show();
        } else {
            List<String[]> csvList = new ArrayList<>();

            // The same headers array is passed to both the title and row builders so their columns
            // are built from one value.
            String[] headers = {};
            String[] row;
            row = ReportExport.getHeaderTitles(activity, headers);
            csvList.add(row);
            ReportExport.addOrderRows(activity, orders, csvList, headers);
            // Rows are appended in order: titles, one row per order, then a total row.
            ReportExport.addTotalRow(activity, orders, csvList);

            try {
                // The file name comes only from the start date in yyyy_MM_dd form, so exports
                // sharing a start date map to the same cache path.
                String fromDateTimeStr = DateFormats.format(fromDateTime, "yyyy_MM_dd");
                String csvFileName = "PayLater_" + fromDateTimeStr;
                String outputFilePath = activity.getCacheDir().getPath() + '/' + csvFileName + ".csv";
                CsvFiles.writeCsvRows(outputFilePath, null, csvList);
                // Mails the file to the inherited company's email address, with the company name
                // and file name as the subject.
                FeatureUtil.sendEmail(activity, outputFilePath, new String[]{this.company.getEmail()}, company.getName() + " - " + csvFileName);
            } catch (IOException e) {
                // A failed write is recorded and shown as a toast, and no email is sent.
                CrashReporter.recordError(e);
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void showOrderDialog(Order order) {
        // The order is changed in place before it is parcelled into the dialog arguments.
        order.setGoActivityNumber(9);
        PayLaterDialogFragment dialogFragment = new PayLaterDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("bundleOrder", order);
        dialogFragment.setArguments(args);
        // The "dialog" tag is what dismissDialog searches for.
        dialogFragment.show(activity.getSupportFragmentManager(), "dialog");

    }

    public void setOrders(List<Order> list) {
        // Keeps the caller's list reference and redraws immediately.
        this.orders = list;
        refreshOrders();
    }

    public void reload() {
        // The current search text goes to the loader as the filter, and may be empty.
        String filter = searchEdit.getText().toString();
        presenter.loadOrders(fromDateTime, toDateTime, filter);
    }


    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {


        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            final Order order = orders.get(position);
            holder.invoiceText.setText(order.getInvoiceNum());
            holder.customerText.setText(order.getCustomerName());
            holder.timeText.setText(DateFormats.format(order.getOrderTime(), language,dateFormatPattern));
            holder.amountText.setText(currencyFormat.format(order.getAmount()));
            // The listener is reset on each bind so a recycled row always opens the order it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadOrder(order);
                }
            });
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View v = layoutInflater.inflate(LayoutIds.adapter_pay_later, parent, false);
            return new OrderViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        /**
         * Caches the four text views of a row after inflation.
         */
        public static class OrderViewHolder extends RecyclerView.ViewHolder {

            final TextView invoiceText;
            final TextView customerText;
            final TextView timeText;
            final TextView amountText;

            OrderViewHolder(View view) {
                super(view);

                invoiceText = view.findViewById(ResourceIds.tvInvoiceNum);
                customerText = view.findViewById(ResourceIds.tvCustomerName);
                timeText = view.findViewById(ResourceIds.tvOrderTime);
                amountText = view.findViewById(ResourceIds.tvOrderAmount);
            }
        }
    }


}
