/*
 * Shows member gift log entries for a date range and a search text, with date pickers, a search
 * button and a refresh menu that appears only with the right permission. The host activity
 * supplies the presenter; search and onResume ask it for logs, and setGifts applies a list by
 * storing it, showing or hiding the tag area and refreshing the rows. The date fields are
 * inherited; the start picker sets fromDateTime directly, while the end picker passes its value
 * through a check against fromDateTime first. The search text and current list are saved in
 * onSaveInstanceState, restored in onCreate and shown again in onActivityCreated.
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

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.MgrMemberGiftRecordActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.google.android.flexbox.FlexboxLayout;

import app.adapter.MemberGiftLogAdapter;

import com.dormevo.ixvovex.fragment.DateFormats;

import dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

import app.presenter.MemberGiftRecordPresenter;

import resources.ResourceIds;

import ui.ViewUtil;

public class MemberGiftRecordFragment extends DateRangeFragment {

    /**
     * Restored from the saved state in onCreate or started empty there; replaced by setGifts and
     * handed to the adapter.
     */
    private List<MemberGiftLog> gifts;
    private MgrMemberGiftRecordActivity activity;
    private MemberGiftRecordPresenter giftPresenter;
    private EditText startDateView;
    private EditText endDateView;
    private EditText searchView;
    /**
     * Last submitted search text; it starts empty, changes only when the search button is pressed
     * and is kept across recreation through the saved state.
     */
    private String searchData = "";

    private RecyclerView giftRecyclerView;
    /**
     * Null until refreshGiftList first runs for the current view; onCreateView resets it so each
     * new view gets its own adapter.
     */
    private MemberGiftLogAdapter giftAdapter;

    private TextView emptyView;

    private LinearLayout tagContainer;
    private FlexboxLayout tagsLayout;

    /**
     * Opens the end picker seeded with toDateTime. The chosen value is passed to
     * DateTimeHelper.checkEndDate with fromDateTime, and toDateTime changes only in onConfirm.
     */
    private void showEndDatePicker() {
        SublimePickerFragment.DateTimeCallback callBack =
                new SublimePickerFragment.DateTimeCallback() {

                    @Override
                    public void onDateTimeSet(String date, String time) {
                        // Date and time are joined with one space, the same format the start
                        // picker builds for fromDateTime.
                        String selectedDateTime = date + " " + time;
                        DateTimeHelper.DialogCallback cancelCallback =
                                new DateTimeHelper.DialogCallback() {
                                    // Each cancel opens a fresh picker seeded with the old
                                    // toDateTime, because it has not been changed at that point.
                                    @Override
                                    public void onCancel() {
                                        // if the dialog is cancelled, bring back the date picker
                                        showEndDatePicker();
                                    }

                                    @Override
                                    public void onConfirm() {
                                        toDateTime =
                                                date + " " + time;
                                        endDateView.setText(DateFormats.format(
                                                toDateTime, language, dateFormatPattern));
                                    }
                                };

                        DateTimeHelper.checkEndDate(selectedDateTime, fromDateTime,
                                activity, cancelCallback);
                    }
                };
        DateTimeHelper.showDateTimePicker(toDateTime, activity, callBack);
    }

    /**
     * Replaces any earlier tag view with a fresh layout_tags view and keeps its FlexboxLayout in
     * tagsLayout for setGifts to align; onCreateView calls it once per view.
     */
    private void renderTags() {
        tagContainer.removeAllViews();
        View tagView = LayoutInflater.from(activity).inflate(LayoutIds2.layout_tags, tagContainer, false);
        tagsLayout = (FlexboxLayout) tagView.findViewById(R.id.tagLayout);
        tagContainer.addView(tagView);
    }

    /**
     * The Refresh menu uses deleteGiftLog after confirmation, while search and resume use
     * loadGiftLogs.
     */
    private void loadGifts() {
        giftPresenter.deleteGiftLog(fromDateTime, toDateTime, searchData);
    }

    private void confirmReload() {
        // loadGifts is passed as the dialog's confirm action.
        PromptDialog.showTextResource(activity, activity.getTitle(),
                ResourceIds.confirmRefreshGifts, this::loadGifts);
    }

    /**
     * The adapter is created once per view and reused afterwards. The scroll listener is attached only when
     * the adapter is first created, so it is never added twice.
     */
    private void refreshGiftList() {
        if (giftAdapter == null) {
            giftAdapter = new MemberGiftLogAdapter(activity, gifts);
            giftRecyclerView.setAdapter(giftAdapter);
            // Attach OnScrollListener for the RecyclerView
            giftRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    giftAdapter.refreshFlexLayouts();
                }
            });
        } else {
            // Later calls only swap the list into the existing adapter; notifyDataSetChanged below
            // then redraws every row in both cases.
            giftAdapter.setLogs(gifts);
        }
        giftAdapter.notifyDataSetChanged();

        // Only the empty label changes here; the recycler itself stays visible.
        if (!gifts.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onResume and the search button use the presenter, so it must be set before they run.
        giftPresenter = activity.getPresenter();

        startDateView.setText(DateFormats.format(fromDateTime, language, dateFormatPattern));
        endDateView.setText(DateFormats.format(toDateTime, language, dateFormatPattern));
        searchView.setText(searchData);

        // The restored list is shown at once only after recreation; it can be null when the saved
        // state had no "items" entry, so it is checked first.
        if (savedInstanceState != null) {
            if (gifts != null) {
                setGifts(gifts);
            }
        }

        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                // Refresh stays only when app.hasRight(1010, 16) is true; otherwise the item is
                // removed right after inflation.
                menuInflater.inflate(R.menu.refresh, menu);
                if (!app.hasRight(1010, 16)) {
                    menu.removeItem(R.id.menuRefresh);
                }
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menuRefresh) {
                    confirmReload();
                    // Returning true marks the refresh item as handled; other items return false.
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrMemberGiftRecordActivity) activity;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The start value is accepted as picked, with no check against toDateTime, unlike the end
        // value.
        if (id == R.id.startDateView) {
            SublimePickerFragment.DateTimeCallback callBack =
                    new SublimePickerFragment.DateTimeCallback() {
                        @Override
                        public void onDateTimeSet(String date, String time) {
                            fromDateTime = date + " " + time;
                            startDateView.setText(
                                    DateFormats.format(fromDateTime, language,
                                            dateFormatPattern));

                        }
                    };
            DateTimeHelper.showDateTimePicker(fromDateTime,
                    activity, callBack);
        } else if (id == R.id.endDateView) {
            showEndDatePicker();

        } else if (id == R.id.searchButton) {
            // The text is stored before loading, so onResume, the refresh action and the saved
            // state all use it later.
            searchData = searchView.getText().toString();
            giftPresenter.loadGiftLogs(fromDateTime, toDateTime, searchData);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rebinds the current list so the rows redraw for the new configuration, creating the
        // adapter if none exists yet.
        refreshGiftList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the saved search text and list; without saved state the list starts empty
            // so refreshGiftList can call isEmpty on it.
            searchData = savedInstanceState.getString("searchData");
            gifts = savedInstanceState.getParcelableArrayList("items");
        } else {
            gifts = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds2.fragment_member_gift_record, container, false);
        ViewUtil.initMenuBar(view.findViewById(R.id.menuBar));

        giftRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A new RecyclerView has no adapter, so the old one is dropped and refreshGiftList builds
        // and attaches a fresh one.
        giftAdapter = null;
        RecyclerLayouts.setupVerticalList(giftRecyclerView, activity);

        LinearLayout filterLayout = (LinearLayout) view.findViewById(R.id.filterLayout);
        TextView searchTextView = (TextView) view.findViewById(R.id.searchTextView);
        TextView amountTextView = (TextView) view.findViewById(R.id.amountView);
        tagContainer = (LinearLayout) view.findViewById(R.id.tagContainer);
        renderTags();
        startDateView = (EditText) view.findViewById(R.id.startDateView);
        endDateView = (EditText) view.findViewById(R.id.endDateView);
        searchView = (EditText) view.findViewById(R.id.searchView);
        Button searchButton = (Button) view.findViewById(R.id.searchButton);

        // hide the filter layout
        filterLayout.setVisibility(View.INVISIBLE);

        // onClick handles all three views and chooses the action by view id.
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.emptyView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads with the stored date range and search text.
        giftPresenter.loadGiftLogs(fromDateTime, toDateTime, searchData);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("searchData", searchData);
        // The cast expects gifts to be an ArrayList, as onCreate creates or restores it, so
        // setGifts must also receive an ArrayList.
        bundle.putParcelableArrayList("items", (ArrayList) gifts);
    }

    /**
     * Tags are shown and realigned only when the list has entries; the rows are refreshed in both
     * cases.
     */
    public void setGifts(List<MemberGiftLog> gifts) {
        this.gifts = gifts;
        if (!gifts.isEmpty()) {
            tagContainer.setVisibility(View.VISIBLE);
            FlexboxGravityUtil.alignMultiLineTexts(tagsLayout);
        } else {
            tagContainer.setVisibility(View.GONE);
        }
        refreshGiftList();
    }
}
