/*
 * Shows the punch-in and punch-out records of one staff member or all staff for a chosen date
 * range, with totals, and lets the user edit or delete a record, export the list as a CSV file by
 * email, or print it. The fragment asks the presenter for users and work times, and the results
 * come back through setUsers, setWorkTimes and updateWorkTimes. Those sort the list and hand it to
 * showWorkTimes, which groups it by user, puts a summary row before each group and refreshes the
 * adapter and the totals. The fields userId, fromDateTime and toDateTime are the shared filter
 * passed to every presenter call, so edits and deletes reload the same view. onAttach must run
 * before any view code, because it sets the activity, and the presenter must be taken from the
 * activity before the first load.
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

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.ixvovex.OpWorkingHourActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.LayoutIds;
import app.resources2.MenuIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialog.PromptDialog;

import app.res.ids.StringResIds;
import core.CoreStrings;
import com.dormevo.ixvovex.fragment.DateFormats;
import app.csv.CsvWriter;
import app.ui.helpers.DateUtils;
import app.util.NumberUtils;
import app.util2.CrashReporter;
import app.presenter.WorkingHourPresenter;

import task.PrintTask;
import task.TaskCallback;

import app.adapter.UserAdapter;
import app.adapter.WorkTimeAdapter;

import dialog.DialogBase;
import app.dialog2.WorkingHourDialog;

import print.ErrorCodes;

import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import ui.ViewUtil;

import androidx.core.view.MenuProvider;

/**
 * fromDateTime, toDateTime, language, dateFormatPattern, helper, app and currencyFormat are used
 * but not declared here, so they come from DateRangeFragment.
 */
public class WorkTimeFragment extends DateRangeFragment implements AdapterView.OnItemSelectedListener {
    /**
     * Set in onAttach by a cast, so a host that is not an OpWorkingHourActivity fails with a
     * ClassCastException.
     */
    private OpWorkingHourActivity activity;

    private EditText startDateEdit;
    private EditText endDateEdit;
    private Spinner userSpinner;

    /**
     * The last list received from the presenter, sorted but not grouped; email and print read it,
     * and it stays null until the first result arrives.
     */
    private List<WorkTime> workTimes;
    private WorkTimeAdapter workTimeAdapter;
    private LinearLayout summaryLayout;
    private TextView totalSalaryView;
    private TextView totalHoursView;
    private TextView countView;

    /**
     * Position i in the spinner is users.get(i), because setUsers inserts the placeholder at index
     * 0 of this same list.
     */
    private List<User> users;
    /**
     * The filter passed to every presenter call; it is updated only when the spinner reports a
     * selection.
     */
    private long userId;

