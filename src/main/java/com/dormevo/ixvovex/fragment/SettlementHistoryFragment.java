/*
 * Shows payment settlements for a chosen date range. The user picks start and end date-times,
 * Search or any resume reloads through the host activity's presenter, and the results are shown by
 * setSettlements as a count, a summed amount and a list. The range strings fromDateTime and
 * toDateTime, the language, the date pattern and the currency format are inherited fields. A
 * reload is refused when the span is over 31 days. An export menu item, hidden without the needed
 * right, asks for confirmation before calling the presenter with the current range.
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

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.OpSettlementHistoryActivity;
import com.dormevo.ixvovex.StyleIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.presenter.SettlementHistoryLoader;
import app.res.ids.StringResIds;
import app.ui.helpers.DateUtils;
import app.util2.CrashReporter;

import dialog.PromptDialog;

import androidx.core.view.MenuProvider;

import com.dormevo.ixvovex.StringIds;

import com.dormevo.ixvovex.fragment.DateFormats;

import java.text.ParseException;
import java.util.List;

/**
 * Must be hosted by OpSettlementHistoryActivity, because onAttach casts to it.
 */
public class SettlementHistoryFragment extends DateRangeFragment {

    private EditText startDateEdit;
    private EditText endDateEdit;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private LinearLayout contentLayout;
    private OpSettlementHistoryActivity activity;

    /**
     * Null until setSettlements runs. The export menu checks for null, but updateView and the
     * adapter read it directly.
     */
    private List<PaymentSettlement> settlements;

    private TextView countView;
    private TextView totalView;

    private SettlementHistoryLoader settlementService;

    /**
     * Keeps the given list reference and redraws at once, so the views must already exist.
     */
    public void setSettlements(List<PaymentSettlement> settlements) {
        this.settlements = settlements;
        updateView();
    }

