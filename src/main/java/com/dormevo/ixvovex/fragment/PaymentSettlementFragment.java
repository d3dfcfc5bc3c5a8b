/*
 * Shows the payment settlements for a chosen start and end date-time, with their count and summed
 * amount in a summary panel. The host must be an OpSettlementHistoryActivity. onAttach stores it,
 * onCreateView binds the views, onActivityCreated writes the inherited fromDateTime and toDateTime
 * into the date fields and takes the activity's presenter, and onResume asks that presenter to
 * load. Results come back through setSettlements, which stores the list that the adapter and the
 * menu handler share and then redraws the view. The ecr_number menu item opens a confirmation
 * dialog whose callback receives this fragment, and the static triggerLoad lets other code make
 * the fragment refresh through the presenter.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MenuResIds;
import com.dormevo.ixvovex.OpSettlementHistoryActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import app.presenter.SettlementHistoryLoader;
import app.ui.ReservationReleaseCallback;
import app.dialog.TwoButtonDialog;
import app.util.FormatUtils;
import app.ui.helpers.DateUtils;
import app.util2.CrashReporter;
import app.messages.MessageIds;
import com.dormevo.ixvovex.StringIds;

import java.text.ParseException;
import java.util.List;

public class PaymentSettlementFragment extends DateRangeFragment {

    /**
     * Set by onAttach; the cast there throws ClassCastException if the host is any other activity
     * type.
     */
    private OpSettlementHistoryActivity activity;
    /**
     * Taken from the host in onActivityCreated, which runs before onResume, so the first load in
     * onResume already has a presenter.
     */
    private SettlementHistoryLoader presenter;
    private LinearLayout contentLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private TextView countView;
    private TextView totalView;
    /**
     * Latest list passed to setSettlements, null until the first result arrives; the adapter reads
     * it on every bind, so storing it and rebuilding the adapter go together.
     */
    private List<PaymentSettlement> settlements;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the displayed text is reformatted; the raw "date time" strings stay in the
        // inherited fields and are what the presenter receives.
        startDateEdit.setText(FormatUtils.reformatDateTime(fromDateTime,
                dateFormat, timeFormat));
        endDateEdit.setText(FormatUtils.reformatDateTime(toDateTime, dateFormat,
                timeFormat));
        presenter = activity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OpSettlementHistoryActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuResIds.settlement_history, menu);
        // When app.hasRight(1012, 2) is false the item is hidden, so onOptionsItemSelected never
        // sees it.
        if (!app.hasRight(1012, 2)) {
            menu.findItem(ResourceIds.ecr_number).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragment_report_settlement, container, false);
        contentLayout = view.findViewById(ResourceIds.content_panel);
        recyclerView = view.findViewById(ResourceIds.recyclerView);
        // The list's layout is set up here, but no adapter is attached until updateView runs with
        // a result.
        RecyclerLayouts.setupHorizontalList(recyclerView, activity);
        emptyView = view.findViewById(ResourceIds.empty_text);

        startDateEdit = view.findViewById(ResourceIds.start_date);
        endDateEdit = view.findViewById(ResourceIds.end_date);
        Button searchButton = view.findViewById(ResourceIds.search);
        countView = view.findViewById(ResourceIds.settlement_count);
        totalView = view.findViewById(ResourceIds.settlement_total);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ResourceIds.ecr_number) {
            // The list stays null until setSettlements first runs. The confirm dialog opens only
            // when the last loaded list has entries.
            if (settlements != null && !settlements.isEmpty()) {
                showConfirmDialog();
            } else {
                Toast.makeText(activity, getString(MessageIds.noData), Toast.LENGTH_LONG).show();
            }
        }
        // The superclass result is returned even after ecr_number is handled, so the superclass
        // still sees every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Reloads on every resume, including a return from another screen, with the same 31-day
        // check as the search button.
        validateAndLoad();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The superclass gets each click first; the ids below only add the date pickers and the
        // search.
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.start_date) {
            DateTimeHelper.showDatePicker(fromDateTime, activity, new SublimeDateTimeFragment.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    // The start value is stored as picked with no check against the end; only the
                    // end picker compares the two.
                    fromDateTime = date + " " + time;
                    startDateEdit.setText(FormatUtils.reformatDateTime(fromDateTime,
                            dateFormat, timeFormat));
                }
            });
        } else if (id == ResourceIds.end_date) {
            selectDateRange();
        } else if (id == ResourceIds.search) {
            validateAndLoad();
        }
    }

    /**
     * Opens the end picker at the current toDateTime and has DateTimeHelper compare the pick with
     * fromDateTime. onValid commits the pick to toDateTime and the field. onConfirmed calls this
     * method again so the user picks anew, and toDateTime keeps its old value until a pick reaches
     * onValid.
     */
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

    private void loadSettlements() {
        // Uses refreshSettlements rather than loadSettlements and skips the 31-day check that
        // validateAndLoad applies.
        presenter.refreshSettlements(fromDateTime, toDateTime);
    }

    private void validateAndLoad() {
        try {
            // the range may span at most 31 days
            long days = DateUtils.daysBetween(fromDateTime, toDateTime);
            // A span over 31 days shows a warning and loads nothing, while exactly 31 still loads.
            // If either string fails to parse, the exception is only recorded and the load below
            // runs with the unchecked range.
            if (days > 31) {
                Toast.makeText(activity,
                        StringIds.msgWarningDateRange,
                        Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            CrashReporter.recordException(e);
        }
        presenter.loadSettlements(fromDateTime, toDateTime);
    }

    private void showConfirmDialog() {
        TwoButtonDialog.showTextAndResource(activity, activity.getTitle(), StringIds.dialogPrintWholeChitConfirm,
                new ReservationReleaseCallback(this));
    }

    /**
     * Static entry that lets other code holding a fragment reference rerun the load through
     * refreshSettlements.
     */
    public static void triggerLoad(PaymentSettlementFragment fragment) {
        fragment.loadSettlements();
    }

    /**
     * Expects a non-null list, because updateView calls isEmpty on it directly.
     */
    public void setSettlements(List<PaymentSettlement> settlements) {
        this.settlements = settlements;
        updateView();
    }

    private void updateView() {
        if (!settlements.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // Sums getTotalAmt over all rows as a double; for two settlements of 10.5 and 4.5 the
            // count shows 2 and the total shows 15.0, formatted by currencyFormat.
            double sumxx = 0.0;
            for (PaymentSettlement s : settlements) {
                s.getNumTrans();
                sumxx += s.getTotalAmt();
            }

            countView.setText(settlements.size() + "");
            totalView.setText(currencyFormat.format(sumxx));

            // A new adapter is built on every update and reads the settlements field directly, so
            // it always shows the list just stored.
            SettlementAdapter adapter = new SettlementAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            // An empty list hides both the summary panel and the list, leaving only the empty
            // text.
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each PaymentSettlement to one item_settlement row, reading the outer settlements field
     * by position.
     */
    private class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.SettlementViewHolder> {

        private final LayoutInflater inflater;

        SettlementAdapter() {
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public SettlementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(LayoutResIds.item_settlement, parent, false);
            return new SettlementViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SettlementViewHolder holder, int position) {
            PaymentSettlement settlement = settlements.get(position);
            holder.batchView.setText(settlement.getBatchNum());
            holder.transCountView.setText(settlement.getNumTrans() + "");
            // The settlement time goes through the same dateFormat and timeFormat as the date
            // fields, so the rows match the range shown above.
            holder.timeView.setText(FormatUtils.reformatDateTime(settlement.getSettlementTime(), dateFormat, timeFormat));
            holder.amountView.setText(currencyFormat.format(settlement.getTotalAmt()));
        }

        @Override
        public int getItemCount() {
            return settlements.size();
        }

        public static class SettlementViewHolder extends RecyclerView.ViewHolder {
            final TextView timeView;
            final TextView batchView;
            final TextView transCountView;
            final TextView amountView;

            SettlementViewHolder(View v) {
                super(v);
                timeView = v.findViewById(ResourceIds.item_settlement_time);
                batchView = v.findViewById(ResourceIds.item_settlement_no);
                // These ids match the summary views in the fragment layout, but findViewById here
                // searches only the row view, so they resolve to the row's own TextViews.
                transCountView = v.findViewById(ResourceIds.settlement_count);
                amountView = v.findViewById(ResourceIds.settlement_total);
            }
        }
    }
}
