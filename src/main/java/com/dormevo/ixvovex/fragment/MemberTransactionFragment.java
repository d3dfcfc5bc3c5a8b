/*
 * Lists orders for a chosen date-time range and search text, with a count and summed total above
 * the list. The host activity supplies the presenter. The fragment asks it to load on resume, on
 * the search button, after the confirm dialog, or through requestOrders, each time passing the
 * inherited fromDateTime and toDateTime and the last submitted search text. Results come in
 * through setOrders, which updates the summary, chips and list. The two pickers overwrite the
 * range; only the end picker checks it against the start.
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

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.LayoutIds;
import app.resources2.MenuIds;
import com.dormevo.ixvovex.MgrMemberTransactionActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.SublimePickerFragment.DateTimeCallback;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.DateTimeHelper.ConfirmationCallback;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.google.android.flexbox.FlexboxLayout;

import app.adapter.OrderAdapter;
import com.dormevo.ixvovex.StringIds;
import com.dormevo.ixvovex.fragment.DateFormats;
import dialog.PromptDialog;
import app.presenter.MemberTransactionLoader;
import ui.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberTransactionFragment extends DateRangeFragment {


    /**
     * Taken from the host in onActivityCreated, so it is null before then; onResume runs later and
     * relies on it.
     */
    private MemberTransactionLoader presenter;
    /**
     * Set in onAttach by casting the host, so this fragment can only attach to an
     * MgrMemberTransactionActivity; any other host throws ClassCastException.
     */
    private MgrMemberTransactionActivity activity;

    private RecyclerView recyclerView;
    private OrderAdapter adapter;
    /**
     * Created empty in onActivityCreated and replaced by each setOrders call; refreshList hands it
     * to the adapter.
     */
    private List<Order> orders;

    private LinearLayout summaryLayout;
    private TextView countText;
    private TextView totalText;
    private LinearLayout chipContainer;
    private FlexboxLayout chipLayout;
    private EditText fromDateInput;
    private EditText toDateInput;
    private EditText searchInput;
    private TextView emptyView;
    /**
     * Starts empty and changes only when the search button is pressed, so text typed but not
     * submitted is not used by later loads.
     */
    private String searchText = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.fragmentMemberTransaction, container, false);
        ViewUtil.applyInsets(v.findViewById(ViewIds.contentView));
        recyclerView = v.findViewById(ViewIds.recyclerView);
        // activity is already set here because onAttach runs before onCreateView.
        RecyclerLayouts.setupVerticalList(recyclerView, activity);

        summaryLayout = v.findViewById(ViewIds.layoutSummary);
        countText = v.findViewById(ViewIds.tvCount);
        totalText = v.findViewById(ViewIds.tvTotal);
        chipContainer = v.findViewById(ViewIds.layoutChips);
        setupChipLayout();

        fromDateInput = v.findViewById(ViewIds.etFromDate);
        toDateInput = v.findViewById(ViewIds.etToDate);
        searchInput = v.findViewById(ViewIds.etSearch);
        Button searchBtn = v.findViewById(ViewIds.btnSearch);

        // INVISIBLE keeps the summary's space in the layout until a non-empty result arrives.
        summaryLayout.setVisibility(View.INVISIBLE);

        // set onclick listener
        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        emptyView = v.findViewById(ViewIds.emptyView);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = activity.getPresenter();
        // The views exist by now, so the range restored or defaulted in onCreate can be shown
        // formatted in the two date fields.
        fromDateInput.setText(DateFormats.format(fromDateTime, language, dateFormatPattern));
        toDateInput.setText(DateFormats.format(toDateTime, language, dateFormatPattern));
        orders = new ArrayList<>();

        // Bound to the view lifecycle and the RESUMED state, so the menu is present only while the
        // view is resumed and is removed along with the view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public boolean onMenuItemSelected(
                    @NonNull MenuItem item) {
                if (item.getItemId() == ViewIds.menuConfirmAction) {
                    showConfirmDialog();
                    return true;
                }
                return false;
            }

            @Override
            public void onCreateMenu(
                    @NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(MenuIds.memberTransaction, menu);
                // The confirm item is kept only when app.hasRight(1010, 16) returns true;
                // otherwise it is removed right after inflation.
                boolean isAllowed = app.hasRight(1010, 16);
                if (!isAllowed) {
                    menu.removeItem(ViewIds.menuConfirmAction);
                }
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    private void showConfirmDialog() {
        // On confirmation the dialog calls loadOrders, which reloads with the current range and
        // search text.
        PromptDialog.showTextResource(activity, activity.getTitle(), StringIds.confirmMessage, this::loadOrders);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including on return from another screen, using the current
        // range and the last submitted search text.
        presenter.loadOrders(fromDateTime, toDateTime, searchText);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrMemberTransactionActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == ViewIds.etFromDate) {
            DateTimeHelper.showDateTimePicker(fromDateTime, activity, new DateTimeCallback() {
                @Override
                public void onDateTimeSet(String date, String time) {
                    // The date and time strings are joined with one space; unlike the end picker,
                    // no order check is made against the other bound.
                    fromDateTime = date + " " + time;
                    fromDateInput.setText(DateFormats.format(fromDateTime, language, dateFormatPattern));
                }
            });
        } else if (id == ViewIds.etToDate) {
            showDateRangePicker();
        } else if (id == ViewIds.btnSearch) {
            // The search text is captured only here; tapping a date field opens a picker instead
            // of loading.
            searchText = searchInput.getText().toString();
            presenter.loadOrders(fromDateTime, toDateTime, searchText);
        }
    }

    /**
     * Opens the end picker at the current end value and checks the chosen value against the start
     * before keeping it.
     */
    private void showDateRangePicker() {
        DateTimeHelper.showDateTimePicker(toDateTime, activity, new DateTimeCallback() {
            @Override
            public void onDateTimeSet(String date, String time) {
                String dateTime = date + " " + time;
                DateTimeHelper.checkDateTimeOrder(dateTime, fromDateTime, activity, new ConfirmationCallback() {
                    @Override
                    public void onConfirmed() {
                        // When checkDateTimeOrder calls onConfirmed, the picker opens again and
                        // toDateTime keeps its old value.
                        showDateRangePicker();

                    }

                    @Override
                    public void onValid() {
                        // Only the onValid path stores the new end and shows it formatted.
                        toDateTime = date + " " + time;
                        toDateInput.setText(DateFormats.format(toDateTime, language, dateFormatPattern));

                    }
                });
            }
        });
    }

    /**
     * Clears the container first so a second call does not stack chip groups; the group's title is
     * hidden and its flexbox is kept in chipLayout for setOrders.
     */
    private void setupChipLayout() {
        chipContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View chipsView = inflater.inflate(LayoutIds.chipGroup, chipContainer, false);
        chipsView.findViewById(ViewIds.chipTitle).setVisibility(View.GONE);
        chipLayout = chipsView.findViewById(ViewIds.flexbox);
        chipContainer.addView(chipsView);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the list after a configuration change so the rows are redrawn for the new
        // configuration.
        refreshList();
    }

    /**
     * orders must not be null; an empty list hides the chips and the summary, and refreshList then
     * shows the empty view.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
        if (!orders.isEmpty()) {
            chipContainer.setVisibility(View.VISIBLE);
            FlexboxGravityUtil.alignMultiLineTexts(chipLayout);
        } else {
            chipContainer.setVisibility(View.GONE);
        }

        if (!orders.isEmpty()) {
            // For example, amounts 12.5 and 7.5 give a count of "2" and a total of 20.0, which is
            // passed through currencyFormat.
            double total = 0.0;
            for (Order order : orders) {
                total += order.getAmount();
            }
            countText.setText(orders.size() + "");
            summaryLayout.setVisibility(View.VISIBLE);
            totalText.setText(currencyFormat.format(total));
        } else {
            summaryLayout.setVisibility(View.INVISIBLE);
        }
        refreshList();
    }

    /**
     * Static entry point that lets a caller holding the fragment trigger a reload with its current
     * range and search text.
     */
    public static void requestOrders(MemberTransactionFragment fragment) {
        fragment.loadOrders();
    }

    private void loadOrders() {
        presenter.loadOrders(fromDateTime, toDateTime, searchText);
    }

    /**
     * The first call creates the adapter and a scroll listener; later calls swap the list into the
     * existing adapter and redraw every row.
     */
    private void refreshList() {
        // adapter is null until the first call, which can come from setOrders or from
        // onConfigurationChanged.
        if (adapter == null) {
            adapter = new OrderAdapter(activity, orders);
            recyclerView.setAdapter(adapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Fires on every scroll event, however small; refreshFlexLayouts gets no position
                    // information.
                    adapter.refreshFlexLayouts();
                }
            });
        } else {
            adapter.setOrders(orders);
            adapter.notifyDataSetChanged();
        }
        // The empty view is shown exactly when the list has no orders.
        if (!orders.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
