/*
 * Lists stock-count records for a date range, optionally narrowed by category and warehouse, and
 * lets the user open a record's operation items, open the item screen or apply the whole loaded
 * list. onAttach casts the host activity, onCreate turns the argument bundles into spinner labels,
 * and onCreateView binds the widgets. onActivityCreated then wires the spinners, the query button
 * and the menu, so it must run after both. Every query goes through the activity's presenter, and
 * onChecksLoaded replaces the shared checks list that the click handlers and the row adapter read
 * by position.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaOpCountActivity;
import com.dormevo.ixvovex.IaOpItemActivity;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.R;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.adapter.BaseRecyclerAdapter;

import app.res.ids.StringResIds;

import com.dormevo.ixvovex.fragment.DateFormats;

import dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.SafeClickListener;

import app.presenter.InventoryCountTask;

import resources.ResourceIds;

import ui.ViewUtil;

public class InventoryCheckListFragment extends DateRangeFragment2 {

    /**
     * Host activity, set in onAttach; it supplies the presenter and is the context for adapters,
     * toasts, dialogs and the list layout.
     */
    private IaOpCountActivity iaOpCountActivity;

    private Spinner categorySpinner, warehouseSpinner;
    /**
     * Spinner labels built in onCreate; index 0 of each is an "all" label added there, so a
     * spinner position is also an index into these lists.
     */
    private List<String> categoryNames, warehouseNames;

    private InventoryCountTask checkPresenter;
    /**
     * Starts empty and is replaced as a whole by onChecksLoaded; the adapter, the row click
     * handler and the delete menu read the field when they run, so they see the latest list.
     */
    private List<InventoryCheck> checks;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already created the spinners and onCreate has filled the label lists by
        // the time this runs.
        categorySpinner.setAdapter(
                new ArrayAdapter<>(iaOpCountActivity, android.R.layout.simple_spinner_dropdown_item, categoryNames));

        warehouseSpinner.setAdapter(
                new ArrayAdapter<>(iaOpCountActivity, android.R.layout.simple_spinner_dropdown_item, warehouseNames));

        checks = new ArrayList<>();

        // The presenter is owned by the host activity and is fetched here, so onResume and the
        // button handler rely on this having run.
        checkPresenter = iaOpCountActivity.getPresenter();

        pickButton.setOnClickListener(new SafeClickListener(context) {
            @Override
            protected void onSafeClick() {
                // Position 0 is the "all" label and is sent as an empty string rather than as its
                // text; e.g. arguments [A, B] give labels [all, A, B], and position 2 sends "B".
                String category = "";
                int categoryPosition = categorySpinner.getSelectedItemPosition();
                if (categoryPosition != 0) {
                    category = categoryNames.get(categoryPosition);
                }

                String warehouse = "";
                int warehousePosition = warehouseSpinner.getSelectedItemPosition();
                if (warehousePosition != 0) {
                    warehouse = warehouseNames.get(warehousePosition);
                }

                // fromDateTime and toDateTime are inherited from DateRangeFragment2; the query
                // uses whatever range they hold when the button is pressed.
                checkPresenter.loadInventoryChecks(fromDateTime, toDateTime, category, warehouse);
            }
        });

        // Tied to the view's lifecycle at RESUMED, so the handlers go away with the view and only
        // act while the fragment is resumed.
        requireActivity().addMenuProvider(new MenuProvider() {
            // Passes the whole loaded list to the presenter in one call; it is reached only from
            // the confirmation dialog below.
            private void applyAllChecks() {
                checkPresenter.saveInventoryChecks(checks);
            }

            // Adds no items of its own; it only reacts to the menuAdd and menuDelete ids.
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {

            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menuAdd) {
                    // Opens the item screen, passing the fixed tag "checkItemFragment".
                    IaOpItemActivity.start(iaOpCountActivity, "checkItemFragment");
                } else if (menuItem.getItemId() == R.id.menuDelete) {
                    // Confirmation is asked only when checks are loaded. Confirming deletes the
                    // whole current list in one call.
                    if (!checks.isEmpty()) {
                        PromptDialog.showTextResource(iaOpCountActivity, iaOpCountActivity.getTitle(),
                                ResourceIds.confirmApplyChecks, this::applyAllChecks);
                    } else {
                        Toast.makeText(iaOpCountActivity, getString(StringResIds.noData),
                                Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        iaOpCountActivity = (IaOpCountActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments and both parcelable lists are read without checks, so they must be
        // supplied. Each "all" label is inserted after conversion, shifting every name up by one
        // position.
        warehouseNames = AppUtils.toNameList(args.getParcelableArrayList("bundleInventoryWarehouse"));
        warehouseNames.add(0, getString(ResourceIds.allWarehouses));
        categoryNames = AppUtils.toNameList(args.getParcelableArrayList("bundleInventoryCategory"));
        categoryNames.add(0, getString(ResourceIds.allCategories));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.fragment_inventory_check_list, container, false);

        ViewUtil.initMenuBar(view.findViewById(R.id.menuBar));
        categorySpinner = (Spinner) view.findViewById(R.id.categorySpinner);
        // The warehouse spinner is the view with id functionSpinner in this layout.
        warehouseSpinner = (Spinner) view.findViewById(R.id.functionSpinner);

        // startEdit, endEdit, emptyLabel, pickButton and resultList are inherited fields; they
        // must be assigned here before onActivityCreated uses pickButton.
        startEdit = (EditText) view.findViewById(R.id.startDateView);
        endEdit = (EditText) view.findViewById(R.id.endDateView);
        emptyLabel = (TextView) view.findViewById(R.id.emptyView);
        pickButton = (Button) view.findViewById(R.id.pickButton);

        resultList = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerLayouts.setupVerticalList(resultList, iaOpCountActivity);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads with null category and warehouse, so the spinner choices apply only
        // after the button is pressed again.
        checkPresenter.loadInventoryChecks(fromDateTime, toDateTime, null, null);

    }

    /**
     * Keeps the response's list by reference, then redraws.
     */
    public void onChecksLoaded(ApiResponse<List<InventoryCheck>> response) {
        checks = response.getData();
        updateList();
    }

    /**
     * Reloads with the current date range and no category or warehouse filter, the same query as
     * onResume.
     */
    public void loadChecks() {
        checkPresenter.loadInventoryChecks(fromDateTime, toDateTime, null, null);
    }

    /**
     * A new adapter is attached on each update instead of notifying the old one. Both branches set
     * both views' visibility, so switching between empty and non-empty shows the right one.
     */
    private void updateList() {
        if (!checks.isEmpty()) {
            emptyLabel.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            BaseRecyclerAdapter recyclerAdapter = new InventoryCheckAdapter(iaOpCountActivity);
            recyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter
                    .OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes checks as it is at click time, the same list the
                    // adapter counts.
                    InventoryCheck check = checks.get(position);
                    checkPresenter.loadOperationItems(check);
                }
            });
            resultList.setAdapter(recyclerAdapter);
        } else {
            emptyLabel.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
    }

    private class InventoryCheckAdapter extends
            BaseRecyclerAdapter<InventoryCheckAdapter.CheckViewHolder> {

        InventoryCheckAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public int getItemCount() {
            // Reads the outer checks field, so the count follows onChecksLoaded without the list
            // being passed in.
            return checks.size();
        }

        @Override
        protected CheckViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutIds2.item_inventory_check,
                    parent, false);
            return new CheckViewHolder(view);
        }

        @Override
        protected void onBindItem(CheckViewHolder holder, final int position) {
            final InventoryCheck check = checks.get(position);
            holder.numberView.setText(check.getNumber());
            // The date uses the inherited language and dateFormatPattern; the amount uses the
            // inherited currencyFormat.
            holder.dateView.setText(
                    DateFormats.format(check.getCheckDate(), language, dateFormatPattern));
            holder.categoryView.setText(check.getCategory());
            holder.locationView.setText(check.getLocation());
            holder.amountView.setText(currencyFormat.format(check.getAmount()));
            holder.creatorView.setText(check.getCreator());

            // Visibility is set in both branches because holders are recycled: a holder hidden for
            // an empty remark would otherwise stay hidden when reused for a row that has one.
            if (check.getRemark() == null || check.getRemark().isEmpty()) {
                holder.remarkView.setVisibility(View.GONE);
            } else {
                holder.remarkView.setVisibility(View.VISIBLE);
                holder.remarkView.setText(check.getRemark());
            }
        }

        /**
         * Looks up the row's text views once per inflated row so binding does not search for them
         * again.
         */
        private static class CheckViewHolder extends RecyclerView.ViewHolder {

            final View rootView;
            final TextView numberView;
            final TextView dateView;
            final TextView categoryView;
            final TextView locationView;
            final TextView amountView;
            final TextView creatorView;
            final TextView remarkView;

            CheckViewHolder(View v) {
                super(v);
                rootView = v;
                numberView = (TextView) v.findViewById(R.id.numberView);
                dateView = (TextView) v.findViewById(R.id.checkDateView);
                categoryView = (TextView) v.findViewById(R.id.categoryView);
                amountView = (TextView) v.findViewById(R.id.amountView);
                creatorView = (TextView) v.findViewById(R.id.creatorView);
                // The location text goes into the view with id warehouseView.
                locationView = (TextView) v.findViewById(R.id.warehouseView);
                remarkView = (TextView) v.findViewById(R.id.remarkView);
            }
        }
    }

}