    private POSPrinterSetting printerSetting;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private WorkingHourPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation, so a change to the printer setting is seen only when
        // the fragment is created again.
        printerSetting = app.getInvoicePrinterSetting();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragmentWorkTime, container, false);
        ViewUtil.applyStyle(rootView.findViewById(ViewIds.styledContainer));

        startDateEdit = (EditText) rootView.findViewById(ViewIds.startDate);
        endDateEdit = (EditText) rootView.findViewById(ViewIds.endDate);
        userSpinner = (Spinner) rootView.findViewById(ViewIds.userSpinner);
        Button updateButton = (Button) rootView.findViewById(ViewIds.btnSearch);

        recyclerView = (RecyclerView) rootView.findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        userSpinner.setOnItemSelectedListener(this);

        totalHoursView = (TextView) rootView.findViewById(ViewIds.totalHours);
        totalSalaryView = (TextView) rootView.findViewById(ViewIds.totalSalary);
        countView = (TextView) rootView.findViewById(ViewIds.recordCount);
        emptyView = (TextView) rootView.findViewById(ViewIds.emptyView);
        summaryLayout = (LinearLayout) rootView.findViewById(ViewIds.summaryLayout);

        // The salary total is shown only when staff salary is enabled; the CSV export checks the
        // same flag for its salary column.
        if (helper.isUseStaffSalary()) {
            totalSalaryView.setVisibility(View.VISIBLE);
        } else {
            totalSalaryView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bound to the view lifecycle at RESUMED, so the menu entries exist only while the
        // fragment's view is resumed and are removed with the view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(MenuIds.workTime, menu);
                menu.removeItem(ViewIds.menuPrint);
                // Without the right checked by app.hasRight, the fetch and email entries are
                // removed as well.
                if (!app.hasRight(1011, 2)) {
                    menu.removeItem(ViewIds.menuFetch);
                    menu.removeItem(ViewIds.menuEmail);
                }
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == ViewIds.menuFetch) {
                    confirmAction();
                } else if (menuItem.getItemId() == ViewIds.menuEmail) {
                    queryWorkTimes(userId, fromDateTime, toDateTime);
                    buildAndSendReport(workTimes);
                } else if (menuItem.getItemId() == ViewIds.menuPrint) {
                    queryWorkTimes(userId, fromDateTime, toDateTime);
                    checkAndPrint();
                } else {
                    return false;
                }
                return true;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        // Shows the inherited range in the localized date format before the first load uses it.
        startDateEdit.setText(DateFormats.localize(fromDateTime, language, dateFormatPattern));
        endDateEdit.setText(DateFormats.localize(toDateTime, language, dateFormatPattern));
        // The presenter has to be set here, before reloadWorkTimes, because every query goes
        // through it.
        presenter = activity.getPresenter();
        // The staff list for the spinner is loaded along with the first work times.
        reloadWorkTimes();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OpWorkingHourActivity) activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.startDate) {
            // The start date is stored as soon as it is picked, with no confirm step; only the end
            // date goes through DateTimeHelper.showConfirmDialog.
            DateTimeHelper.showDateTimePicker(fromDateTime, activity, new SublimePickerFragment.DateTimeCallback() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    fromDateTime = date + " " + time;
                    startDateEdit.setText(DateFormats.localize(fromDateTime, language, dateFormatPattern));
                }
            });
        } else if (id == ViewIds.endDate) {
            pickDateRange();
        } else if (id == ViewIds.btnSearch) {
            // The search button queries with the current user and range; the result arrives later
            // through setWorkTimes or updateWorkTimes.
            queryWorkTimes(userId, fromDateTime, toDateTime);
        }

    }

    private void confirmAction() {
        // The fetch runs only after the user accepts the prompt; fetchWorkTimes is passed as the
        // accept action.
        PromptDialog.showResources(activity, StringResIds.promptTitle, StringResIds.promptFetch, this::fetchWorkTimes);
    }

    private void buildAndSendReport(List<WorkTime> workTimes) {
        // Reassigns the parameter to the grouped list, so each user's summary row comes before
        // that user's entries in the CSV; the emptiness check reads the field this.workTimes.
        workTimes = groupByUser(workTimes);

        if (!this.workTimes.isEmpty()) {
            List<String> columnList = new ArrayList<>();
            columnList.add(getString(StringResIds.headerUser));
            columnList.add(getString(StringResIds.headerPunchIn));
            columnList.add(getString(StringResIds.headerPunchOut));
            columnList.add(getString(StringResIds.headerWorkHour));
            if (helper.isUseStaffSalary()) {
                columnList.add(getString(StringResIds.headerSalary));
            }
            List<String[]> data = new ArrayList<>();
            for (WorkTime w : workTimes) {
                List<String> colList = new ArrayList<>();
                double workHour = 0;
                // Summary rows fill the user, hours and salary columns. Entry rows leave the user
                // column blank.
                if (w.getDataType() == 1) {
                    colList.add(w.getUserName());
                    colList.add("");
                    colList.add("");
                    workHour = w.getWorkHour();
                    colList.add(NumberUtils.formatDecimal(workHour, 2));
                } else {
                    colList.add("");
                    colList.add(w.getPunchIn());
                    colList.add(w.getPunchOut());
                    // An open entry with no punch-out gets a blank hours cell and keeps workHour
                    // at 0, so its salary cell is 0.00; if hoursBetween gives 2.5 for a closed
                    // entry and the hourly pay is 12, the row shows 2.50 and 30.00.
                    if (!TextUtils.isEmpty(w.getPunchOut())) {
                        workHour = DateUtils.hoursBetween(w.getPunchIn(), w.getPunchOut());
                        colList.add(NumberUtils.formatDecimal(workHour, 2));
                    } else {
                        colList.add("");
                    }

                }
                if (helper.isUseStaffSalary()) {
                    // Summary rows use the salary total that groupByUser stored; entry rows work
                    // out hourly pay times the hours found above.
                    colList.add(NumberUtils.formatDecimal(w.getDataType() == 1
                            ? w.getSalary() : w.getHourlyPay() * workHour, 2));
                }
                data.add(colList.toArray(new String[colList.size()]));
            }

            try {
                Company c = POSApp.getInstance().getCompany();
                // The file name depends only on the start of the range, and the file is written to
                // the app's cache directory before it is attached to the email.
                String fileName = "WorkingHour_" + DateFormats.format(fromDateTime, "yyyy_MM_dd");
                String fullFileName = activity.getCacheDir().getPath() + "/" + fileName + ".csv";
                CsvWriter.write(fullFileName, columnList.toArray(new String[columnList.size()]), data);
                // The email is addressed to the company's own address, with the company name and
                // the file name as the subject.
                FeatureUtil.sendEmail(activity, fullFileName, new String[]{c.getEmail()}, c.getName() + " - " + fileName);
            } catch (IOException e) {
                // A write failure is recorded and shown to the user, and no email is started.
                CrashReporter.recordError(e);
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(activity, CoreStrings.emptyData, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks the end date; the picker is shown again when the choice is rejected.
     */
    private void pickDateRange() {
        // Declining the confirm dialog calls this method again, so the picker keeps reopening
        // until an end date is confirmed.
        DateTimeHelper.showDateTimePicker(toDateTime, activity, new SublimePickerFragment.DateTimeCallback() {
            @Override
            public void onDateTimeSet(String date, String time) {
                String choiceDate = date + " " + time;
                // The chosen value and the current start are given to
                // DateTimeHelper.showConfirmDialog, and toDateTime changes only in onConfirm.
                DateTimeHelper.showConfirmDialog(choiceDate, fromDateTime, activity, new DateTimeHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        toDateTime = date + " " + time;
                        endDateEdit.setText(DateFormats.localize(toDateTime, language, dateFormatPattern));
                    }

                    @Override
                    public void onCancel() {
                        pickDateRange();
                    }
                });
            }
        });

    }

    public void clearWorkTimes() {
        // An empty list makes showWorkTimes hide the list and the summary and show the empty view.
        showWorkTimes(new ArrayList<>());
    }

    public void setWorkTimes(List<WorkTime> workTimes) {
        this.workTimes = workTimes;
        // Sorts the caller's list in place and keeps a reference to it, so email and print see the
        // same sorted order.
        Collections.sort(workTimes, new WorkTimeComparator());
        showWorkTimes(this.workTimes);
    }

    public void setUsers(List<User> users) {
        this.users = users;
        // A placeholder user whose account is the localized placeholder text is put first in the
        // spinner.
        User u = new User();
        u.setAccount(getString(CoreStrings.placeholderUser));
        users.add(0, u);
        UserAdapter adapter = new UserAdapter(activity, users);
        userSpinner.setAdapter(adapter);
    }

    private void fetchWorkTimes() {
        // Passes the current filter so the presenter acts on the same user and range that is on
        // screen.
        presenter.deleteWorkTimes(userId, fromDateTime, toDateTime);
    }

    private void checkAndPrint() {
        // Printing needs an enabled printer and a non-empty list; each failure shows its own
        // message.
        if (printerSetting.isEnable()) {
            if (workTimes != null && !workTimes.isEmpty()) {
                printWorkTimes(workTimes);
            } else {
                Toast.makeText(activity, StringResIds.emptyPrintList, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, StringResIds.printerDisabled, Toast.LENGTH_LONG).show();
        }
    }

    private void printWorkTimes(List<WorkTime> workTimes) {
        PrintTask task = new PrintTask(new TaskCallback() {
            // Stays 0 on success, so onPostExecute shows a message only when ErrorCodes returned a
            // non-zero id for the exception.
            private int errorMessageId;

            @Override
            public void doInBackground() {
                try {
                    activity.getWorkTimeAdapter().printTestSuccess(printerSetting, workTimes);
                } catch (Exception e) {
                    errorMessageId = ErrorCodes.getErrorCode(e);
                    CrashReporter.recordError(e);
                }
            }

            @Override
            public void onPostExecute() {
                if (errorMessageId != 0) {
                    Toast.makeText(activity, errorMessageId, Toast.LENGTH_LONG).show();
                }
            }
        }, activity);
        // Runs on the shared thread pool, so printing does not wait behind other AsyncTasks on the
        // serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    private void showWorkTimes(List<WorkTime> workTimes) {
        // The adapter gets the grouped list with summary rows, while the totals below are summed
        // over the ungrouped list, so no hours are counted twice.
        List<WorkTime> groupedWorkTimes = groupByUser(workTimes);
        if (workTimeAdapter == null) {
            workTimeAdapter = new WorkTimeAdapter(activity, groupedWorkTimes);
            recyclerView.setAdapter(workTimeAdapter);
        } else {
            workTimeAdapter.setWorkTimes(groupedWorkTimes);
            workTimeAdapter.notifyDataSetChanged();
        }
        // The click listener is set again on every refresh, so it always reads the current filter
        // fields.
        workTimeAdapter.setOnItemClickListener(new WorkTimeAdapter.OnWorkTimeClickListener() {
            @Override
            public void onItemClick(WorkTime workTime) {
                WorkingHourDialog dialog = new WorkingHourDialog(activity, workTime);
                dialog.titleView.setText(StringResIds.workTimeDialogTitle);
                dialog.setSaveListener(new DialogBase.ItemSaveListener<WorkTime>() {
                    @Override
                    public void onSave(WorkTime w) {
                        // The edited times are copied into the clicked record, and the presenter
                        // saves that record.
                        workTime.setPunchIn(w.getPunchIn());
                        workTime.setPunchOut(w.getPunchOut());
                        if (!TextUtils.isEmpty(w.getPunchOut())) {
                            // When a punch-out time was entered and the dialog's status is 1, the
                            // record's status becomes 3; other statuses are left as they were.
                            if (w.getPunchStatus() == 1) {
                                workTime.setPunchStatus(3);
                            }
                        }
                        // The current filter is passed so the presenter can reload the same view
                        // after saving.
                        presenter.updateWorkTime(workTime, userId, fromDateTime, toDateTime);
                    }
                });
                dialog.setDeleteListener(new DialogBase.ItemDeleteListener() {

                    private void deleteWorkTime(WorkTime workTime) {
                        presenter.deleteWorkTime(workTime.getId(), userId, fromDateTime, toDateTime);
                    }

                    @Override
                    public void onDelete() {
                        // Deleting also needs the prompt to be accepted; the record id and the
                        // filter go to the presenter.
                        PromptDialog.showResources(activity, StringResIds.promptTitle, StringResIds.promptDelete, () -> this.deleteWorkTime(workTime));
                    }
                });
                dialog.show();
            }
        });
        double workHours = 0;
        double salary = 0;
        for (WorkTime w : workTimes) {
            // Only entries with a punch-out add to the totals; open entries count only toward the
            // record count.
            if (w.getPunchOut() != null) {
                double hours = DateUtils.hoursBetween(w.getPunchIn(), w.getPunchOut());
                workHours = workHours + hours;
                salary = salary + hours * w.getHourlyPay();
            }
        }
        if (workTimes.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.VISIBLE);
            totalHoursView.setText(NumberUtils.formatDecimal(workHours, 2) + getString(StringResIds.hourUnit));
            totalSalaryView.setText(currencyFormat.format(salary));
            // The count uses the ungrouped size, so two users with 3 and 2 entries show "#5" while
            // the list holds 7 rows.
            countView.setText("#" + workTimes.size());
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is the spinner position, which matches the users index; choosing the placeholder
        // takes the placeholder's id.
        userId = users.get(arg2).getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    private void queryWorkTimes(long userId, String fromDate, String toDate) {
        presenter.loadWorkTimes(userId, fromDate, toDate);
    }

    private void reloadWorkTimes() {
        // Users are requested before the work times; the order in which the two results arrive
        // depends on the presenter.
        presenter.loadUsers();
        queryWorkTimes(userId, fromDateTime, toDateTime);
    }

    // Groups the entries by user; each group starts with a summary row holding the user's total hours and salary.
    private List<WorkTime> groupByUser(List<WorkTime> workTimes) {
        List<String> usernames = new ArrayList<>();
        Map<String, List<WorkTime>> tMap = new HashMap<>();
        for (WorkTime w : workTimes) {
            String username = w.getUserName();
            List<WorkTime> wList = tMap.get(username);
            if (wList == null) {
                wList = new ArrayList<>();
                tMap.put(username, wList);
                usernames.add(username);
            }
            // An open entry keeps whatever workHour and salary it already carries, and those
            // values still go into the user's sum.
            if (w.getPunchOut() != null) {
                double workHour = DateUtils.hoursBetween(w.getPunchIn(), w.getPunchOut());
                w.setWorkHour(workHour);
                w.setSalary(w.getHourlyPay() * w.getWorkHour());
            }
            wList.add(w);
        }

        List<WorkTime> newWorkTimes = new ArrayList<>();
        for (String username : usernames) {
            List<WorkTime> wList = tMap.get(username);
            double workHour = 0;
            double salary = 0;
            for (WorkTime w : wList) {
                workHour = workHour + w.getWorkHour();
                salary = salary + w.getSalary();
            }
            WorkTime t = new WorkTime();
            t.setUserName(username);
            t.setWorkHour(workHour);
            t.setSalary(salary);
            // Marks the row as a summary, which the CSV export and presumably the adapter use to
            // tell summary rows from punch records.
            t.setDataType(1);
            newWorkTimes.add(t);
            newWorkTimes.addAll(wList);
        }
        return newWorkTimes;
    }

    /**
     * Sorts by punch-in text, newest first, so the order is chronological only when the text
     * format sorts like the time. Ties are broken by user name, ignoring case, in ascending order.
     * A null punch-in or user name throws.
     */
    private static class WorkTimeComparator implements Comparator<WorkTime> {
        @Override
        public int compare(WorkTime lhs, WorkTime rhs) {
            String l = lhs.getPunchIn();
            String r = rhs.getPunchIn();
            if (l.equals(r)) {
                return lhs.getUserName().toUpperCase().compareTo(rhs.getUserName().toUpperCase());
            } else {
                // Comparing r to l rather than l to r gives the descending order.
                return r.compareTo(l);
            }
        }
    }

    public void updateWorkTimes(List<WorkTime> workTimes) {
        // Does the same as setWorkTimes: it keeps the list, sorts it in place and redraws, so
        // either callback gives the same screen.
        this.workTimes = workTimes;
        Collections.sort(workTimes, new WorkTimeComparator());
        showWorkTimes(this.workTimes);
    }
}
