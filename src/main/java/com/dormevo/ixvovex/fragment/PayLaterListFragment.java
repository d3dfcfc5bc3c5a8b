/*
 * Lists pay-later orders in PayLaterListActivity for the date range kept by DateRangeFragment,
 * with their count and summed amount. On each resume it asks the activity's presenter to load
 * orders for the range. The results come back through setOrders, which copies them into the
 * fragment's list and redraws the list, the empty text and the summary. A row tap asks the
 * presenter to load that order; the loaded order comes back through addOrder, which prompts before
 * calling payOrder. export writes the current list to a CSV file in the cache directory and hands
 * it to an email sender.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.PayLaterListActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.StringIds;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.dormevo.ixvovex.util.ReportExport;
import com.dormevo.pos.bean.Order;

import app.common.CommonStrings;
import app.ui.helpers.CsvFiles;
import app.util2.CrashReporter;
import dialog.PromptDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pay-later orders of the business day in PayLaterListActivity, with their count and total.
 * Tapping one loads it and asks whether to settle it; the list can be mailed as CSV.
 */
public class PayLaterListFragment extends DateRangeFragment {

    /**
     * Set in onAttach by casting the context, so the fragment works only inside
     * PayLaterListActivity; onCreateView and every presenter call use it.
     */
    private PayLaterListActivity activity;
    /**
     * The one list the adapter reads; setOrders refills it in place rather than replacing it, so
     * the adapter keeps reading the same object.
     */
    private final List<Order> orders = new ArrayList<>();
    private RecyclerView orderList;
    private TextView emptyText;
    private View summaryLayout;
    private TextView countText;
    private TextView totalText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PayLaterListActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_later_list, container, false);
        orderList = view.findViewById(R.id.recyclerView);
        RecyclerLayouts.setupVerticalList(orderList, activity);
        orderList.setAdapter(new OrderAdapter());
        emptyText = view.findViewById(R.id.emptyView);
        summaryLayout = view.findViewById(R.id.summaryLayout);
        countText = view.findViewById(R.id.tvCount);
        totalText = view.findViewById(R.id.tvAmount);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOrders();
    }

    public void loadOrders() {
        // The third argument is passed as an empty string.
        activity.getPresenter().loadOrders(fromDateTime, toDateTime, "");
    }

    public void clearOrders() {
        // Goes through setOrders so the empty text and the zeroed count and total show, as for any
        // empty result.
        setOrders(new ArrayList<>());
    }

    public void setOrders(List<Order> list) {
        // The passed list is copied in, so later changes to the caller's list do not reach the
        // adapter.
        orders.clear();
        orders.addAll(list);
        // The amounts are summed as doubles, e.g. 12.50 and 7.25 give 19.75, then shown in the
        // currency format.
        double total = 0;
        for (Order order : orders) {
            total += order.getAmount();
        }
        boolean empty = orders.isEmpty();
        // An empty list hides the orders and the summary and shows only the empty text; a
        // non-empty list does the reverse.
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        orderList.setVisibility(empty ? View.GONE : View.VISIBLE);
        summaryLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        countText.setText(String.valueOf(orders.size()));
        totalText.setText(currencyFormat.format(total));
        orderList.getAdapter().notifyDataSetChanged();
    }

    /**
     * The loaded order: settling it is asked for first.
     */
    public void addOrder(final Order order) {
        // Fills the placeholder of the G9 string with the invoice number prefixed by "#".
        String text = String.format(getString(StringIds.G9), "#" + order.getInvoiceNum());
        // payOrder runs only when the prompt is accepted.
        PromptDialog.showResourceText(activity, StringIds.Pg, text, () -> activity.getPresenter().payOrder(order));
    }

    /**
     * Mails the listed orders as CSV to the company's address.
     */
    public void export() {
        // With no orders listed, nothing is written and a toast says so.
        if (orders.isEmpty()) {
            Toast.makeText(activity, CommonStrings.msgEmpty, Toast.LENGTH_LONG).show();
            return;
        }
        List<String[]> rows = new ArrayList<>();
        String[] headers = {};
        // Rows go in this order: the header, one row per order, then the total row.
        rows.add(ReportExport.getHeaderTitles(activity, headers));
        ReportExport.addOrderRows(activity, orders, rows, headers);
        ReportExport.addTotalRow(activity, orders, rows);
        try {
            // The file is named after the start date of the range, so two exports with the same
            // start day write to the same cache file.
            String fileName = "PayLater_" + DateFormats.format(fromDateTime, "yyyy_MM_dd");
            String path = activity.getCacheDir().getPath() + '/' + fileName + ".csv";
            CsvFiles.writeCsvRows(path, null, rows);
            // The mail goes to the company's address, with a subject made of the company name and
            // the file name.
            FeatureUtil.sendEmail(activity, path, new String[]{company.getEmail()}, company.getName() + " - " + fileName);
        } catch (IOException e) {
            // A write failure is recorded and shown in a toast; no mail is sent, because the send
            // comes after the write.
            CrashReporter.recordError(e);
            Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    private class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The top line is "#" plus the invoice number and the customer name, left blank when
            // the name is null; the bottom line is the order time and amount.
            final Order order = orders.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(
                    "#" + order.getInvoiceNum() + "  " + (order.getCustomerName() == null ? "" : order.getCustomerName()));
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(
                    DateFormats.format(order.getOrderTime(), language, dateFormatPattern) + "  "
                            + currencyFormat.format(order.getAmount()));
            // This only loads the order; the settle prompt comes later through addOrder.
            holder.itemView.setOnClickListener(v -> activity.getPresenter().loadOrder(order));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }
}
