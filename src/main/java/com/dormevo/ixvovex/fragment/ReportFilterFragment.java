/*
 * Lets the user choose which reports to generate, a date range and, for report type 1, a staff
 * member, then asks ReportPresenter for the reports and hands the result to the activity. The
 * report checkboxes use an inner RecyclerView adapter that reads and writes selectedReports, a map
 * from display name to checked state. generateReport and saveCheckedPreferences turn that map into
 * checkedFlags, a boolean array indexed like reportKeys. Setup runs in onActivityCreated, which
 * needs the views from onCreateView and reportActivity from onAttach. The presenter answers
 * through onUsersLoaded and showReportResult.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ReportListActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import app.adapter.UserAdapter;
import app.presenter.ReportPresenter;
import app.ui.helpers.DateUtils;
import app.ui.helpers.LicenseManager;
import app.util.DateHelper;
import app.util.FormatUtils;
import app.util2.CrashReporter;
import app.order.util.WindowInsetsHelper;
import app.res.ids.StringResIds;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportFilterFragment extends DateRangeFragment implements AdapterView.OnItemSelectedListener {

    private ReportListActivity reportActivity;
    private RecyclerView reportRecycler;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private Button dateButton;
    private Spinner userSpinner;
    /**
     * Subset of reportNames shown as checkboxes, in the same order; built by
     * buildVisibleReportNames.
     */
    private String[] visibleReportNames;
    private String[] reportNames;
    /**
     * Preference key suffixes; position i matches reportNames[i] and checkedFlags[i].
     */
    private String[] reportKeys;
    /**
     * Name arrays from the activity by key; the array under 30 becomes reportNames and the whole
     * map goes to loadReports.
     */
    private Map<Integer, String[]> reportNameMap;
    /**
     * Checked state by display name. A missing entry counts as unchecked when flags are built, but
     * onBindViewHolder needs an entry for every visible name.
     */
    private Map<String, Boolean> selectedReports;
    /**
     * True only for report type 1 when the user holds right (1014, 2); set in onCreateView.
     */
    private boolean showUserSpinner;
    private List<User> users;
    /**
     * User passed to loadReports; null outside report type 1 when the spinner is hidden.
     */
    private User chosenUser;
    private User defaultUser;
    private boolean[] checkedFlags;
    private LicenseManager reportHelper;
    private ReportPresenter reportPresenter;

    /**
     * With the spinner shown, users are loaded and onUsersLoaded continues the flow. Otherwise,
     * report type 1 here means the user lacks right (1014, 2), so only defaultUser is used; any
     * other type passes null. In both non-spinner cases a report is generated at once only when
     * the activity has a detail pane.
     */
    private void refreshUserSelection() {
        if (showUserSpinner) {
            reportPresenter.loadUsers();
        } else {
            if (reportActivity.getReportType() == 1
                    && !app.hasRight(
                            1014,
                            2)) {
                chosenUser = defaultUser;
                if (reportActivity.hasDetailPane) {
                    generateReport();
                }
                return;
            }
            chosenUser = null;
            if (reportActivity.hasDetailPane) {
                generateReport();
            }
        }
    }

    private void setEndDate(String dateTime) {
        toDateTime = dateTime;
        endDateEdit.setText(FormatUtils.reformatDateTime(dateTime, dateFormat, timeFormat));
    }

    /**
     * Chosen date and time are joined with a space. When isNotBefore(fromDateTime, end) is false
     * the pick is taken as is. When it holds, the pick is kept only if the start falls on the
     * first day of a month. Otherwise the date order check runs on the pick.
     */
    private void showDatePicker() {
        DateTimeHelper.showDatePicker(toDateTime, reportActivity, new SublimeDateTimeFragment.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(String date, String time) {
                String dateTime = date + " " + time;
                if (DateHelper.isNotBefore(fromDateTime, dateTime)) {
                    String convertToDateTime = DateHelper.convertToDateTime(fromDateTime, "yyyy-MM-dd");
                    if (DateHelper.isFirstDayOfMonth(convertToDateTime)) {
                        // In this branch the start is moved back one day and redisplayed before
                        // the pick is stored, so both fields change.
                        fromDateTime = DateHelper.addDays(fromDateTime, -1);
                        startDateEdit.setText(FormatUtils.reformatDateTime(fromDateTime, dateFormat, timeFormat));
                        setEndDate(date + " " + time);
                    } else {
                        // checkDateTimeOrder gets the pick first and the start second; onConfirmed
                        // reopens this picker so another end can be chosen.
                        DateTimeHelper.checkDateTimeOrder(date + " " + time, fromDateTime, reportActivity, new DateTimeHelper.ConfirmationCallback() {
                            @Override
                            public void onConfirmed() {
                                showDatePicker();
                            }

                            @Override
                            public void onValid() {
                                setEndDate(date + " " + time);
                            }
                        });
                    }
                } else {
                    setEndDate(date + " " + time);
                }
            }
        });
    }

    /**
     * Rebuilds checkedFlags from selectedReports the same way generateReport does, then stores one
     * boolean per report key, choosing the prefix by report type. It confirms with a toast and
     * loads no report.
     */
    private void saveCheckedPreferences() {
        checkedFlags = new boolean[reportKeys.length];
        for (int i = 0; i < reportNames.length; i++) {
            Boolean selected = selectedReports.get(reportNames[i]);
            checkedFlags[i] = selected != null && selected;
        }
        for (int i = 0; i < checkedFlags.length; i++) {
            if (reportActivity.getReportType() == 1) {
                helper.putBoolean("prefReportShift_" + reportKeys[i], checkedFlags[i]);
            } else {
                helper.putBoolean("prefReportEndDay_" + reportKeys[i], checkedFlags[i]);
            }
        }
        Toast.makeText(reportActivity, StringResIds.msg_saved, Toast.LENGTH_LONG).show();
    }

    private void generateReport() {
        // Sized by reportKeys but filled by reportNames positions, so reportNames must not be
        // longer than reportKeys; any extra keys stay false.
        checkedFlags = new boolean[reportKeys.length];
        for (int i = 0; i < reportNames.length; i++) {
            Boolean selected = selectedReports.get(reportNames[i]);
            checkedFlags[i] = selected != null && selected;
        }
        try {
            // Example: a 366-day range stops here with a toast, while 365 days passes. If the
            // dates fail to parse, the exception is only recorded and the load still goes ahead.
            if (DateUtils.daysBetween(fromDateTime, toDateTime) > 365) {
                Toast.makeText(reportActivity, StringResIds.msg_date_range_too_long, Toast.LENGTH_LONG).show();
                return;
            }
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
        }
        reportPresenter.loadReports(checkedFlags, reportNameMap, fromDateTime, toDateTime, chosenUser);
    }

    /**
     * Starts from every report name and drops specific ones. Each feature-gated name goes when
     * FunctionPermissionUtil reports its function available, the paid-version report goes when the
     * purchase type is 0, and one name goes in every case. List.remove drops only the first equal
     * entry, and an absent name is ignored.
     */
    private void buildVisibleReportNames() {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, reportNames);
        if (FunctionPermissionUtil.isFunctionAvailable(1002)) {
            list.remove(getString(StringResIds.report_for_feature_1002));
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1008)) {
            list.remove(getString(StringResIds.report_for_feature_1008));
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1009)) {
            list.remove(getString(StringResIds.report_for_feature_1009));
        }
        if (reportHelper.getPurchaseType() == 0) {
            list.remove(getString(StringResIds.report_for_paid_version));
        }
        list.remove(getString(StringResIds.report_always_hidden));
        visibleReportNames = list.toArray(new String[0]);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        reportPresenter = new ReportPresenter(reportActivity);
        reportHelper = new LicenseManager(reportActivity);
        reportKeys = reportActivity.getReportNames();
        reportNameMap = reportActivity.getReportItems();
        // reportNames and reportKeys are used as parallel arrays; the loop below and every
        // checkedFlags build index both with the same i.
        reportNames = reportNameMap.get(30);

        // On a fresh start the checkboxes come from the staff or company preferences that
        // showReportResult writes. After recreation the saved map, users and chosen user are
        // restored instead, under the keys onSaveInstanceState uses.
        if (bundle == null) {
            selectedReports = new HashMap<>();
            for (int i = 0; i < reportKeys.length; i++) {
                if (reportActivity.getReportType() == 1) {
                    selectedReports.put(reportNames[i], helper.isPreferenceEnabled("prefReportStaff_" + reportKeys[i]));
                } else {
                    selectedReports.put(reportNames[i], helper.isPreferenceEnabled("prefReportCompany_" + reportKeys[i]));
                }
            }
        } else {
            chosenUser = bundle.getParcelable("chooseUser");
            users = bundle.getParcelableArrayList("userList");
            selectedReports = (Map<String, Boolean>) bundle.getSerializable("requireReportMap");
        }

        // Must run after reportNames is set and before the adapter is attached, since getItemCount
        // reads visibleReportNames.
        buildVisibleReportNames();
        reportRecycler.setAdapter(new ReportCheckboxAdapter(reportActivity));
        startDateEdit.setText(FormatUtils.reformatDateTime(fromDateTime, dateFormat, timeFormat));
        endDateEdit.setText(FormatUtils.reformatDateTime(toDateTime, dateFormat, timeFormat));

        // The save button stays visible only when the end-of-day report setting is on.
        if (!helper.isUseEndOfDayReport()) {
            dateButton.setVisibility(View.GONE);
        }

        // Users are fetched again only when none were saved. With a saved list the spinner is
        // rebuilt from it and a report is generated right away, without the detail-pane check that
        // refreshUserSelection applies.
        if (bundle == null || users == null) {
            refreshUserSelection();
        } else {
            if (showUserSpinner) {
                userSpinner.setAdapter(new UserAdapter(reportActivity, users));
                int indexOfUser = PosUtils.indexOfUser(users, chosenUser);
                userSpinner.setSelection(indexOfUser);
            }
            generateReport();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        reportActivity = (ReportListActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The start pick is stored as is; only the end pick goes through the checks in
        // showDatePicker.
        if (id == ResourceIds.start_date) {
            DateTimeHelper.showDatePicker(fromDateTime, reportActivity, new SublimeDateTimeFragment.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    fromDateTime = date + " " + time;
                    startDateEdit.setText(FormatUtils.reformatDateTime(fromDateTime, dateFormat, timeFormat));
                }
            });
        } else if (id == ResourceIds.end_date) {
            showDatePicker();
        } else if (id == ResourceIds.btn_search) {
            generateReport();
        } else if (id == ResourceIds.btn_save) {
            saveCheckedPreferences();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fallback user: the one fixed for report type 1 without right (1014, 2), and the one
        // preselected in onUsersLoaded.
        defaultUser = app.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(
                LayoutResIds.fragment_report_filter,
                viewGroup,
                false);
        WindowInsetsHelper.installImeBottomInset(inflate.findViewById(ResourceIds.root_layout));
        reportRecycler = inflate.findViewById(ResourceIds.recycler_view);
        RecyclerLayouts.setupHorizontalList(reportRecycler, reportActivity);
        startDateEdit = inflate.findViewById(ResourceIds.start_date);
        endDateEdit = inflate.findViewById(ResourceIds.end_date);
        userSpinner = inflate.findViewById(ResourceIds.user_spinner);
        Button button = inflate.findViewById(ResourceIds.btn_search);
        // The save button goes into dateButton; its text changes for report type 1 and
        // onActivityCreated may hide it.
        dateButton = inflate.findViewById(ResourceIds.btn_save);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        button.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        userSpinner.setOnItemSelectedListener(this);

        if (reportActivity.getReportType() == 1) {
            dateButton.setText(StringResIds.btn_save_shift_setting);
        }

        // Computed once per view; refreshUserSelection and the restore path in onActivityCreated
        // branch on it.
        showUserSpinner = reportActivity.getReportType() == 1
                && app.hasRight(
                        1014,
                        2);

        if (!showUserSpinner) {
            userSpinner.setVisibility(View.GONE);
        } else {
            userSpinner.setVisibility(View.VISIBLE);
            if (!app.hasRight(
                    1014,
                    2)) {
                userSpinner.setOnItemSelectedListener(null);
            }
        }
        return inflate;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Position i indexes users, so the spinner adapter must be built from this same list, as
        // both places that set it do.
        chosenUser = users.get(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // onActivityCreated restores these same keys; users may be null, which makes a recreated
        // fragment load them again.
        bundle.putParcelable("chooseUser", chosenUser);
        bundle.putParcelableArrayList("userList", (ArrayList) users);
        bundle.putSerializable("requireReportMap", (Serializable) selectedReports);
    }

    /**
     * Builds checkedFlags from selectedReports if none exist yet in this instance. It then stores
     * each flag under the staff or company prefix by report type, so the next fresh start checks
     * the same reports. Finally it passes the list and range to the activity.
     */
    public void showReportResult(List<Report> list) {
        if (checkedFlags == null) {
            checkedFlags = new boolean[reportKeys.length];
            for (int i = 0; i < reportNames.length; i++) {
                Boolean selected = selectedReports.get(reportNames[i]);
                checkedFlags[i] = selected != null && selected;
            }
        }

        for (int i = 0; i < checkedFlags.length; i++) {
            if (reportActivity.getReportType() == 1) {
                helper.putBoolean("prefReportStaff_" + reportKeys[i], checkedFlags[i]);
            } else {
                helper.putBoolean("prefReportCompany_" + reportKeys[i], checkedFlags[i]);
            }
        }
        reportActivity.showReportFragment(this, list, fromDateTime, toDateTime);
    }

    /**
     * indexOfUser gives defaultUser's position in the loaded list, which becomes both chosenUser
     * and the spinner selection. A report is then generated if the activity has a detail pane.
     */
    public void onUsersLoaded(List<User> list) {
        users = list;
        int indexOfUser = PosUtils.indexOfUser(list, defaultUser);
        chosenUser = list.get(indexOfUser);
        userSpinner.setAdapter(new UserAdapter(reportActivity, list));
        userSpinner.setSelection(indexOfUser);
        if (reportActivity.hasDetailPane) generateReport();
    }

    /**
     * Binds one checkbox row per visible report name and writes each change back into
     * selectedReports by name, so the map, not the views, holds the selection across recycling.
     */
    class ReportCheckboxAdapter extends RecyclerView.Adapter<ReportCheckboxAdapter.ReportCheckboxHolder> {
        private final LayoutInflater inflater;

        ReportCheckboxAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public static void toggleCheckBox(ReportCheckboxHolder reportCheckboxHolder, View view) {
            reportCheckboxHolder.checkBox.toggle();
        }

        public static void onCheckChanged(ReportCheckboxAdapter reportCheckboxAdapter, String reportName, CompoundButton compoundButton, boolean isChecked) {
            reportCheckboxAdapter.setItemChecked(reportName, compoundButton, isChecked);
        }

        @Override
        public void onBindViewHolder(ReportCheckboxHolder reportCheckboxHolder, int i) {
            String reportName = visibleReportNames[i];
            reportCheckboxHolder.labelView.setText(reportName);
            // The old listener is removed first so setChecked on a recycled holder does not record
            // this report's state under the previous row's name.
            reportCheckboxHolder.checkBox.setOnCheckedChangeListener(null);
            // Unboxes the map value, so every visible name needs an entry in selectedReports.
            reportCheckboxHolder.checkBox.setChecked(selectedReports.get(reportName));
            reportCheckboxHolder.checkBox.setOnCheckedChangeListener(new ReportCheckChangeListener(this, reportName));
            // Tapping anywhere on the row toggles the box, which fires the listener set just
            // above.
            reportCheckboxHolder.itemView.setOnClickListener(v -> toggleCheckBox(reportCheckboxHolder, v));
        }

        @Override
        public ReportCheckboxHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ReportCheckboxHolder(inflater.inflate(LayoutResIds.item_report_checkbox, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return visibleReportNames.length;
        }

        /**
         * Only the name and state are used; the button argument is ignored.
         */
        private void setItemChecked(String reportName, CompoundButton compoundButton, boolean isChecked) {
            selectedReports.put(reportName, isChecked);
        }

        public static class ReportCheckboxHolder extends RecyclerView.ViewHolder {
            final CheckBox checkBox;
            final TextView labelView;

            ReportCheckboxHolder(View view) {
                super(view);
                checkBox = view.findViewById(ResourceIds.check_box);
                labelView = view.findViewById(ResourceIds.item_name);
            }
        }
    }
}
