/*
 * Lists cash close-outs for a date-time range and lets the user change either end of the range,
 * load or query it, and email it as a CSV. Each end is kept as a date string plus a time string
 * and is always joined as date + " " + time before use. onCreate seeds these from the saved state,
 * or from the company's timeIn and timeOut and a 30-day span. The list arrives through the public
 * setCashCloseOuts and is kept in cashCloseOuts, which is saved in the bundle and drawn again
 * after recreation. The export reads that same field.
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

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.OpCashInOutActivity;
import com.dormevo.ixvovex.StyleIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.presenter.CashCloseOutPresenter;
import resources.ResourceIds;
import app.res.ids.StringResIds;
import app.csv.CsvWriter;
import util.DateRangeUtil;
import app.util2.CrashReporter;
import dialog.PromptDialog;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import app.util2.DateFormatter;
import app.ui.helpers.DateUtils;

import adapter.CashCloseOutAdapter;

public class CashCloseOutFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * Bound in onCreateView; a click on either date field is handled in onClick, which opens a
     * picker.
     */
    private EditText fromDateView;
    private EditText toDateView;
    private RecyclerView recyclerView;
    private TextView emptyView;

    private OpCashInOutActivity activity;
    private CashCloseOutPresenter presenter;

    /**
     * Null until a list is set or restored. It is saved under "beanList" and is the only source of
     * the CSV export.
     */
    private List<CashCloseOut> cashCloseOuts;

    /**
     * The start of the range is fromDate + " " + timeIn and the end is toDate + " " + timeOut; the
     * views, the load, the query and the export all rebuild it that way.
     */
    private String fromDate;
    private String toDate;
    private String timeIn;
    private String timeOut;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tied to the view lifecycle, so the menu shows only while RESUMED and is removed with the
        // view.
        requireActivity().addMenuProvider(
                new MenuProvider() {
                    @Override
                    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                        menuInflater.inflate(StyleIds.menuCashCloseOut, menu);
                        // If there is no right to run or export the query result, hide the menus
                        if (!app.hasRight(1009, 32)) {
                            menu.removeItem(ViewIds.menuQuery);
                        }
                        if (!app.hasRight(1009, 16)) {
                            menu.removeItem(ViewIds.menuExport);
                        }
                    }

                    @Override
                    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                        if (menuItem.getItemId() == ViewIds.menuQuery) {
                            showRunQueryConfirm();
                            return true;
                        }
                        if (menuItem.getItemId() == ViewIds.menuExport) {
                            exportAndEmailCsv();
                            return true;
                        }
                        return false;
                    }
                },
                getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        // activity is set in onAttach, which runs before this callback.
        activity.setTitle(ResourceIds.titleCashCloseOut);
        // onResume calls loadData through this presenter, and onResume runs after this callback.
        presenter = activity.getPresenter();
        fromDateView.setText(DateFormatter.format(fromDate + " " + timeIn, language, dateFormatPattern));
        toDateView.setText(DateFormatter.format(toDate + " " + timeOut, language, dateFormatPattern));
        // After recreation the restored list is shown at once; onResume still reloads it
        // afterwards.
        if (savedInstanceState != null && cashCloseOuts != null) {
            showList(cashCloseOuts);
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        // Any host other than OpCashInOutActivity throws ClassCastException here.
        this.activity = (OpCashInOutActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // A picked start is applied at once, while a picked end must first pass the confirm in
        // pickToDateTime.
        if(id == ViewIds.startDateTime) {
            DateTimeHelper.showDateTimePicker(fromDate+" "+timeIn, activity, new SublimePickerFragment.DateTimeCallback() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    fromDate = date;
                    timeIn = time;
                    fromDateView.setText(DateFormatter.format(fromDate + " " + timeIn, language, dateFormatPattern));
                }
            });
        } else if(id == ViewIds.endDateTime) {
            pickToDateTime();
        } else if(id == ViewIds.btnSearch) {
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones written in onSaveInstanceState.
        if(savedInstanceState != null) {
            fromDate = savedInstanceState.getString("fromDate");
            toDate = savedInstanceState.getString("toDate");
            timeIn = savedInstanceState.getString("timeIn");
            timeOut = savedInstanceState.getString("timeOut");
            cashCloseOuts = savedInstanceState.getParcelableArrayList("beanList");
        } else {
            timeIn = company.getTimeIn();
            timeOut = company.getTimeOut();
            // On a fresh start the range runs from 30 days back to today, using the company's
            // opening and closing times.
            fromDate = DateRangeUtil.daysFromToday(-30);
            toDate = DateUtils.getToday();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.fragmentCashCloseOut, container, false);
        fromDateView = view.findViewById(ViewIds.startDateTime);
        toDateView = view.findViewById(ViewIds.endDateTime);
        emptyView = view.findViewById(ViewIds.emptyView);
        recyclerView = view.findViewById(ViewIds.recyclerView);
        // activity is already set, because onAttach runs before onCreateView.
        RecyclerLayouts.setupVerticalList(recyclerView, activity);

        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);

        view.findViewById(ViewIds.btnSearch).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including a return from the close-out detail screen.
        loadData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fromDate", fromDate);
        outState.putString("toDate", toDate);
        outState.putString("timeIn", timeIn);
        outState.putString("timeOut", timeOut);
        // The raw cast needs the stored list to be an ArrayList or null; any other List type
        // throws ClassCastException.
        outState.putParcelableArrayList("beanList", (ArrayList) cashCloseOuts);
    }

    /**
     * Only switches the views; cashCloseOuts keeps whatever it held before.
     */
    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Stores the list for saving and export, then draws it the same way showList does. A null list
     * throws at isEmpty.
     */
    public void setCashCloseOuts(List<CashCloseOut> list) {
        this.cashCloseOuts = list;
        if (!list.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            CashCloseOutAdapter adapter = new CashCloseOutAdapter(activity, company, list);
            // A tap at position i opens list.get(i) in the activity's detail view.
            adapter.setOnItemClickListener(i-> openCashCloseOutAt(list, i));
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a list without storing it; used for the restored list, which is already in
     * cashCloseOuts.
     */
    private void showList(List<CashCloseOut> list) {
        if (!list.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            CashCloseOutAdapter adapter = new CashCloseOutAdapter(activity, company, list);
            adapter.setOnItemClickListener(i-> openCashCloseOutAt(list, i));
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void openCashCloseOutAt(List<CashCloseOut> list, int position) {
        CashCloseOut cashCloseOut = list.get(position);
        activity.openCloseOutDetail(cashCloseOut);
    }

    /**
     * Refuses a span longer than 31 days: a days value of 32 shows the toast and loads nothing,
     * while 31 loads. If the dates fail to parse, the error is only recorded and the load still
     * runs.
     */
    private void loadData() {
        try {
            String start = fromDate + " " + timeIn;
            String end = toDate + " " + timeOut;
            long days = DateRangeUtil.daysBetween(start, end);
            if (days > 31) {
                Toast.makeText(context, ResourceIds.errorDateRangeTooLong, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            CrashReporter.recordError(e);
        }
        presenter.loadCashCloseOuts(fromDate + " " + timeIn, toDate + " " + timeOut);
    }

    /**
     * The picked end is held back until the confirm dialog. onRepick opens this picker again and
     * onConfirm commits the value, so the fields change only on confirm.
     */
    private void pickToDateTime() {
        DateTimeHelper.showDateTimePicker(toDate + " " + timeOut, activity, new SublimePickerFragment.DateTimeCallback() {
            @Override
            public void onDateTimeSet(String date, String time) {
                String start = CashCloseOutFragment2.this.fromDate+" "+ CashCloseOutFragment2.this.timeIn;
                String end = date+" "+ time;
                DateTimeHelper.showDateTimeConfirm(end, start, activity, new DateTimeHelper.DialogCallback() {
                    @Override
                    public void onRepick() {
                        pickToDateTime();
                    }

                    @Override
                    public void onConfirm() {
                        // Both halves are set together, so toDate and timeOut never come from two
                        // different picks.
                        toDate = date;
                        timeOut = time;
                        toDateView.setText(DateFormatter.format(toDate + " " + timeOut, language, dateFormatPattern));
                    }
                });
            }
        });
    }

    /**
     * runQuery runs only after the user confirms the prompt. Without right (1009, 32) the menu
     * item is removed, so this is never reached.
     */
    private void showRunQueryConfirm() {
        PromptDialog.showResources(activity, ResourceIds.titleConfirm, ResourceIds.msgConfirmRun, () -> runQuery());
    }

    /**
     * Unlike loadData, this path has no 31-day limit and calls queryCashCloseOuts.
     */
    private void runQuery() {
        String fromDb = fromDate + " " + timeIn;
        String toDb = toDate + " " + timeOut;
        presenter.queryCashCloseOuts(fromDb, toDb);
    }

    private void exportAndEmailCsv() {
        // Exports only the list last set or restored; with none, or an empty one, a toast is shown
        // and nothing is written.
        if (cashCloseOuts == null || cashCloseOuts.isEmpty()) {
            Toast.makeText(activity, StringResIds.msgNoData, Toast.LENGTH_LONG).show();
            return;
        }
        List<String[]> dataList = new ArrayList<>();
        // The eleven labels line up with data[0] to data[10] below; a new column needs both a
        // label here and an index there.
        String[] header = new String[] {
                getString(ResourceIds.lblId),
                getString(ResourceIds.lblDrawer), getString(ResourceIds.lblStartTime), getString(ResourceIds.lblEndTime),
                getString(ResourceIds.lblStartAmount), getString(ResourceIds.lblCashIn), getString(ResourceIds.lblCashOut),
                getString(ResourceIds.lblCashSales), getString(ResourceIds.lblEndAmount), getString(ResourceIds.lblOverShort), getString(ResourceIds.lblNote) };
        dataList.add(header);
        for (CashCloseOut cashCloseOut : cashCloseOuts) {
            String[] data = new String[11];
            data[0] = "" + cashCloseOut.getId();
            data[1] = cashCloseOut.getDrawerName();
            data[2] = cashCloseOut.getStartDate() + " " + cashCloseOut.getStartTime();
            data[3] = cashCloseOut.getEndDate()+" "+cashCloseOut.getEndTime();
            data[4] = "" + cashCloseOut.getStartAmount();
            data[5] = "" + cashCloseOut.getInAmount();
            data[6] = "" + cashCloseOut.getOutAmount();
            data[7] = "" + cashCloseOut.getCashSaleAmount();
            data[8] = "" + cashCloseOut.getEndAmount();
            data[9] = "" + cashCloseOut.getOverShortAmount();
            data[10] = cashCloseOut.getNote();
            dataList.add(data);
        }
        // An empty row separates the close-out table from the cash in/out table that follows in
        // the same file.
        dataList.add(new String[]{});
        // The second table has one row per cash in or out entry, linked back to its close-out by
        // id in the first column.
        String[] header2 = new String[] {
                getString(ResourceIds.lblCloseOutNum),
                getString(StringResIds.lblDateTime), getString(ResourceIds.lblType), getString(StringResIds.lblAmount), getString(ResourceIds.lblRemark)};
        dataList.add(header2);
        for (CashCloseOut cashCloseOut : cashCloseOuts) {
            // A close-out with an empty list adds no rows here.
            List<CashInOut> cashinoutList = cashCloseOut.getCashInOutList();
            for (CashInOut cashInOut : cashinoutList) {
                // A type of 1 is written as cash in; every other value is written as cash out.
                String tranxType = (cashInOut.getTranxType() == 1) ? getString(ResourceIds.tranxIn)
                        : getString(ResourceIds.tranxOut);
                String[] data = new String[5];
                data[0] = "" + cashCloseOut.getId();
                data[1] = cashInOut.getDate() + " " + cashInOut.getTime();
                data[2] = tranxType;
                data[3] = "" + cashInOut.getAmount();
                data[4] = cashInOut.getNote();
                dataList.add(data);
            }
        }
        try {
            // The name depends only on the start date, so two exports with the same fromDate write
            // to the same path in the cache directory.
            String fileName = "CashCloseOut_"+DateFormatter.formatWithPattern(fromDate, "yyyy_MM_dd");
            String sdCard = activity.getCacheDir().getPath();
            String path = sdCard + "/" + fileName + ".csv";
            CsvWriter.write(path, null, dataList);
            String[] sendTo = new String[] { company.getEmail() };
            String subject = company.getName() + " - " + getString(ResourceIds.subjectCashCloseOut) + "_" +
                    DateFormatter.formatWithPattern(fromDate, "yyyy_MM_dd");
            // The file goes by email to the company's address, with the company name and start
            // date in the subject.
            FeatureUtil.sendFileByEmail(activity, path, sendTo, subject);
        } catch (IOException e) {
            // A write failure is recorded and its text is shown in a toast, and nothing is sent.
            CrashReporter.recordError(e);
            Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

}
