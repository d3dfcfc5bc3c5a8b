/*
 * Shows member gift log records for a chosen date-time range and search text, loaded and deleted
 * through the presenter owned by the hosting MgrMemberGiftRecordActivity. The activity is captured
 * in onAttach and the presenter read from it in onActivityCreated, so every later presenter call
 * depends on that lifecycle order. The date fields open pickers that update fromDateTime and
 * toDateTime, the confirm button reloads with the typed search text, and onResume reloads with the
 * last applied search. Loaded logs arrive through setItems, which toggles the tag strip and
 * rebinds the list; the list and search text survive recreation through the saved-state bundle.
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

import app.adapter.MemberGiftLogAdapter;
import app.dialog.TwoButtonDialog;
import app.presenter.MemberGiftRecordPresenter;
import app.ui.FragmentConfirmRelay;
import app.util.FormatUtils;
import app.order.util.WindowInsetsHelper;

import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MenuResIds;
import com.dormevo.ixvovex.MgrMemberGiftRecordActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import resources.ResourceIds;

public class MemberGiftFragment extends DateRangeFragment {

    /**
     * Current log list; starts empty, is replaced wholesale by setItems and is written to the
     * saved-state bundle under "items".
     */
    private List<MemberGiftLog> gifts;

    private EditText startDateEdit;
    private EditText endDateEdit;
    private EditText searchEdit;

    private LinearLayout tagContainer;
    private FlexboxLayout tagContainerLayout;

    private RecyclerView recyclerView;
    private TextView emptyView;

    private MgrMemberGiftRecordActivity activity;
    private MemberGiftLogAdapter adapter;
    private MemberGiftRecordPresenter presenter;

    /**
     * Search text last applied with the confirm button, not the live contents of searchEdit;
     * reloads in onResume and deletes in deleteRecords use this value.
     */
    private String searchText = "";

    /**
     * Static entry that runs deleteRecords on the given fragment, so a holder of only the fragment
     * reference can trigger deletion for its current range and search.
     */
    public static void onConfirmDelete(MemberGiftFragment fragment) {
        fragment.deleteRecords();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter comes from the activity set in onAttach, which the fragment lifecycle runs
        // before this method.
        presenter = activity.getPresenter();

        startDateEdit.setText(
                FormatUtils.reformatDateTime(fromDateTime, dateFormat, timeFormat));
        endDateEdit.setText(
                FormatUtils.reformatDateTime(toDateTime, dateFormat, timeFormat));
        searchEdit.setText(searchText);

        // Restored logs are pushed back into the list only after recreation; on a first start the
        // list is filled by the load in onResume.
        if (savedInstanceState != null && gifts != null) {
            setItems(gifts);
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrMemberGiftRecordActivity) activity;
    }

    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.startDateEdt) {
            // The start value is stored as picked with no ordering check; only the end picker
            // compares against the start.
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
            // The field is updated before loading so onResume, delete and saved state reuse
            // exactly the searched text.
            searchText = searchEdit.getText().toString();
            presenter.loadGiftLogs(fromDateTime, toDateTime, searchText);
        }
    }

    /**
     * Opens the end picker seeded with toDateTime and hands the picked value to checkDateTimeOrder
     * together with fromDateTime; onValid stores and shows it, while onConfirmed reopens this same
     * picker so the user can choose again.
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

    public void onConfigurationChanged(Configuration _newConfig) {
        super.onConfigurationChanged(_newConfig);

        // Rebinds the current list so the adapter redraws after the configuration change.
        refreshList();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Keys match onSaveInstanceState; without a bundle the list starts empty so refreshList
        // has a non-null list to read.
        if (savedInstanceState != null) {
            searchText = savedInstanceState.getString("searchData");
            gifts = savedInstanceState.getParcelableArrayList("items");
        } else {
            gifts = new ArrayList<>();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuResIds.memberGiftRecord, menu);
        // The cloud export item stays only when the app's right check for these codes passes.
        if (!app.hasRight(1010, 16)) {
            menu.removeItem(ViewIds.menuExportCloud);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragmentMemberGiftRecord, container, false);
        WindowInsetsHelper.installImeBottomInset(view.findViewById(ViewIds.scrollView));
        recyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);

        LinearLayout summaryLayout = (LinearLayout) view.findViewById(ViewIds.summaryLayout);

        TextView goldPerDay = (TextView) view.findViewById(ViewIds.countTv);
        TextView goldPerCent = (TextView) view.findViewById(ViewIds.goldPerCent);
        // The tag strip is rebuilt for every new view so tagContainerLayout points into the
        // current hierarchy before setItems aligns it.
        tagContainer = view.findViewById(ViewIds.tagContainer);
        inflateTagContainer();

        startDateEdit = (EditText) view.findViewById(ViewIds.startDateEdt);
        endDateEdit = (EditText) view.findViewById(ViewIds.endDateEdt);
        searchEdit = (EditText) view.findViewById(ViewIds.searchEdt);
        Button confirmBtn = (Button) view.findViewById(ViewIds.confirmBtn);

        // INVISIBLE hides the summary while keeping its space in the layout.
        summaryLayout.setVisibility(View.INVISIBLE);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        emptyView = (TextView) view.findViewById(ViewIds.emptyView);

        return view;
    }

    private void inflateTagContainer() {
        // Clearing first keeps a single tag layout in the container if this runs again.
        tagContainer.removeAllViews();
        View tagView = LayoutInflater.from(activity).inflate(
                LayoutResIds.tagFlexbox, tagContainer, false);
        tagContainerLayout = tagView.findViewById(ViewIds.tagContainerLayout);
        tagContainer.addView(tagView);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuExportCloud) {
            // The export dialog relays its confirmation back to this fragment; the event is still
            // passed to the superclass afterwards.
            showExportDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, with the current range and last applied
        // search.
        presenter.loadGiftLogs(fromDateTime, toDateTime, searchText);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("searchData", searchText);
        // Saved under the same keys that onCreate reads back.
        outState.putParcelableArrayList("items", (ArrayList) gifts);
    }

    private void deleteRecords() {
        // Deletion is scoped by the same range and search text used for the last load, not by
        // selected rows.
        presenter.deleteGiftLog(fromDateTime, toDateTime, searchText);
    }

    public void setItems(List<MemberGiftLog> gifts) {
        // The passed list is kept by reference and handed to the adapter through refreshList.
        this.gifts = gifts;
        // The tag strip shows only when there are logs; in that case its flex rows are aligned
        // before the list is redrawn.
        if (!this.gifts.isEmpty()) {
            tagContainer.setVisibility(View.VISIBLE);
            FlexboxGravityUtil.alignMultiLineTexts(tagContainerLayout);
        } else {
            tagContainer.setVisibility(View.GONE);
        }
        refreshList();
    }

    private void refreshList() {
        // The adapter is built once and afterwards only given the new list.
        if (adapter == null) {
            adapter = new MemberGiftLogAdapter(activity, gifts);
        } else {
            adapter.setLogs(gifts);
        }
        // Attaching happens only when the RecyclerView is not already showing this adapter, such
        // as the first time or after onCreateView built a new RecyclerView; the scroll listener
        // then realigns the adapter's flex layouts on every scroll.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    adapter.refreshFlexLayouts();
                }
            });
        }
        adapter.notifyDataSetChanged();

        // The empty label mirrors the list content: shown only for zero logs.
        if (!gifts.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showExportDialog() {
        // The title comes from the hosting activity and the confirm action is routed through a
        // FragmentConfirmRelay holding this fragment.
        TwoButtonDialog.showTextAndResource(
                activity, activity.getTitle(), ResourceIds.memberGiftConfirmMessage,
                new FragmentConfirmRelay(this));
    }
}
