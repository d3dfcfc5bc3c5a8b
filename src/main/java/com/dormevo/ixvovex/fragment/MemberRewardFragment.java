/*
 * Shows member reward logs for a date range and keyword, with a count and a point total. A user
 * with the needed right can delete the logs matching the last search. The presenter comes from the
 * host activity and loads logs on each resume and on search. It reports back through showLogs,
 * which updates the header, summary and list. Delete goes through a two-button dialog whose relay
 * calls the static onDeleteConfirmed, and both load and delete read the shared date fields and
 * last searched keyword.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.res.Configuration;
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

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MenuResIds;
import com.dormevo.ixvovex.MgrMemberRewardRecordActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import app.adapter.MemberRewardLogAdapter;
import app.dialog.TwoButtonDialog;
import app.order.util.WindowInsetsHelper;
import app.presenter.MemberRewardRecordPresenter;
import app.ui.FragmentConfirmRelayI0;
import app.util.FormatUtils;
import app.res.ids.StringResIds;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class MemberRewardFragment extends DateRangeFragment {

    private MemberRewardRecordPresenter presenter;
    private List<MemberRewardLog> logs;
    private RecyclerView logRecycler;
    private MemberRewardLogAdapter adapter;
    private LinearLayout summaryLayout;
    private TextView countView;
    private TextView totalPointsView;
    private LinearLayout headerContainer;
    private FlexboxLayout headerFlexbox;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private EditText keywordEdit;
    /**
     * Keyword of the last search; reloads on resume and deletes use it, not the text currently in
     * keywordEdit.
     */
    private String lastKeyword = "";
    private TextView emptyView;
    private MgrMemberRewardRecordActivity activity;

    // Called by the delete confirmation dialog
    public static void onDeleteConfirmed(MemberRewardFragment fragment) {
        // Uses the current date range but the keyword from the last search, so a typed but
        // unsearched keyword is not applied.
        fragment.deleteRewardLogs();
    }

    /**
     * Opens the end picker at the current end value and passes the pick with the start to
     * checkDateTimeOrder. onConfirmed reopens this same picker for another try. onValid is the
     * only path that stores the new end and shows it in the configured formats.
     */
    private void showToDatePicker() {
        DateTimeHelper.showDatePicker(toDateTime, activity, new SublimeDateTimeFragment.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(String date, String time) {
                String dateTime = date + " " + time;
                DateTimeHelper.checkDateTimeOrder(dateTime, fromDateTime, activity, new DateTimeHelper.ConfirmationCallback() {
                    @Override
                    public void onConfirmed() {
                        showToDatePicker();
                    }

                    @Override
                    public void onValid() {
                        toDateTime = date + " " + time;
                        endDateEdit.setText(FormatUtils.reformatDateTime(toDateTime, dateFormat, timeFormat));
                    }
                });
            }
        });
    }

    /**
     * Clears the container first so each onCreateView adds exactly one header. It then hides the
     * header's extra column and keeps the flexbox that showLogs aligns.
     */
    private void setupHeader() {
        headerContainer.removeAllViews();
        View inflate = LayoutInflater.from(activity).inflate(LayoutResIds.header_member_reward, headerContainer, false);
        inflate.findViewById(ResourceIds.header_extra_column).setVisibility(View.GONE);

        headerFlexbox = inflate.findViewById(ResourceIds.header_flexbox);
        headerContainer.addView(inflate);
    }

    private void deleteRewardLogs() {
        presenter.deleteRewardLog(fromDateTime, toDateTime, lastKeyword);
    }

    /**
     * Creates the adapter and scroll listener only on the first call; later calls hand the new
     * list to the same adapter. Both paths end with a full refresh and show the empty view only
     * when the list is empty.
     */
    private void updateLogList() {
        if (adapter == null) {
            adapter = new MemberRewardLogAdapter(activity, logs);
            logRecycler.setAdapter(adapter);
            logRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Each scroll step asks the adapter to refresh its flex layouts.
                    adapter.refreshFlexLayouts();
                }
            });
        } else {
            adapter.setLogs(logs);
        }
        adapter.notifyDataSetChanged();
        if (!logs.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showConfirmDialog() {
        MgrMemberRewardRecordActivity mgrMemberRewardRecordActivity = activity;
        // The dialog title is the activity title and the message is the delete confirmation text;
        // the relay gets this fragment.
        TwoButtonDialog.showTextAndResource(mgrMemberRewardRecordActivity, mgrMemberRewardRecordActivity.getTitle(), StringResIds.msg_confirm_delete, new FragmentConfirmRelayI0(this));
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The presenter is taken from the activity here, before onResume uses it, and both date
        // fields show the base class range in its formats.
        presenter = activity.getPresenter();
        startDateEdit.setText(FormatUtils.reformatDateTime(fromDateTime, dateFormat, timeFormat));
        endDateEdit.setText(FormatUtils.reformatDateTime(toDateTime, dateFormat, timeFormat));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrMemberRewardRecordActivity) activity;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The start pick is stored as is; only the end pick is checked against the other date.
        if (id == ResourceIds.start_date) {
            DateTimeHelper.showDatePicker(fromDateTime, activity, new SublimeDateTimeFragment.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    fromDateTime = date + " " + time;
                    startDateEdit.setText(FormatUtils.reformatDateTime(fromDateTime, dateFormat, timeFormat));
                }
            });
        } else if (id == ResourceIds.end_date) {
            showToDatePicker();
        } else if (id == ResourceIds.btn_search) {
            // The keyword is captured only here, so later reloads and deletes repeat this search.
            lastKeyword = keywordEdit.getText().toString();
            presenter.loadRewardLogs(fromDateTime, toDateTime, lastKeyword);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rebinds the list so the rows follow the new configuration.
        updateLogList();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        logs = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuResIds.menu_member_reward, menu);
        // Without right (1010, 16) the delete-all item is removed, so the menu offers no way to
        // reach showConfirmDialog.
        if (!app.hasRight(1010, 16)) {
            menu.removeItem(ResourceIds.menu_delete_all);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(
                LayoutResIds.fragment_member_reward,
                viewGroup,
                false);
        WindowInsetsHelper.installImeBottomInset(inflate.findViewById(ResourceIds.root_layout));
        logRecycler = inflate.findViewById(ResourceIds.recycler_view);
        RecyclerLayouts.setupHorizontalList(logRecycler, activity);
        summaryLayout = inflate.findViewById(ResourceIds.summary_layout);
        countView = inflate.findViewById(ResourceIds.count_value);
        totalPointsView = inflate.findViewById(ResourceIds.total_value);
        headerContainer = inflate.findViewById(ResourceIds.header_container);
        setupHeader();
        startDateEdit = inflate.findViewById(ResourceIds.start_date);
        endDateEdit = inflate.findViewById(ResourceIds.end_date);
        keywordEdit = inflate.findViewById(ResourceIds.keyword);
        Button button = inflate.findViewById(ResourceIds.btn_search);
        // The summary starts invisible, not gone, so it keeps its space until showLogs fills it.
        summaryLayout.setVisibility(View.INVISIBLE);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        button.setOnClickListener(this);
        emptyView = inflate.findViewById(ResourceIds.empty_view);
        return inflate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == ResourceIds.menu_delete_all) {
            showConfirmDialog();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume with the last searched keyword, which is empty until the first
        // search.
        presenter.loadRewardLogs(fromDateTime, toDateTime, lastKeyword);
    }

    /**
     * Presenter callback. An empty result hides the header and the summary but leaves the summary
     * texts as they were.
     */
    public void showLogs(List<MemberRewardLog> list) {
        logs = list;
        if (!list.isEmpty()) {
            headerContainer.setVisibility(View.VISIBLE);
            // Header texts are aligned only when there is data to show.
            FlexboxGravityUtil.alignMultiLineTexts(headerFlexbox);
        } else {
            headerContainer.setVisibility(View.GONE);
        }

        // Example: two logs with 10 and 5 points show count "2" and total "15.0", since the double
        // total is turned into text by concatenation.
        if (!list.isEmpty()) {
            double totalPoints = 0.0;
            for (MemberRewardLog next : list) {
                totalPoints += next.getRewardPoint();
            }

            countView.setText(list.size() + "");
            summaryLayout.setVisibility(View.VISIBLE);
            totalPointsView.setText(totalPoints + "");
        } else {
            summaryLayout.setVisibility(View.INVISIBLE);
        }
        // updateLogList reads the logs field assigned at the top, so it must come after that
        // assignment.
        updateLogList();
    }
}
