/*
 * Shows member reward logs for a date range and a search keyword, with a count and a point total
 * above the list. onCreateView finds the views, onActivityCreated takes the presenter from the
 * host activity and fills the date fields, and onResume asks the presenter to load logs for
 * fromDateTime, toDateTime and keyword. setRewardLogs takes a new list, fills the summary and tag
 * row, and calls refreshList to bind it. The date fields open pickers that write fromDateTime and
 * toDateTime and show them formatted in the two edit texts. An options menu holds a reset item
 * that stays only when the user has right 1010/16.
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

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MemberRewardLogAdapter;

import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.ixvovex.LayoutIds;
import app.resources2.MenuIds;
import com.dormevo.ixvovex.MgrMemberRewardRecordActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.google.android.flexbox.FlexboxLayout;

import dialog.PromptDialog;
import app.presenter.MemberRewardRecordPresenter;
import com.dormevo.ixvovex.StringIds;
import ui.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import androidx.core.view.MenuProvider;

public class MemberRewardRecordFragment extends DateRangeFragment {

    /**
     * Host activity, cast in onAttach; it supplies the presenter and is the context for pickers,
     * dialogs and the adapter.
     */
    private MgrMemberRewardRecordActivity recordActivity;
    private LinearLayout summaryLayout;
    private TextView countText;
    private TextView pointsText;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private MemberRewardRecordPresenter presenter;
    /**
     * Replaced as a whole by setRewardLogs, not changed in place; refreshList calls isEmpty on it,
     * so it must not be null when the list refreshes.
     */
    private List<MemberRewardLog> rewardLogs;
    private MemberRewardLogAdapter rewardAdapter;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private EditText searchEdit;
    /**
     * Search text used by every load; it starts empty and changes only when the search button is
     * pressed, not while the user types.
     */
    private String keyword = "";
    private LinearLayout tagContainer;
    /**
     * Flexbox taken from the layout that initTagView inflates; setRewardLogs aligns its texts when
     * there are logs.
     */
    private FlexboxLayout tagLayout;

    /**
     * Opens the end-date picker seeded with toDateTime, then passes the chosen date and time,
     * joined by a space, with fromDateTime to a confirm dialog. Choosing reselect drops the value
     * and opens this picker again.
     */
    private void showDatePicker() {
        DateTimeHelper.showDateTimePicker(toDateTime, recordActivity,
                new SublimePickerFragment.DateTimeCallback() {
                    @Override
                    public void onDateTimeSet(String date, String time) {
                        final String dateTime = date + " " + time;
                        DateTimeHelper.showConfirmDialog(
                                dateTime,
                                fromDateTime,
                                getRecordActivity(MemberRewardRecordFragment.this),
                                new DateTimeHelper.DialogCallback() {
                                    @Override
                                    public void onReselect() {
                                        openDatePicker(
                                                MemberRewardRecordFragment.this);
                                    }

                                    @Override
                                    public void onConfirm() {
                                        // toDateTime is written only after confirmation, so the
                                        // end field and the next query keep the old value until
                                        // the user confirms.
                                        toDateTime = date + " " + time;
                                        getEndDateEdit(
                                                MemberRewardRecordFragment.this)
                                                .setText(
                                                        DateFormats
                                                                .format(toDateTime,
                                                                        language,
                                                                        dateFormatPattern));

                                    }
                                });
                    }
                });
    }

    /**
     * The dialog is titled with the activity title; confirming runs queryRewards, which reloads
     * with the current dates and keyword.
     */
    private void showResetDialog() {
        Activity activity = recordActivity;
        PromptDialog.showTextResource(activity, activity.getTitle(),
                StringIds.confirmResetMsg, () -> queryRewards());
    }

    /**
     * Clears the container first so a second call does not stack a second flexbox; the inflated
     * layout's title is hidden and only its flexbox is kept in tagLayout.
     */
    private void initTagView() {
        tagContainer.removeAllViews();
        View view = LayoutInflater.from(recordActivity).inflate(LayoutIds.layoutTitleFlexbox, tagContainer, false);
        view.findViewById(ViewIds.tvTitle).setVisibility(View.GONE);

        tagLayout = (FlexboxLayout) view.findViewById(ViewIds.flexboxLayout);
        tagContainer.addView(view);
    }

    private void queryRewards() {
        presenter.loadRewardLogs(fromDateTime, toDateTime, keyword);
    }

    /**
     * The adapter is built on the first call and only given new items after that, so the scroll
     * listener is attached once. refreshFlexLayouts runs on every scroll event.
     */
    private void refreshList() {
        if (rewardAdapter == null) {
            rewardAdapter = new MemberRewardLogAdapter(recordActivity, rewardLogs);
            recyclerView.setAdapter(rewardAdapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    MemberRewardRecordFragment.getRewardAdapter(
                            MemberRewardRecordFragment.this).refreshFlexLayouts();
                }
            });
        } else {
            // Later calls hand over the current list because setRewardLogs swaps in a new list
            // object, which the adapter would not otherwise see.
            rewardAdapter.setLogs(rewardLogs);
        }
        rewardAdapter.notifyDataSetChanged();

        // The empty text depends only on the list; the summary and tag row are toggled separately
        // in setRewardLogs.
        if (!rewardLogs.isEmpty()) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = recordActivity.getPresenter();
        startDateEdit.setText(DateFormats.format(fromDateTime, language, dateFormatPattern));
        endDateEdit.setText(DateFormats.format(toDateTime, language, dateFormatPattern));
        // The provider is bound to the view lifecycle with RESUMED, so the menu items appear only
        // while the fragment's view is resumed.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(MenuIds.memberRewardRecord, menu);
                // Once the reset item is removed, onMenuItemSelected never receives it.
                if (!app.hasRight(1010, 16)) {
                    menu.removeItem(ViewIds.menuReset);
                }
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == ViewIds.menuReset) {
                    showResetDialog();
                    return true;
                }
                // Returning false leaves items this provider does not own to other handlers.
                return false;
            }

            @Override
            public void onMenuClosed(Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }

            @Override
            public void onPrepareMenu(Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        this.recordActivity = (MgrMemberRewardRecordActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();

        // The start date is stored as soon as it is picked, with no confirm step, unlike the end
        // date.
        if (id == ViewIds.etStartDate) {
            DateTimeHelper.showDateTimePicker(fromDateTime, recordActivity,
                    new SublimePickerFragment.DateTimeCallback() {
                        @Override
                        public void onDateTimeSet(String date, String time) {
                            fromDateTime = date + " " + time;
                            getStartDateEdit(
                                    MemberRewardRecordFragment.this)
                                    .setText(
                                            DateFormats
                                                    .format(fromDateTime,
                                                            language,
                                                            dateFormatPattern));
                        }
                    });
        } else if (id == ViewIds.etEndDate) {
            showDatePicker();

        } else if (id == ViewIds.btnSearch) {
            // The keyword is read only here, so later reloads from onResume or reset reuse the
            // last searched text.
            keyword = searchEdit.getText().toString();
            presenter.loadRewardLogs(fromDateTime, toDateTime, keyword);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the current list; refreshList uses recyclerView and emptyText, so onCreateView
        // must have run already.
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty so refreshList has a non-null list before any load arrives.
        rewardLogs = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentMemberRewardRecord, container, false);
        ViewUtil.initView(view.findViewById(ViewIds.contentLayout));

        // init RecyclerView
        recyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView);
        // Only the layout is set here; refreshList attaches the adapter on its first call.
        RecyclerLayouts.setupVerticalList(recyclerView, recordActivity);

        summaryLayout = (LinearLayout) view.findViewById(ViewIds.summaryLayout);

        countText = (TextView) view.findViewById(ViewIds.tvCount);
        pointsText = (TextView) view.findViewById(ViewIds.tvTotal);
        tagContainer = (LinearLayout) view.findViewById(ViewIds.tagContainer);
        // tagContainer must be found before this call, since initTagView inflates into it.
        initTagView();
        startDateEdit = (EditText) view.findViewById(ViewIds.etStartDate);
        endDateEdit = (EditText) view.findViewById(ViewIds.etEndDate);
        searchEdit = (EditText) view.findViewById(ViewIds.etSearch);
        Button searchBtn = (Button) view.findViewById(ViewIds.btnSearch);


        // INVISIBLE rather than GONE keeps the summary's space until setRewardLogs has a non-empty
        // list.
        summaryLayout.setVisibility(View.INVISIBLE);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        emptyText = (TextView) view.findViewById(ViewIds.tvEmpty);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, so returning to the screen refreshes with the current range and
        // keyword.
        presenter.loadRewardLogs(fromDateTime, toDateTime, keyword);
    }

    /**
     * An empty list hides the tag row and the summary, but the list still refreshes to show the
     * empty text. Points add as a double and print raw: rewards of 10 and 2
     * show count "2" and points "12.0".
     */
    public void setRewardLogs(List<MemberRewardLog> rewardLogs) {
        this.rewardLogs = rewardLogs;
        if (!rewardLogs.isEmpty()) {
            tagContainer.setVisibility(View.VISIBLE);
            FlexboxGravityUtil.alignMultiLineTexts(tagLayout);
        } else {
            tagContainer.setVisibility(View.GONE);
        }
        if (!rewardLogs.isEmpty()) {
            double pointSum = 0;
            for (MemberRewardLog log : rewardLogs) {
                pointSum += log.getRewardPoint();
            }
            countText.setText("" + rewardLogs.size());
            summaryLayout.setVisibility(View.VISIBLE);
            pointsText.setText("" + pointSum);
        } else {
            summaryLayout.setVisibility(View.INVISIBLE);
        }
        refreshList();


    }

    /**
     * These static accessors and forwarders let the anonymous callbacks reach this fragment's
     * private fields and methods.
     */
    static EditText getStartDateEdit(MemberRewardRecordFragment fragment) {
        return fragment.startDateEdit;
    }

    static EditText getEndDateEdit(MemberRewardRecordFragment fragment) {
        return fragment.endDateEdit;
    }

    static MgrMemberRewardRecordActivity getRecordActivity(
            MemberRewardRecordFragment fragment) {
        return fragment.recordActivity;
    }

    static MemberRewardLogAdapter getRewardAdapter(MemberRewardRecordFragment fragment) {
        return fragment.rewardAdapter;
    }

    static void openDatePicker(MemberRewardRecordFragment fragment) {
        fragment.showDatePicker();
    }

    static void resetFilterFromMenu(MemberRewardRecordFragment fragment) {
        fragment.showResetDialog();
    }
}
