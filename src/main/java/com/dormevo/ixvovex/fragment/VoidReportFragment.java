/*
 * Reports voided orders between fromDateTime and toDateTime, which are inherited from
 * DateRangeFragment. The user edits the range through pickers; the search button and every
 * onResume call refreshReport, which rejects ranges over 31 days and otherwise asks the activity's
 * presenter to query. Results come back through setOrders, which updates the summary, sets a new
 * adapter and sorts by the activity's voidType. sendReportByEmail writes the same orders to a CSV
 * file in the cache directory and hands it to an email send. The host must be a
 * ReportVoidActivity, and orders stays null until setOrders runs, so showOrders, sortOrders and
 * sendReportByEmail depend on it having been called.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ReportVoidActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.AmountComparator;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.InvoiceNumComparator;
import com.dormevo.ixvovex.util.EndTimeComparator;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.dormevo.ixvovex.StringIds;
import app.util2.DateFormatter;
import app.presenter.VoidReportPresenter;
import app.res.ids.StringResIds;
import ui.ViewUtil;
import app.csv.CsvWriter;
import app.ui.helpers.NumberFormatter;
import app.util.FormatUtils;
import app.ui.helpers.DateUtils;
import app.util2.CrashReporter;
import app.util2.DateFormatUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoidReportFragment extends DateRangeFragment {

    /**
     * Set in onAttach by casting the context, so the host must be a ReportVoidActivity.
     */
    private ReportVoidActivity activity;

    /**
     * The same list instance is given to OrderAdapter, so sorting it in place reorders the
     * displayed rows.
     */
    private List<Order> orders;

    private TextView countView;
    private TextView totalView;
    private TextView emptyView;
    private RecyclerView orderList;
    private LinearLayout summaryLayout;
    private EditText startDateEdit;
    private EditText endDateEdit;

    private OrderAdapter adapter;
    private VoidReportPresenter reportService;

    @Override
    public void onActivityCreated(@Nullable  Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startDateEdit.setText(DateFormatter.formatDateTime(fromDateTime, dateFormat, timeFormat));
        endDateEdit.setText(DateFormatter.formatDateTime(toDateTime, dateFormat, timeFormat));
        
        // The presenter must be in place before onResume, because onResume calls refreshReport,
        // which uses it.
        reportService = activity.getPresenter();
        
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (ReportVoidActivity) context;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == ViewIds.startDate) {
            // The start date is applied as soon as it is picked, with no confirmation step, unlike
            // the end date.
            DateTimeHelper.showDateTimePicker(fromDateTime, activity, new SublimePickerFragment.DateTimeCallback() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    fromDateTime = date + " " + time;
                    startDateEdit.setText(DateFormatter.formatDateTime(fromDateTime, dateFormat, timeFormat));
                }
            });
        } else if (i == ViewIds.endDate) {
            pickEndDate();
        } else if (i == ViewIds.searchButton) {
            refreshReport();
        } 
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragmentReportVoid, container, false);
        ViewUtil.applyFont(rootView.findViewById(ViewIds.contentView));

        summaryLayout = rootView.findViewById(ViewIds.summaryLayout);
        orderList = rootView.findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(orderList, activity);

        emptyView = rootView.findViewById(ViewIds.emptyView);
        startDateEdit = rootView.findViewById(ViewIds.startDate);
        endDateEdit = rootView.findViewById(ViewIds.endDate);
        Button refreshBtn = rootView.findViewById(ViewIds.searchButton);

        countView = rootView.findViewById(ViewIds.countText);
        totalView = rootView.findViewById(ViewIds.amountText);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        // Re-queries each time the fragment resumes, using the current range.
        refreshReport();
        super.onResume();
    }

    /**
     * send report to email.
     */
    public void sendReportByEmail() {
        if (!orders.isEmpty()) {
            List<String[]> csvData = new ArrayList<>();
            // Header row with four columns, matching the four values filled per order below.
            csvData.add(new String[]{resources.getString(
                    StringIds.invoiceNumber), resources.getString(
                    StringResIds.time), resources
                    .getString(StringResIds.amount), resources.getString(
                    StringIds.cancelReason)});
            for (Order order : orders) {
                String[] c= new String[4];
                c[0]= order.getInvoiceNum();
                c[1]= order.getEndTime();
                // Default double-to-string conversion, for example 12.5 becomes "12.5", with no
                // currency formatting.
                c[2]= "" + order.getAmount();
                // Cancel person and reason share one column, joined by a comma.
                c[3]= order.getCancelPerson() + ", " + order.getCancelReason();
                csvData.add(c);
            }

            try {
                // The file name is built from the start of the range reformatted as yyyy_MM_dd, so
                // ranges starting on the same day reuse the same file path.
                String fileName = "Void_Report_" + FormatUtils.reformatDate(fromDateTime, "yyyy_MM_dd");
                String file = activity.getCacheDir().getPath() + "/" + fileName + ".csv";
                CsvWriter.write(file, null, csvData);

                // Addressed to the company email, with the company name and file name as the
                // subject.
                FeatureUtil.sendFileByEmail(activity, file, new String[]{company.getEmail()}, company.getName()+" - "+fileName);
            } catch (IOException e) {
                // A write failure is only recorded; the user gets no message and no email is sent.
                CrashReporter.recordError(e);
            }
        } else {
            Toast.makeText(
                    activity, StringResIds.noData, Toast.LENGTH_LONG).show();
        }
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
        showOrders();

    }

    /**
     * Loads the voided orders of the chosen range; ranges longer than 31 days are rejected.
     */
    private void refreshReport() {
        try {
            // A range of exactly 31 days is allowed; 32 or more shows a toast and stops. If the
            // dates fail to parse, the error is recorded and the query still runs.
            if (DateUtils.daysBetween(fromDateTime, toDateTime) > 31) {
                Toast.makeText(activity, StringIds.dateRangeTooLong, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            CrashReporter.recordError(e);
        }

        reportService.queryVoidOrders(fromDateTime, toDateTime);
    }

    /**
     * Shows orders.
     */
    private void showOrders() {
        if (!orders.isEmpty()) {
            summaryLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            orderList.setVisibility(View.VISIBLE);

            countView.setText("" + orders.size());
            // The total adds up getAmount; for example 10.0 and 4.5 give 14.5, formatted with
            // currencyFormat.
            double total = 0;
            for (Order order : orders) {
                total += order.getAmount();
            }
            totalView.setText(
                    currencyFormat.format(total));
        } else {
            summaryLayout.setVisibility(View.GONE);
            orderList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // A new adapter on each load, so the list shows the orders just loaded.
        adapter = new OrderAdapter(activity, orders);
        orderList.setAdapter(adapter);

        // Sorting comes after the adapter is set because sortOrders calls notifyDataSetChanged on
        // it; the sort is always ascending by the activity's voidType.
        sortOrders(activity.voidType, true);
    }

    /**
     * type 0 sorts by invoice number, 1 by EndTimeComparator, 2 by amount. Any other value keeps the
     * current order but still refreshes the list. Requires showOrders to have created the adapter
     * first.
     */
    public void sortOrders(int type, boolean asc) {
        // Sorts the shared list in place.
        if (type == 0) {
            Collections.sort(orders, new InvoiceNumComparator(asc));
        } else if (type == 1) {
            Collections.sort(orders, new EndTimeComparator(asc));
        } else if (type == 2) {
            Collections.sort(orders, new AmountComparator(asc));
        }
        adapter.notifyDataSetChanged();
    }

    private void pickEndDate() {
        DateTimeHelper.showDateTimePicker(toDateTime, activity, new SublimePickerFragment.DateTimeCallback() {
            @Override
            public void onDateTimeSet(String date, String time) {

                // The picked end time is shown for confirmation together with fromDateTime; retry
                // reopens the picker, and toDateTime changes only on confirm.
                DateTimeHelper.showConfirmDialog(date + " " + time, fromDateTime, activity, new DateTimeHelper.DialogCallback() {
                    @Override
                    public void onRetry() {
                        pickEndDate();
                    }

                    @Override
                    public void onConfirm() {
                        toDateTime = date + " " + time;
                        endDateEdit.setText(DateFormatter.formatDateTime(toDateTime, dateFormat, timeFormat));
                    }
                });
            }
        });
    }


    /**
     * Reads the date format, time format and currency settings once, in the constructor, and uses
     * them for every row.
     */
    private static class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
        private final List<Order> orders;
        private final String dateFormat;
        private final String timeFormat;
        private final LayoutInflater inflater;
        private final NumberFormatter amountFormatter;

        OrderAdapter(Context context, List<Order> orders) {
            this.orders = orders;
            inflater = LayoutInflater.from(context);

            POSApp app = (POSApp) context.getApplicationContext();
            AppSettings settings = new AppSettings(context);
            String language = settings.getLanguage();
            timeFormat = settings.getTimeFormat();
            // The date pattern depends on the language stored in AppSettings.
            dateFormat = DateFormatUtil.getPattern(context.getResources(), language);

            Company company = app.getCompany();
            amountFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());
        }

        @Override
        public void onBindViewHolder( OrderViewHolder holder, int position) {
            Order order = orders.get(position);

            holder.invoiceView.setText(order.getInvoiceNum());
            // Cancel person and reason appear on two lines here, where the CSV joins them with a
            // comma.
            holder.reasonView.setText(order.getCancelPerson() + "\n" + order.getCancelReason());
            holder.timeView.setText(DateFormatter.formatDateTime(order.getEndTime(), dateFormat, timeFormat));
            // Rows show the subtotal, while the summary total adds getAmount.
            holder.amountView.setText(amountFormatter.format(order.getSubTotal()));
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutIds.itemReportVoid, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        public static class OrderViewHolder extends RecyclerView.ViewHolder {
            final TextView invoiceView;
            final TextView reasonView;
            final TextView timeView;
            final TextView amountView;

            OrderViewHolder(View itemView) {
                super(itemView);
                invoiceView = itemView.findViewById(ViewIds.invoiceText);
                reasonView = itemView.findViewById(ViewIds.reasonText);
                timeView = itemView.findViewById(ViewIds.timeText);
                amountView = itemView.findViewById(ViewIds.amountText);
            }
        }
    }
}
