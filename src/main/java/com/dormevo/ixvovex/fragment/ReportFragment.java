/*
 * Lets the user pick a date range, an optional staff member and a set of report items, then asks
 * the activity's presenter to load those reports and passes the result back to the activity for
 * display. Tick state lives in requiredReports, keyed by report item name. It is seeded from
 * preferences on a fresh start and restored from saved state otherwise, and checkedItems is
 * rebuilt from it before each query or save. When the staff list is needed, the presenter loads it
 * and calls setUsers. Later it calls showReports with the loaded reports.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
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

import app.adapter.UserAdapter;

import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.ReportListActivity;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.ui.helpers.DateUtils;
import app.ui.helpers.LicenseManager;

import datetime.TimeFormatter;

import app.util2.CrashReporter;

import app.presenter.ReportListPresenter;

import ui.ViewUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportFragment extends DateRangeFragment implements AdapterView.OnItemSelectedListener {

    private ReportListPresenter reportPresenter;
    private ReportListActivity activity;
    private RecyclerView recyclerView;
    private EditText startDateText;
    private EditText endDateText;
    private Spinner userSpinner;
    private Button generateButton;
    /**
     * Flags parallel to reportNames: index i is true when reportItemNames[i] is ticked in
     * requiredReports. queryReport and saveSelection rebuild it each time.
     */
    private boolean[] checkedItems;
    private String[] reportNames;
    /**
     * Item names stored under key 30 of reportItemsByType; preference keys pair index i here with
     * reportNames[i].
     */
    private String[] reportItemNames;
    /**
     * reportItemNames minus the entries removed by buildItemList; the checkbox list shows only
     * these.
     */
    private String[] visibleItems;
    private Map<Integer, String[]> reportItemsByType;
    private List<User> users;
    private User currentUser;
    private User selectedUser;
    /**
     * Set in onCreateView. It is true only for report type 1 when the user holds right (1014, 2),
     * and it decides whether the staff spinner is shown and the staff list is loaded.
     */
    private boolean userSelectable;
    private LicenseManager permissionHelper;
    /**
     * Tick per report item name, shared by the checkbox adapter, the queries and the preference
     * writes.
     */
    private Map<String, Boolean> requiredReports;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; refreshUser and setUsers use it as the default report user.
        currentUser = app.getCurrentUser();
    }

    /**
     * With a selectable user the staff list is loaded and setUsers carries on later. Otherwise a
     * type-1 report without right (1014, 2) is limited to the current user, and every other case
     * passes null as the user. A query only runs here when the activity has a detail pane.
     */
    private void refreshUser() {
        if (userSelectable) {
            reportPresenter.loadStaffList();
        } else {
            if (activity.getReportType() == 1 && !app.hasRight(1014, 2)) {
                selectedUser = currentUser;
                if (activity.hasDetailPane) {
                    queryReport();
                }
            } else {
                selectedUser = null;
                if (activity.hasDetailPane) {
                    queryReport();
                }
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        // Cast before super; a host that is not a ReportListActivity throws ClassCastException
        // here.
        this.activity = (ReportListActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ea_fgt_report, container, false);
        ViewUtil.initToolbar(rootView.findViewById(R.id.toolBar));
        recyclerView = rootView.findViewById(R.id.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);

        startDateText = rootView.findViewById(R.id.startDateText);
        endDateText = rootView.findViewById(R.id.endDateText);
        userSpinner = rootView.findViewById(R.id.staffSpinner);
        Button queryButton = rootView.findViewById(R.id.queryButton);
        generateButton = rootView.findViewById(R.id.batchButton);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        generateButton.setOnClickListener(this);
        userSpinner.setOnItemSelectedListener(this);

        if (activity.getReportType() == 1) {
            generateButton.setText(com.dormevo.ixvovex.R.string.syncReport);
        }
        userSelectable =
                activity.getReportType() == 1 && app.hasRight(1014, 2);
        if (userSelectable) {
            userSpinner.setVisibility(View.VISIBLE);
            if (!app.hasRight(1014, 2)) {
                userSpinner.setOnItemSelectedListener(null);
            }
        } else {
            userSpinner.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter and report tables come from the activity set in onAttach.
        reportPresenter = activity.getPresenter();
        permissionHelper = new LicenseManager(activity);

        reportNames = activity.getReportNames();
        reportItemsByType = activity.getReportItems();
        reportItemNames = reportItemsByType.get(30);

        // A fresh start reads each tick from a preference made of a prefix plus the report name:
        // the staff prefix for type 1, the company prefix otherwise. For example, name X with type
        // 1 reads prefReportStaff_X.
        if (savedInstanceState == null) {
            requiredReports = new HashMap<>();

            // Loops over reportNames but indexes reportItemNames, so reportItemNames must be at
            // least as long.
            for (int i = 0; i < reportNames.length; i++) {
                if (activity.getReportType() == 1) {
                    requiredReports.put(reportItemNames[i],
                            helper.isPreferenceEnabled("prefReportStaff_" + reportNames[i]));
                } else {
                    requiredReports.put(reportItemNames[i],
                            helper.isPreferenceEnabled("prefReportCompany_" + reportNames[i]));
                }
            }

        } else {
            // These keys match those written in onSaveInstanceState.
            selectedUser = savedInstanceState.getParcelable("chooseUser");
            users = savedInstanceState.getParcelableArrayList("userList");
            //noinspection unchecked
            requiredReports = (Map<String, Boolean>)
                    savedInstanceState.getSerializable("requireReportMap");
        }

        buildItemList();
        recyclerView.setAdapter(new ReportItemAdapter(activity));

        startDateText.setText(DateFormats.format(fromDateTime, language, dateFormatPattern));
        endDateText.setText(DateFormats.format(toDateTime, language, dateFormatPattern));
        // The generate button only stays visible when the end-of-day report is enabled.
        if (!helper.isUseEndOfDayReport()) {
            generateButton.setVisibility(View.GONE);
        }

        // Without a saved user list, the user choice is rebuilt through refreshUser. Otherwise the
        // spinner is refilled from the saved list and a query runs at once.
        if (savedInstanceState == null || users == null) {
            refreshUser();
        } else {
            if (userSelectable) {
                userSpinner.setAdapter(new UserAdapter(activity, users));
                int index = AppUtils.indexOfUser(users, selectedUser);
                userSpinner.setSelection(index);
            }
            queryReport();
        }
    }

    /**
     * Copies reportItemNames and removes items by their localized text. Pay-later, online-order
     * and takeout are removed when function codes 1002, 1008 and 1009 report available, the pin
     * item when the purchase type is 0, and the pending-ticket item in every case. remove drops
     * only the first match, and a missing name leaves the list as it is.
     */
    private void buildItemList() {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, reportItemNames);
        if (FunctionPermissionUtil.isFunctionAvailable(1002)) {
            list.remove(getString(R.string.repPayLater));
        }
        if (FunctionPermissionUtil.isFunctionAvailable(1008)) {
            list.remove(getString(R.string.repOnlineOrder));
        }

        if (FunctionPermissionUtil.isFunctionAvailable(1009)) {
            list.remove(getString(R.string.repTakeout));
        }

        if (permissionHelper.getPurchaseType() == 0) {
            list.remove(getString(R.string.repPinNo));
        }

        list.remove(getString(R.string.repPendingTicket));

        visibleItems = list.toArray(new String[list.size()]);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight into users because the spinner adapter is built from that same
        // list.
        selectedUser = users.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("chooseUser", selectedUser);
        // The cast needs users to be an ArrayList or null.
        outState.putParcelableArrayList("userList", (ArrayList<? extends Parcelable>) users);
        outState.putSerializable("requireReportMap", (Serializable) requiredReports);
    }

    @Override
    public void onClick(View v) {
        // super handles its own clicks first. The start field's picker just overwrites
        // fromDateTime, while the end field goes through the range checks in chooseDateRange.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.startDateText) {
            DateTimeHelper.showDateTimePicker(fromDateTime, activity, (date, time) -> {
                fromDateTime = date + " " + time;
                startDateText.setText(DateFormats.format(fromDateTime, language, dateFormatPattern));
            });

        } else if (i == R.id.endDateText) {
            chooseDateRange();

        } else if (i == R.id.queryButton) {
            queryReport();

        } else if (i == R.id.batchButton) {
            saveSelection();

        }
    }

    /**
     * If the start is not after the picked end, the pick is stored as the end. If the start is
     * after it and the start falls on the current date, the start moves back one day and the pick
     * becomes the end. For example, start today 22:00 and pick 06:00 gives start yesterday 22:00
     * and end 06:00. If the start is after the pick on another date, nothing is stored.
     */
    private void chooseDateRange() {
        DateTimeHelper.showDateTimePicker(toDateTime, activity, (date, time) -> {
            String dateTime = date + " " + time;
            if (TimeFormatter.isAfter(fromDateTime, dateTime)) {
                String arriveDate = TimeFormatter.format(fromDateTime, "yyyy-MM-dd");
                if (TimeFormatter.isAfter(fromDateTime, dateTime)) {
                    boolean nextDay = TimeFormatter.isCurrentDate(arriveDate);
                    if (nextDay) {
                        fromDateTime = TimeFormatter.addDays(fromDateTime, -1);
                        startDateText.setText(
                                DateFormats.format(fromDateTime, language, dateFormatPattern));
                        setEndDate(date + " " + time);
                    }
                } else {
                    String leaveDate = date + " " + time;
                    DateTimeHelper.confirmDateRange(leaveDate, fromDateTime, activity,
                            new DateTimeHelper.DialogCallback() {
                                @Override
                                public void onReselect() {
                                    // Reselecting reopens the same picker.
                                    chooseDateRange();
                                }

                                @Override
                                public void onAccept() {
                                    setEndDate(date + " " + time);
                                }
                            });
                }
            } else {
                setEndDate(date + " " + time);
            }
        });
    }

    /**
     * Stores the raw "date time" string and shows its formatted form.
     */
    private void setEndDate(String date) {
        toDateTime = date;
        endDateText.setText(DateFormats.format(toDateTime, language, dateFormatPattern));
    }

    /**
     * Save selection.
     */
    private void saveSelection() {
        // Writes ticks under a shift prefix for type 1 and an end-of-day prefix otherwise. These
        // keys are separate from the staff and company keys that seed requiredReports.
        checkedItems = new boolean[reportNames.length];
        for (int i = 0; i < reportItemNames.length; i++) {
            Boolean checked = requiredReports.get(reportItemNames[i]);
            checkedItems[i] = checked != null && checked;
        }

        for (int i = 0; i < checkedItems.length; i++) {
            if (activity.getReportType() == 1) {
                helper.putBoolean("prefReportShift_" + reportNames[i], checkedItems[i]);
            } else {
                helper.putBoolean("prefReportEndDay_" + reportNames[i], checkedItems[i]);
            }
        }

        Toast.makeText(activity, R.string.msgSelectReportColumn, Toast.LENGTH_LONG).show();
    }

    /**
     * Query Report.
     */
    private void queryReport() {
        // Rebuilt on each query so the presenter gets the current ticks.
        checkedItems = new boolean[reportNames.length];
        for (int i = 0; i < reportItemNames.length; i++) {
            Boolean checked = requiredReports.get(reportItemNames[i]);
            checkedItems[i] = checked != null && checked;
        }

        // check date
        try {
            long days = DateUtils.daysBetween(fromDateTime, toDateTime);
            // Ranges over 365 days get a toast and no load. If the dates fail to parse, the error
            // is recorded and the load still runs.
            if (days > 365) {
                Toast.makeText(activity, R.string.msgReportDateExceed, Toast.LENGTH_LONG)
                        .show();
                return;
            }
        } catch (ParseException e) {
            CrashReporter.recordError(e);
        }

        reportPresenter.loadReports(checkedItems, reportItemsByType, fromDateTime, toDateTime,
                selectedUser);
    }

    /**
     * Called with the loaded staff list. It preselects the current user, fills the spinner, and
     * queries only when a detail pane is shown. selectedUser is set directly here as well as
     * through onItemSelected.
     */
    public void setUsers(List<User> users) {
        this.users = users;
        int index = AppUtils.indexOfUser(users, currentUser);
        selectedUser = users.get(index);
        userSpinner.setAdapter(new UserAdapter(activity, users));
        userSpinner.setSelection(index);
        if (activity.hasDetailPane) {
            queryReport();
        }
    }


    public void showReports(List<Report> reports) {
        // Null only if no query or save has run in this instance, so it is rebuilt from
        // requiredReports.
        if (checkedItems == null) {
            checkedItems = new boolean[reportNames.length];
            for (int i = 0; i < reportItemNames.length; i++) {
                Boolean checked = requiredReports.get(reportItemNames[i]);
                checkedItems[i] = checked != null && checked;
            }
        }

        // Writes to the same staff and company keys that onActivityCreated reads, so the next
        // fresh start restores these ticks.
        for (int i = 0; i < checkedItems.length; i++) {
            if (activity.getReportType() == 1) {
                helper.putBoolean("prefReportStaff_" + reportNames[i], checkedItems[i]);
            } else {
                helper.putBoolean("prefReportCompany_" + reportNames[i], checkedItems[i]);
            }
        }

        activity.showReportFragment(this, reports, fromDateTime, toDateTime);
    }

    /**
     * One checkbox row per visibleItems entry, with ticks kept by item name in requiredReports.
     */
    public class ReportItemAdapter extends RecyclerView.Adapter<ReportItemAdapter.ReportItemHolder> {

        private final LayoutInflater inflater;

        ReportItemAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public ReportItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.ea_item_report, parent, false);
            return new ReportItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ReportItemHolder holder, int position) {
            String item = visibleItems[position];
            holder.label.setText(item);
            // Cleared before setChecked so a recycled row's old listener doesn't write this state
            // under the previous item's name.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(requiredReports.get(item));
            holder.checkBox.setOnCheckedChangeListener((b, checked) -> setItemChecked(item, b, checked));
            holder.itemView.setOnClickListener(new app.adapter.BoundClickListener(holder));
        }

        @Override
        public int getItemCount() {
            return visibleItems.length;
        }

        private void setItemChecked(String item, CompoundButton b, boolean checked) {
            requiredReports.put(item, checked);
        }

        public static class ReportItemHolder extends RecyclerView.ViewHolder {
            public final CheckBox checkBox;
            final TextView label;

            ReportItemHolder(View itemView) {
                super(itemView);
                this.checkBox = itemView.findViewById(R.id.itemCheckBox);
                this.label = itemView.findViewById(R.id.itemLabel);
            }
        }
    }

}
