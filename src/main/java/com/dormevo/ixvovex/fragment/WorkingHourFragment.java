/*
 * Lists punch-in and punch-out records for one staff member or all, over a date-time range, and
 * shows total hours, pay and record count. Loading goes through the WorkTimePresenter taken from
 * WorkTimeActivity in onActivityCreated; results come back through setUsers and setWorkTimes or
 * setRecords, which sort the records newest first, insert a per-user summary row before each
 * user's records and refresh the summary. Package-visible fields let WorkTimeItemListener and its
 * edit and delete callbacks reach the activity, presenter, user and range. The options menu offers
 * clearing the range and a CSV export, and exportIfAllowed prints the records on the invoice
 * printer.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.UserAdapter;
import app.adapter.WorkTimeAdapter;
import app.dialog.TwoButtonDialog;
import app.order.util.WindowInsetsHelper;
import presenter.WorkTimePresenter;
import print.ErrorCodes;
import app.ui.DialogCloseCallback;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.DateUtils;
import app.util.FormatUtils;
import app.util2.CrashReporter;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MenuResIds;
import com.dormevo.ixvovex.WorkTimeActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.task.ImportCallback;
import app.task.SimpleTask;
import app.messages.MessageIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import resources.ResourceIds;

import static app.ui.helpers.FormatUtils.formatNumberDigits;

public class WorkingHourFragment extends DateRangeFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Package-visible so the work-time dialog callbacks in this package can use the activity,
     * presenter and printer setting directly.
     */
    WorkTimeActivity activity;
    WorkTimePresenter service;
    POSPrinterSetting printerSetting;

    private List<WorkTime> workTimes;
    private List<User> users;
    private Spinner userSpinner;
    private EditText startDateEdit;
    private EditText endDateEdit;

    private RecyclerView recyclerView;
    private TextView totalHoursView;
    private TextView totalSalaryView;
    private TextView countView;
    private TextView emptyView;

    WorkTimeAdapter workTimeAdapter;
    /**
     * User chosen in the spinner; as a long field it starts at 0 until a selection is made, and
     * every load, clear and edit uses it.
     */
    long userId;

    private LinearLayout summaryLayout;

    /**
     * Static entry that clears the records for the current user and range through the presenter.
     */
    public static void onConfirmClear(WorkingHourFragment fragment) {
        fragment.deleteWorkTimes();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        startDateEdit.setText(
                FormatUtils.reformatDateTime(fromDateTime, dateFormat, timeFormat));
        endDateEdit.setText(
                FormatUtils.reformatDateTime(toDateTime, dateFormat, timeFormat));

        // The presenter must be assigned before reloadAll, which uses it for both loads.
        service = activity.getPresenter();
        reloadAll();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (WorkTimeActivity) activity;
    }

    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.startDateEdt) {
            // The start time is stored as picked; only the end picker checks order.
            DateTimeHelper.showDatePicker(
                    fromDateTime, activity, new SublimeDateTimeFragment.OnDateTimeSetListener() {
                        @Override
                        public void onDateTimeSet(String date, String time) {
                            fromDateTime = date + " " + time;
                            startDateEdit.setText(
                                    FormatUtils.reformatDateTime(
                                            fromDateTime, dateFormat, timeFormat));
                        }
                    });

        } else if (id == ViewIds.endDateEdt) {
            pickDateRange();

        } else if (id == ViewIds.confirmBtn) {
            // Confirm reloads with the spinner's user and the picked range; changing those alone
            // loads nothing.
            refreshData(userId, fromDateTime, toDateTime);
        }
    }

    /**
     * End picker: the picked value is checked against fromDateTime; a passing value is stored and
     * shown, otherwise onConfirmed reopens the picker.
     */
    private void pickDateRange() {
        DateTimeHelper.showDatePicker(
                toDateTime, activity, new SublimeDateTimeFragment.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(String date, final String time) {
                        String dateTime = date + " " + time;
                        DateTimeHelper.checkDateTimeOrder(dateTime, fromDateTime, activity,
                                new DateTimeHelper.ConfirmationCallback() {
                                    @Override
                                    public void onConfirmed() {
                                        pickDateRange();
                                    }

                                    @Override
                                    public void onValid() {
                                        toDateTime = date + " " + time;
                                        endDateEdit.setText(FormatUtils.reformatDateTime(
                                                toDateTime, dateFormat, timeFormat));
                                    }
                                });
                    }
                });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Kept for exportIfAllowed and saveWorkTimes, which check it and print with it.
        printerSetting = app.getInvoicePrinterSetting();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuResIds.workingHour, menu);
        // The import item is always removed; clear and local export are removed too unless the
        // app's right check for these codes passes.
        menu.removeItem(ViewIds.menuImport);
        if (!app.hasRight(1011, 2)) {
            menu.removeItem(ViewIds.menuClear);
            menu.removeItem(ViewIds.menuExportLocal);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragmentWorkingHour, container, false);
        WindowInsetsHelper.installImeBottomInset(view.findViewById(ViewIds.scrollView));

        startDateEdit = (EditText) view.findViewById(ViewIds.startDateEdt);
        endDateEdit = (EditText) view.findViewById(ViewIds.endDateEdt);
        userSpinner = (Spinner) view.findViewById(ViewIds.userSp);

        Button confirmBtn = (Button) view.findViewById(ViewIds.confirmBtn);

        recyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        userSpinner.setOnItemSelectedListener(this);

        totalHoursView = (TextView) view.findViewById(ViewIds.hoursTotalTv);
        totalSalaryView = (TextView) view.findViewById(ViewIds.salaryTotalTv);
        countView = (TextView) view.findViewById(ViewIds.countTv);

        emptyView = (TextView) view.findViewById(ViewIds.emptyView);
        summaryLayout = (LinearLayout) view.findViewById(ViewIds.summaryLayout);
        // The salary total is shown only when staff salary is enabled, matching the optional
        // salary column in exportCsv.
        if(helper.isUseStaffSalary()){
            totalSalaryView.setVisibility(View.VISIBLE);
        }else{
            totalSalaryView.setVisibility(View.GONE);
        }
        return view;
    }

    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Position indexes users, whose entry 0 is the all-users entry added by setUsers;
        // selecting only records the id.
        User u = users.get(position);
        userId = u.getId();
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuClear) {
            confirmClear();
        } else if (item.getItemId() == ViewIds.menuExportLocal) {
            // A reload is requested first, and the export then uses the list held in workTimes at
            // this moment.
            refreshData(userId, fromDateTime, toDateTime);
            exportCsv(workTimes);
        } else if (item.getItemId() == ViewIds.menuImport) {
            refreshData(userId, fromDateTime, toDateTime);
            exportIfAllowed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void clearWorkTimes() {
        // Shows the empty state without changing the workTimes field.
        showWorkTimes(new ArrayList<WorkTime>());
    }

    public void setWorkTimes(List<WorkTime> workTimes) {
        this.workTimes = workTimes;
        // Sorts the given list in place, so the caller's list is reordered too.
        Collections.sort(this.workTimes, new PunchInComparator());
        showWorkTimes(this.workTimes);
    }

    private void deleteWorkTimes() {
        service.deleteWorkTimes(userId, fromDateTime, toDateTime);
    }

    private void exportIfAllowed() {
        // Checks run in order: printer enabled, then at least one record, before printing.
        if (!printerSetting.isEnable()) {
            Toast.makeText(activity, ResourceIds.msgPrinterDisabled, Toast.LENGTH_LONG).show();
        } else if (workTimes == null || workTimes.isEmpty()) {
            Toast.makeText(activity, ResourceIds.msgNoWorkTime, Toast.LENGTH_LONG).show();
        } else {
            saveWorkTimes(workTimes);
        }
    }

    private void saveWorkTimes(final List<WorkTime> workTimes) {
        // runInBackground keeps 0 for success or a message resource id from ErrorCodes.
        // onFinish passes that id to Toast as a string resource.
        SimpleTask task = new SimpleTask(new ImportCallback() {
            // Written on the background thread and read in onPostExecute after the task finishes.
            private int errorCode;

            @Override
            public void onPostExecute() {
                if (errorCode != 0) {
                    Toast.makeText(activity, errorCode, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void doInBackground() {
                try {
                    // Exceptions are reported and turned into a message id instead of escaping the
                    // task.
                    activity.getWorkTimeHelper().printTestSuccess(printerSetting, workTimes);
                    errorCode = 0;
                } catch (Exception e) {
                    errorCode = ErrorCodes.getErrorMessage(e);
                    CrashReporter.recordException2(e);
                }
            }
        });
        // Runs on AsyncTask's thread pool executor rather than the default serial one; no
        // parameters are passed.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void showWorkTimes(List<WorkTime> workTimes) {
        // The adapter gets the grouped list with summary rows, while the totals below use the
        // ungrouped records.
        List<WorkTime> grouped = groupByUser(workTimes);
        // The adapter is created and attached once; later calls swap its data and notify.
        if (workTimeAdapter == null) {
            workTimeAdapter = new WorkTimeAdapter(activity, grouped);
            recyclerView.setAdapter(workTimeAdapter);
        } else {
            workTimeAdapter.setWorkTimes(grouped);
            workTimeAdapter.notifyDataSetChanged();
        }

        // A new item listener is set on every call, replacing the previous one.
        workTimeAdapter.setOnItemClickListener(new WorkTimeItemListener(this));

        double totalHours = 0d;
        double total = 0d;
        // Records without a punch-out add nothing. Example: 2.5 hours at an hourly pay of 12 adds
        // 2.5 to the hours and 30 to the pay total.
        for (WorkTime wt : workTimes) {
            if (wt.getPunchOut() != null) {
                double dif = DateUtils.hoursBetween(wt.getPunchIn(), wt.getPunchOut());
                totalHours += dif;

                double hourlyPay = wt.getHourlyPay();
                total += hourlyPay * dif;
            }
        }

        if (workTimes.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.VISIBLE);
            // Hours show two decimals plus the hour unit; the count is of records only, so three
            // records show "#3" however many summary rows were added.
            totalHoursView.setText(formatNumberDigits(totalHours, 2)
                    + getString(ResourceIds.hourUnit));
            totalSalaryView.setText(currencyFormat.format(total));
            countView.setText("#" + workTimes.size());
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.GONE);
        }
    }

    private void refreshData(long userId, String fromDateTime, String toDateTime) {
        this.service.loadWorkTimes(userId, fromDateTime, toDateTime);
    }

    /**
     * Users and work times are requested one after the other; this first work-time load uses
     * userId as it stands, 0 before any spinner selection.
     */
    private void reloadAll() {
        this.service.loadUsers();
        this.refreshData(userId, fromDateTime, toDateTime);
    }

    public void setUsers(List<User> users) {
        // The passed list is kept and changed: a new User labelled with the all text is inserted
        // at index 0, shifting every real user one position in the spinner.
        this.users = users;
        User u = new User();
        u.setAccount(getString(MessageIds.allLabel));
        users.add(0,u);
        userSpinner.setAdapter(new UserAdapter(activity, this.users));
    }

    /**
     * Same steps as setWorkTimes: sort in place, then show.
     */
    public void setRecords(List<WorkTime> workTimes) {
        this.workTimes = workTimes;
        Collections.sort(this.workTimes, new PunchInComparator());
        showWorkTimes(this.workTimes);
    }

    /**
     * Orders records by punch-in string descending, so a lexicographically greater punch-in comes
     * first; equal punch-ins fall back to user name ascending, ignoring case through toUpperCase.
     */
    private static class PunchInComparator implements Comparator<WorkTime> {

        @Override
        public int compare(WorkTime o1, WorkTime o2) {
            String punchIn1 = o1.getPunchIn();
            String punchIn2 = o2.getPunchIn();
            if (punchIn1.equals(punchIn2)) {
                /* if same, compare user */
                String userName1 = o1.getUserName();
                String userName2 = o2.getUserName();
                return userName1.toUpperCase().compareTo(userName2.toUpperCase());
            } else {
                /* descending order */
                return punchIn2.compareTo(punchIn1);
            }
        }
    }

    /**
     * Builds the adapter list: one summary row of data type 1 per user name, in the order names
     * first appear, followed by that user's records in input order. Example: records A1, B1, A2
     * become A-summary, A1, A2, B-summary, B1. Records with a punch-out get workHour and salary
     * set in place, and each summary sums those two values over its user's records.
     */
    private List<WorkTime> groupByUser(List<WorkTime> workTimes) {
        List<String> userNames = new ArrayList<>();
        Map<String, List<WorkTime>> userWorkTimeMap = new HashMap<>();
        for (WorkTime wt : workTimes) {
            String userName = wt.getUserName();
            List<WorkTime> employeeWorkTimes = userWorkTimeMap.get(userName);
            if (employeeWorkTimes == null) {
                employeeWorkTimes = new ArrayList<>();
                userWorkTimeMap.put(userName, employeeWorkTimes);
                userNames.add(userName);
            }
            // Only records with a punch-out get hours and salary set here; the others keep
            // whatever values the bean already holds.
            if (wt.getPunchOut() != null) {
                double punchInDate = DateUtils.hoursBetween(wt.getPunchIn(), wt.getPunchOut());
                wt.setWorkHour(punchInDate);
                wt.setSalary(wt.getHourlyPay() * punchInDate);
            }
            employeeWorkTimes.add(wt);
        }

        List<WorkTime> result = new ArrayList<>();
        for (String userName : userNames) {
            List<WorkTime> userWorkTimes = userWorkTimeMap.get(userName);
            double totalHour = 0d;
            double salary = 0d;
            for (WorkTime wt1 : userWorkTimes) {
                totalHour += wt1.getWorkHour();
                salary += wt1.getSalary();
            }
            // The summary row carries only name, totals and data type 1; exportCsv tells it apart
            // by that type.
            WorkTime u = new WorkTime();
            u.setUserName(userName);
            u.setWorkHour(totalHour);
            u.setSalary(salary);
            u.setDataType(1);
            result.add(u);
            result.addAll(userWorkTimes);
        }
        return result;
    }

    private void confirmClear() {
        // Confirmation is routed through a DialogCloseCallback holding this fragment.
        TwoButtonDialog.showResources(
                activity,
                ResourceIds.confirmTitle,
                ResourceIds.msgConfirmClear,
                new DialogCloseCallback(this));
    }

    private void exportCsv(List<WorkTime> workTimes) {
        // Rows follow the grouped order; the emptiness check reads the workTimes field, which is
        // the list the only caller passes.
        List<WorkTime> wts = groupByUser(workTimes);
        if (!this.workTimes.isEmpty()) {
            // Header columns are user, punch in, punch out and hours, plus salary only when staff
            // salary is on; rows add salary under the same condition so columns line up.
            List<String> titleList = new ArrayList<>();
            titleList.add(this.getString(ResourceIds.userName));
            titleList.add(this.getString(ResourceIds.punchIn));
            titleList.add(this.getString(ResourceIds.punchOut));
            titleList.add(this.getString(ResourceIds.workHour));
            if (helper.isUseStaffSalary()) {
                titleList.add(this.getString(ResourceIds.salary));
            }

            List<String[]> dataList = new ArrayList<>();
            for (WorkTime wt : wts) {
                double hours = 0;
                List<String> row = new ArrayList<>();
                // Summary rows carry the user name and total hours with blank punch cells; record
                // rows leave the name blank and fill hours only when a punch-out exists.
                if (wt.getDataType() == 1) {
                    row.add(wt.getUserName());
                    row.add("");
                    row.add("");
                    hours = wt.getWorkHour();
                    String dif = formatNumberDigits(hours, 2);
                    row.add(dif);
                } else {
                    row.add("");
                    row.add(wt.getPunchIn());
                    row.add(wt.getPunchOut());
                    if (!TextUtils.isEmpty(wt.getPunchOut())) {
                        hours = DateUtils.hoursBetween(wt.getPunchIn(), wt.getPunchOut());
                        String dif = formatNumberDigits(hours, 2);
                        row.add(dif);
                    } else {
                        row.add("");
                    }
                }
                if (helper.isUseStaffSalary()) {
                    // Record salary is hourly pay times the hours just computed, so a record
                    // without a punch-out exports 0; summary rows use their summed salary.
                    double salary = wt.getDataType() == 1
                            ? wt.getSalary() : wt.getHourlyPay() * hours;
                    row.add(formatNumberDigits(salary, 2));
                }
                dataList.add(row.toArray(new String[]{}));
            }

            try {
                Company c = POSApp.getInstance().getCompany();
                // The file is named from the range start formatted as yyyy_MM_dd, written to the
                // cache directory, then handed to sendEmail with the company e-mail as recipient
                // and the company name plus file name as subject.
                String fileName = "WorkingHour_"
                        + FormatUtils.reformatDate(fromDateTime, "yyyy_MM_dd");
                String filePath = activity.getCacheDir().getPath() + "/" + fileName + ".csv";
                CsvFiles.writeCsvRows(
                        filePath, titleList.toArray(new String[]{}), dataList);

                ActivityUtils.sendEmail(activity, filePath, new String[]{c.getEmail()}, c.getName() + " - " + fileName);
            } catch (IOException e) {
                // Write or send failures are reported and their text shown in a toast.
                CrashReporter.recordException2(e);
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // An empty list produces only a no-data toast.
            Toast.makeText(activity, MessageIds.msgNoData, Toast.LENGTH_LONG).show();
        }

    }
}
