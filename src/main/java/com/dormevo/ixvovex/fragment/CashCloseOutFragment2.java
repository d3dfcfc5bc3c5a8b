/*
 * Shows cash drawer close-out sessions for a chosen start and end date-time, lets the user change
 * that range, and exports the loaded sessions as a CSV file sent by email. The range lives in four
 * strings: fromDate with timeIn, and toDate with timeOut. Each pair is joined with a space into
 * one date-time string for the pickers, the labels and the presenter. The loaded list is kept in
 * cashCloseOuts and saved in the instance state with the range. Call order matters: onAttach
 * stores the activity and onActivityCreated takes the presenter from it, both before onResume
 * triggers the first load.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CashCloseOutAdapter;
import app.dialog.TwoButtonDialog;
import app.presenter.CashInOutTask;
import resources.ResourceIds;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.DateUtils;
import app.util.FormatUtils;
import app.util.TimeUtils;
import app.util2.CrashReporter;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MenuResIds;
import com.dormevo.ixvovex.OpCashInOutActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import app.messages.MessageIds;

/**
 * Acts as the click listener for the two date fields and the search button.
 */
public class CashCloseOutFragment2 extends BaseFragment2 implements View.OnClickListener {

    /**
     * Set by a cast in onAttach, so the host must be an OpCashInOutActivity or attaching throws
     * ClassCastException.
     */
    private OpCashInOutActivity activity;
    private EditText fromDateView;
    private EditText toDateView;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private String fromDate, timeIn;
    private String toDate, timeOut;
    /**
     * Null until a list is restored from the bundle or passed to setCashCloseOuts; export and
     * onSaveInstanceState both read it.
     */
    private List<CashCloseOut> cashCloseOuts;
    /**
     * Taken from the activity in onActivityCreated; reloadReport needs it set.
     */
    private CashInOutTask cashInOutPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragmentCashCloseOut, container, false);

        fromDateView = view.findViewById(ViewIds.startDate);
        toDateView = view.findViewById(ViewIds.endDate);
        emptyView = view.findViewById(ViewIds.emptyView);
        recyclerView = view.findViewById(ViewIds.recyclerView);

        // The activity field is already set here because onAttach runs before onCreateView.
        RecyclerLayouts.setupHorizontalList(recyclerView, activity);

        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        view.findViewById(ViewIds.btnSearch).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(ResourceIds.titleCashCloseOut);
        // Must be set before onResume calls reloadReport, which calls this presenter.
        cashInOutPresenter = activity.getPresenter();

        fromDateView.setText(FormatUtils.reformatDateTime(fromDate + " "
                + timeIn, currencySign, dateFormat));
        toDateView.setText(FormatUtils.reformatDateTime(toDate + " "
                + timeOut, currencySign, dateFormat));

        // Only a recreated fragment with a restored list redraws here; a fresh one gets its rows
        // from the load started in onResume.
        if (savedInstanceState != null && cashCloseOuts != null) {
            refreshList(cashCloseOuts);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Restores with the same keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            fromDate = savedInstanceState.getString("fromDate");
            toDate = savedInstanceState.getString("toDate");
            timeIn = savedInstanceState.getString("timeIn");
            timeOut = savedInstanceState.getString("timeOut");
            cashCloseOuts = savedInstanceState.getParcelableArrayList("beanList");
        } else {
            // Default range covers the last 30 days up to today, using the company's time-in and
            // time-out as the times of day.
            timeIn = company.getTimeIn();
            timeOut = company.getTimeOut();
            fromDate = DateUtils.getDateAfterDays(-30);
            toDate = TimeUtils.getCurrentDate();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so the field is ready for the callbacks that follow attachment.
        this.activity = (OpCashInOutActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The report reloads on every resume, for example after returning from a detail screen.
        reloadReport();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fromDate", fromDate);
        outState.putString("toDate", toDate);
        outState.putString("timeIn", timeIn);
        outState.putString("timeOut", timeOut);
        outState.putParcelableArrayList("beanList", (ArrayList) cashCloseOuts);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuResIds.menuCashCloseOut, menu);
        // If app.hasRight denies these codes, the confirm item is removed, so
        // onOptionsItemSelected cannot reach showFilterDialog.
        if (!app.hasRight(1009, 32)) {
            menu.removeItem(ViewIds.menuConfirm);
        }
        if (!app.hasRight(1009, 16)) {
            menu.removeItem(ViewIds.menuExport);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == ViewIds.menuConfirm) {
            showFilterDialog();

        } else if (item.getItemId() == ViewIds.menuExport) {
            exportAndEmailReport();
        }

        // Always returns the superclass result, even when an item was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The start picker stores its pick directly; only the end picker, in pickDateRange,
        // compares the new value with the other end.
        if (id == ViewIds.startDate) {
            String dateTime = fromDate + " " + timeIn;
            DateTimeHelper.showDatePicker(dateTime, activity,
                    new SublimeDateTimeFragment.OnDateTimeSetListener() {
                        @Override
                        public void onDateTimeSet(String date, String time) {
                            fromDate = date;
                            timeIn = time;
                            String dateTime = fromDate + " " + timeIn;
                            fromDateView.setText(FormatUtils.reformatDateTime(dateTime,
                                    currencySign, dateFormat));
                        }
                    });


        } else if (id == ViewIds.endDate) {
            pickDateRange();

        } else if (id == ViewIds.btnSearch) {
            reloadReport();

        }
    }

    /**
     * Opens the end date picker and passes the new end and the current start to
     * checkDateTimeOrder. Only onValid commits the pick to toDate and timeOut. onConfirmed calls
     * this method again, so the picker reopens and the old end stays until a valid pick.
     */
    private void pickDateRange() {
        String dateTime = toDate + " " + timeOut;
        DateTimeHelper.showDatePicker(dateTime, activity,
                new SublimeDateTimeFragment.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(String date, String time) {
                        String newDateTime = date + " " + time;
                        String oldDateTime = fromDate + " " + timeIn;
                        DateTimeHelper.checkDateTimeOrder(newDateTime, oldDateTime,
                                activity, new DateTimeHelper.ConfirmationCallback() {
                                    @Override
                                    public void onConfirmed() {
                                        pickDateRange();
                                    }

                                    @Override
                                    public void onValid() {
                                        toDate = date;
                                        timeOut = time;
                                        String dateTime = toDate + " " + timeOut;
                                        toDateView.setText(FormatUtils.reformatDateTime(dateTime,
                                                currencySign, dateFormat));
                                    }
                                });

                    }
                });
    }

    /**
     * Rejects ranges longer than 31 days with a toast and no load: a diff of 31 still loads, 32
     * does not. A ParseException is only recorded, and the load then goes ahead with the unchecked
     * strings.
     */
    private void reloadReport() {
        try {
            String from = fromDate + " " + timeIn;
            String to = toDate + " " + timeOut;
            int diff = DateUtils.daysBetween(from, to);
            if (diff > 31) {
                Toast.makeText(context, ResourceIds.msgDateRangeTooLong, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
        }

        // Rebuilt because the strings in the try block are out of scope here.
        String from = fromDate + " " + timeIn;
        String to = toDate + " " + timeOut;
        cashInOutPresenter.loadCashCloseOuts(from, to);
    }

    /**
     * Stores the list for export and state saving, then shows it, or the empty view if it has no
     * rows. The list must not be null, since isEmpty is called on it. Row clicks go through
     * IndexSelectCallback.
     */
    public void setCashCloseOuts(final List<CashCloseOut> cashCloseOuts) {
        this.cashCloseOuts = cashCloseOuts;
        if (!cashCloseOuts.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            CashCloseOutAdapter adapter = new CashCloseOutAdapter(activity, company, cashCloseOuts);
            adapter.setOnItemClickListener(new app.ui.IndexSelectCallback(this, cashCloseOuts));
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Like setCashCloseOuts but does not replace the stored list, and it wires row clicks through
     * ItemPositionCallback; used to redraw a restored list.
     */
    private void refreshList(final List<CashCloseOut> cashCloseOuts) {
        if (!cashCloseOuts.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            CashCloseOutAdapter adapter = new CashCloseOutAdapter(activity, company, cashCloseOuts);
            adapter.setOnItemClickListener(new app.ui.ItemPositionCallback(this, cashCloseOuts));
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The position must be a valid index into the given list, or get throws.
     */
    public void openCloseOutDetail(final List<CashCloseOut> cashCloseOuts, int position) {
        CashCloseOut co = cashCloseOuts.get(position);
        activity.openCloseOutDetail(co);
    }

    // Exports the report to CSV and emails it.
    private void exportAndEmailReport() {

        // With no list from a load or a restore, or an empty one, a no-data toast is shown and no
        // file is written.
        if (cashCloseOuts != null && !cashCloseOuts.isEmpty()) {
            List<String[]> list = new ArrayList<>();

            // Header of eleven columns; each session row below fills the same eleven in the same
            // order.
            String[] args = new String[]{getString(ResourceIds.headerId),
                    getString(ResourceIds.headerDrawerName), getString(ResourceIds.headerStartTime),
                    getString(ResourceIds.headerEndTime), getString(ResourceIds.headerStartAmount),
                    getString(ResourceIds.headerInAmount), getString(ResourceIds.headerOutAmount),
                    getString(ResourceIds.headerCashSaleAmount), getString(ResourceIds.headerEndAmount),
                    getString(ResourceIds.headerOverShortAmount), getString(ResourceIds.headerNote)};
            list.add(args);
            for (CashCloseOut session : cashCloseOuts) {
                // Numbers are turned into text by concatenating with an empty string; a null
                // drawer name or note stays null in the row.
                args = new String[]{
                        "" + session.getId(), session.getDrawerName(),
                        session.getStartDate() + " " + session.getStartTime(),
                        session.getEndDate() + " " + session.getEndTime(),
                        "" + session.getStartAmount(),
                        "" + session.getInAmount(), "" + session.getOutAmount(),
                        "" + session.getCashSaleAmount(), "" + session.getEndAmount(),
                        "" + session.getOverShortAmount(), session.getNote()};
                list.add(args);
            }

            //add an empty row
            list.add(new String[]{});

            // The second table has five columns and one row per cash in/out entry across all
            // sessions; the close-out id links each row to its session.
            args = new String[]{getString(ResourceIds.headerCloseOutId), getString(MessageIds.headerDateTime),
                    getString(ResourceIds.headerTranxType), getString(MessageIds.headerAmount),
                    getString(ResourceIds.headerTranxNote)};

            list.add(args);

            for (CashCloseOut session : cashCloseOuts) {
                for (CashInOut cashInOut : session.getCashInOutList()) {
                    String type;
                    // Type 1 is labelled cash in; any other value is labelled cash out.
                    if (cashInOut.getTranxType() == 1) {
                        type = getString(ResourceIds.tranxCashIn);
                    } else {
                        type = getString(ResourceIds.tranxCashOut);
                    }


                    args = new String[]{
                            "" + session.getId(),
                            cashInOut.getDate() + " " + cashInOut.getTime(),
                            type,
                            "" + cashInOut.getAmount(),
                            cashInOut.getNote()};
                    list.add(args);
                }
            }

            try {
                // The name comes from the start date alone, so two exports with the same fromDate
                // use the same cache path.
                String fileName = "CashCloseOut_" + FormatUtils.reformatDate(fromDate, "yyyy_MM_dd");

                String csvPath = activity.getCacheDir().getPath() + "/" + fileName + ".csv";
                CsvFiles.writeCsvRows(csvPath, null, list);

                // Sends to the company's address; the subject is the company name, a dash, the
                // report title, an underscore and the formatted start date.
                ActivityUtils.sendEmail(activity, csvPath, new String[]{company.getEmail()},
                        company.getName() + " - " + getString(ResourceIds.reportTitle)
                                + "_" + FormatUtils.reformatDate(fromDate, "yyyy_MM_dd"));
            } catch (IOException ex) {
                // A write or send failure is recorded and its raw text shown in a toast.
                CrashReporter.recordException2(ex);
                Toast.makeText(activity, ex.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, MessageIds.msgNoData,
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Passes the current range, joined the same way as for loading, to the presenter's saveNote.
     */
    public void loadCashInOut() {
        String from = fromDate + " " + timeIn;
        String to = toDate + " " + timeOut;
        cashInOutPresenter.saveNote(from, to);
    }

    /**
     * Shows a two-button confirmation dialog; the relay receives this fragment.
     */
    private void showFilterDialog() {
        TwoButtonDialog.showResources(activity, ResourceIds.confirmDialogTitle, ResourceIds.confirmDialogMessage,
                new app.ui.FragmentConfirmRelayU0(this));
    }

    /**
     * Hides the list but leaves cashCloseOuts as it was, so an export still uses the last loaded
     * rows.
     */
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Same lookup as openCloseOutDetail; the position must be a valid index.
     */
    public void showCloseOutDetail(final List<CashCloseOut> cashCloseOuts, int position) {
        CashCloseOut co = cashCloseOuts.get(position);
        activity.openCloseOutDetail(co);
    }

}