    private void updateView() {
        // The count shown is the number of settlements, and the total is the sum of getTotalAmt.
        // For example, two settlements of 10.5 and 4.5 show 2 and 15.0 in the currency format.
        if (!settlements.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            double totalAmt = 0;
            for (PaymentSettlement s : settlements) {
                int count = s.getNumTrans();
                double amt = s.getTotalAmt();
                totalAmt += amt;
            }

            countView.setText(settlements.size() + "");
            totalView.setText(currencyFormat.format(totalAmt));

            // A fresh adapter is set on each update. It reads the settlements field when rows are
            // bound.
            SettlementAdapter adapter = new SettlementAdapter();
            recyclerView.setAdapter(adapter);

        } else {
            // With no data, only the empty view is visible.
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void showDateRangePicker() {
        // The picker is seeded with the current end value. Its two strings, date and time, are
        // joined with a space and checked against fromDateTime. onConfirmed reopens this picker,
        // and onValid stores and shows the new end.
        DateTimeHelper.showDateTimePicker(toDateTime, activity,
                new SublimePickerFragment.DateTimeCallback() {
                    @Override
                    public void onDateTimeSet(String startDateTime, String endDateTime) {
                        DateTimeHelper.checkDateTimeOrder(startDateTime + " " + endDateTime,
                                fromDateTime, activity, new DateTimeHelper.ConfirmationCallback() {
                                    @Override
                                    public void onConfirmed() {
                                        showDateRangePicker();
                                    }

                                    @Override
                                    public void onValid() {
                                        toDateTime = startDateTime + " " + endDateTime;
                                        endDateEdit.setText(DateFormats.format(toDateTime,
                                                language, dateFormatPattern));
                                    }
                                });
                    }
                });

    }

    private void exportSettlements() {
        // The only call made when the user confirms the export prompt. It passes the current range
        // to the presenter.
        settlementService.refreshSettlements(fromDateTime, toDateTime);
    }

    /**
     * A span over 31 days, as counted by DateUtils.daysBetween, shows a toast and skips loading. If
     * the dates cannot be parsed, the limit is skipped and loading still runs.
     */
    private void reloadSettlements() {
        try {
            long days = DateUtils.daysBetween(fromDateTime, toDateTime);
            // The limit is checked with DateUtils.daysBetween, so a span of 31 is allowed and 32
            // is refused.
            if (days > 31) {
                Toast.makeText(activity, StringIds.errorDateRange, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            CrashReporter.recordError(e);
        }
        settlementService.loadSettlements(fromDateTime, toDateTime);
    }

    private void confirmExport() {
        final Activity host = activity;
        // exportSettlements runs only if the user confirms the prompt.
        PromptDialog.showTextResource(host, host.getTitle(), StringIds.msgConfirmExport, () -> exportSettlements());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider is active while the view lifecycle is at least RESUMED.
        requireActivity().addMenuProvider(new MenuProvider() {

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                int i = item.getItemId();
                if (i == ViewIds.menuExport) {
                    // The click is consumed whether it exports or shows the no-data toast.
                    if (settlements != null && !settlements.isEmpty()) {
                        confirmExport();
                    } else {
                        Toast.makeText(activity,
                                getString(StringResIds.errorNoData),
                                Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPrepareMenu(Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(StyleIds.menuSettlementHistory, menu);
                // The export item is hidden when the inherited app object denies the right checked
                // here.
                if (!app.hasRight(1012, 2)) {
                    menu.findItem(ViewIds.menuExport)
                            .setVisible(false);
                }
            }

            @Override
            public void onMenuClosed(Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        // The inherited range is shown before the presenter is fetched.
        startDateEdit.setText(DateFormats.format(fromDateTime, language, dateFormatPattern));
        endDateEdit.setText(DateFormats.format(toDateTime, language, dateFormatPattern));
        // This runs before onResume, so reloadSettlements has a presenter when it first runs.
        settlementService = activity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host of any other type throws ClassCastException.
        this.activity = (OpSettlementHistoryActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The start value is stored directly, with no order check against the end, unlike the end
        // picker.
        if (id == ViewIds.etStartDate) {
            DateTimeHelper.showDateTimePicker(fromDateTime, activity,
                    new SublimePickerFragment.DateTimeCallback() {
                        @Override
                        public void onDateTimeSet(String date, String time) {
                            fromDateTime = date + " " + time;
                            startDateEdit.setText(
                                    DateFormats.format(fromDateTime, language, dateFormatPattern));
                        }
                    });
        } else if (id == ViewIds.etEndDate) {
            showDateRangePicker();
        } else if (id == ViewIds.btnSearch) {
            reloadSettlements();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(LayoutIds.fragmentSettlementHistory, container, false);
        contentLayout = v.findViewById(ViewIds.layoutContent);
        recyclerView = v.findViewById(ViewIds.recyclerView);
        // Sets up the recycler as a vertical list before the first adapter is assigned.
        RecyclerLayouts.setupVerticalList(recyclerView, activity);
        emptyView = v.findViewById(ViewIds.tvEmpty);
        startDateEdit = v.findViewById(ViewIds.etStartDate);
        endDateEdit = v.findViewById(ViewIds.etEndDate);
        // This button triggers reloadSettlements through onClick.
        Button sortBtn = v.findViewById(ViewIds.btnSearch);
        countView = v.findViewById(ViewIds.tvCount);
        totalView = v.findViewById(ViewIds.tvAmount);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        sortBtn.setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        // Reloads on every resume, before super.onResume runs.
        reloadSettlements();
        super.onResume();
    }

    /**
     * Binds straight from the fragment's current settlements list.
     */
    private class SettlementAdapter
            extends RecyclerView.Adapter<SettlementAdapter.SettlementViewHolder> {

        private final LayoutInflater inflater;

        SettlementAdapter() {
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public void onBindViewHolder(SettlementViewHolder holder, int position) {
            // Each row shows the batch number, the transaction count, the formatted settlement
            // time and the amount in the currency format.
            PaymentSettlement settlement = settlements.get(position);
            holder.batchView.setText(settlement.getBatchNum());
            holder.transCountView.setText(settlement.getNumTrans() + "");
            holder.dateView.setText(DateFormats.format(settlement.getSettlementTime(),
                    language, dateFormatPattern));
            holder.amountView.setText(currencyFormat.format(settlement.getTotalAmt()));
        }

        @Override
        public SettlementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutIds.itemSettlementHistory, parent, false);
            return new SettlementViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Row count follows the settlements list, which must be non-null while this adapter is
            // attached.
            return settlements.size();
        }

        /**
         * Looks up its views inside the row layout, so reusing the tvCount and tvAmount ids finds
         * the row's own views, not the summary views.
         */
        public static class SettlementViewHolder extends RecyclerView.ViewHolder {

            final TextView dateView;
            final TextView batchView;
            final TextView transCountView;
            final TextView amountView;

            SettlementViewHolder(View view) {
                super(view);
                dateView = view.findViewById(ViewIds.tvDate);
                batchView = view.findViewById(ViewIds.tvBatchNum);
                transCountView = view.findViewById(ViewIds.tvCount);
                amountView = view.findViewById(ViewIds.tvAmount);
            }
        }
    }

}
