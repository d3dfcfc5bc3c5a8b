/*
 * Lists inventory checks for a date range, optionally filtered by warehouse and category, inside
 * an IaOpCountActivity host whose presenter does the loading and saving. The lifecycle fills the
 * shared state in order: onAttach keeps the host, onCreate builds the two name lists from the
 * arguments, onCreateView finds the views, and onActivityCreated joins the lists to the spinners
 * and fetches the presenter. Loads start from onResume, reloadChecks or the search button, and
 * their results are handed to onChecksLoaded, which replaces checks and rebuilds the list. The
 * save menu item shows a confirmation dialog, and submit passes the whole current list to the
 * presenter's save.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.dialog.TwoButtonDialog;
import app.order.util.WindowInsetsHelper;
import app.messages.MessageIds;
import app.presenter.InventoryCountTask;
import resources.ResourceIds;
import app.ui.PosFragmentCallback;
import app.ui.helpers.DebouncedClickListener;
import app.util.FormatUtils;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaOpCountActivity;
import com.dormevo.ixvovex.IaOpItemActivity;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public class InventoryCheckFragment2 extends DateRangeFragment2 {

    /**
     * Position 0 of each spinner is the "all" entry added in onCreate, not a real name.
     */
    private Spinner categorySpinner;
    private Spinner warehouseSpinner;

    private IaOpCountActivity countActivity;
    private InventoryCountTask presenter;

    /**
     * Starts as an empty list in onActivityCreated and is replaced wholesale by each load; the
     * adapter and the row click handler read this field when they run, not a copy.
     */
    private List<InventoryCheck> checks;
    private List<String> categoryNames;
    private List<String> warehouseNames;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the name lists from onCreate and the spinners from onCreateView, both of which the
        // fragment lifecycle runs before this method.
        ArrayAdapter<String> adapterWarehouse = new ArrayAdapter<>(countActivity, android.R.layout.simple_spinner_dropdown_item, warehouseNames);
        warehouseSpinner.setAdapter(adapterWarehouse);

        ArrayAdapter<String> adapterCategory = new ArrayAdapter<>(countActivity, android.R.layout.simple_spinner_dropdown_item, categoryNames);
        categorySpinner.setAdapter(adapterCategory);

        // An empty list here makes the save menu show the empty-data toast until a load returns
        // checks.
        checks = new ArrayList<>();
        // The presenter is first set here, so onResume, which runs later, can call it.
        presenter = countActivity.getPresenter();
        pickButton.setOnClickListener(
                new DebouncedClickListener(resources) {
                    @Override
                    protected void onDebouncedClick() {
                        String categoryName = "";
                        // Position 0 is the prepended "all" entry, so it sends an empty string
                        // instead of a name; e.g. warehouses [A, B] become ["All", A, B], and
                        // position 2 sends "B".
                        int categoryPosition = categorySpinner.getSelectedItemPosition();
                        if (categoryPosition != 0) {
                            categoryName = categoryNames.get(categoryPosition);
                        }
                        String warehouseName = "";
                        int warehousePosition = warehouseSpinner.getSelectedItemPosition();
                        if (warehousePosition != 0) {
                            warehouseName = warehouseNames.get(warehousePosition);
                        }
                        presenter.loadInventoryChecks(fromDateTime, toDateTime, categoryName, warehouseName);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not an IaOpCountActivity; every later
        // step relies on this field.
        countActivity = (IaOpCountActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments to be set; with no bundle the next line throws.
        Bundle bundle = getArguments();
        warehouseNames = PosUtils.getFieldNames(bundle.getParcelableArrayList("bundleInventoryWarehouse"));
        // Inserting at index 0 shifts the real names to start at 1, which the search handler
        // relies on; the list from getFieldNames must accept add.
        warehouseNames.add(0, getString(ResourceIds.allWarehouse));

        categoryNames = PosUtils.getFieldNames(bundle.getParcelableArrayList("bundleInventoryCategory"));
        categoryNames.add(0, getString(ResourceIds.allCategory));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutRes.fragment_inventory_check, container, false);
        WindowInsetsHelper.installImeBottomInset(rootView.findViewById(ViewIds.contentLayout));
        categorySpinner = (Spinner) rootView.findViewById(ViewIds.spinnerCategory);
        warehouseSpinner = (Spinner) rootView.findViewById(ViewIds.spinnerWarehouse);
        startEdit = (EditText) rootView.findViewById(ViewIds.startDate);
        endEdit = (EditText) rootView.findViewById(ViewIds.endDate);
        emptyLabel = (TextView) rootView.findViewById(ViewIds.emptyView);

        pickButton = (Button) rootView.findViewById(ViewIds.btnSearch);
        resultList = (RecyclerView) rootView.findViewById(ViewIds.recyclerView);
        // countActivity is already set by onAttach at this point.
        RecyclerLayouts.setupHorizontalList(resultList, countActivity);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call, so its return value is what the menu
        // system sees, even when an item was handled here.
        if (item.getItemId() == ViewIds.menuItems) {
            IaOpItemActivity.start(countActivity, "checkItemFragment");
        } else if (item.getItemId() == ViewIds.menuSave) {
            // Saving is offered only when the last load returned at least one check;
            // PosFragmentCallback is given this fragment for the dialog's response.
            if (!checks.isEmpty()) {
                TwoButtonDialog.showTextAndResource(
                        countActivity,
                        countActivity.getTitle(),
                        ResourceIds.confirmSave,
                        new PosFragmentCallback(this));
            } else {
                Toast.makeText(countActivity, getString(MessageIds.emptyData), Toast.LENGTH_LONG).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes null for both filters, unlike the search button, which passes empty strings for
        // "all"; the date range comes from the base class fields.
        presenter.loadInventoryChecks(fromDateTime, toDateTime, null, null);
    }

    public void reloadChecks() {
        presenter.loadInventoryChecks(fromDateTime, toDateTime, null, null);
    }

    /**
     * Replaces the list with the response data, which must be non-null, since updateList calls
     * isEmpty on it.
     */
    public void onChecksLoaded(ApiResponse<List<InventoryCheck>> response) {
        checks = response.getData();
        updateList();
    }
    private void updateList() {
        if (!checks.isEmpty()) {
            emptyLabel.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            // A new adapter is built on every update rather than notifying the old one; the click
            // handler looks up checks by position at click time.
            BaseRecyclerAdapter adapter = new CheckListAdapter(countActivity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    InventoryCheck check = checks.get(position);
                    presenter.loadOperationItems(check);

                }
            });
            resultList.setAdapter(adapter);
        } else {
            emptyLabel.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);

        }
    }

    // Saves the loaded checks of the given fragment.
    public static void submit(InventoryCheckFragment2 fragment) {
        fragment.submitChecks();
    }

    /**
     * Sends the whole current list, the same one the adapter is showing.
     */
    private void submitChecks() {
        presenter.saveInventoryChecks(checks);
    }

    /**
     * An inner class, so getItemCount and onBindItem read the fragment's current checks field
     * along with its formattedRange, dateFormat and currencyFormat.
     */
    private class CheckListAdapter extends BaseRecyclerAdapter<CheckListAdapter.CheckViewHolder> {

        CheckListAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void onBindItem(CheckViewHolder holder, int position) {
            InventoryCheck check = checks.get(position);
            holder.numberView.setText(check.getNumber());
            holder.dateView.setText(
                    FormatUtils.reformatDateTime(
                            check.getCheckDate(), formattedRange, dateFormat));
            holder.categoryView.setText(check.getCategory());
            holder.locationView.setText(check.getLocation());
            holder.amountView.setText(
                    currencyFormat.format2(check.getAmount()));
            holder.creatorView.setText(check.getCreator());
            // Visibility is set in both branches because a recycled holder may still carry a shown
            // or hidden remark from an earlier row.
            if (check.getRemark() == null || check.getRemark().isEmpty()) {
                holder.remarkView.setVisibility(View.GONE);
            } else {
                holder.remarkView.setVisibility(View.VISIBLE);
                holder.remarkView.setText(check.getRemark());
            }
        }

        @Override
        protected CheckViewHolder onCreateItemViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View rootView = inflater.inflate(LayoutRes.item_inventory_check, parent, false);
            return new CheckViewHolder(rootView);
        }

        @Override
        public int getItemCount() {
            return checks.size();
        }

        /**
         * Caches the row's text views once per inflated row, so binding does not look them up
         * again.
         */
        private static class CheckViewHolder extends RecyclerView.ViewHolder {

            final View rootView;
            final TextView dateView;
            final TextView categoryView;
            final TextView locationView;
            final TextView amountView;
            final TextView creatorView;
            final TextView remarkView;
            final TextView numberView;



            CheckViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                numberView = (TextView) rootView.findViewById(ViewIds.tvNumber);
                dateView = rootView.findViewById(ViewIds.tvDate);
                categoryView = rootView.findViewById(ViewIds.tvCategory);
                amountView = rootView.findViewById(ViewIds.tvAmount);
                creatorView = rootView.findViewById(ViewIds.tvCreator);
                locationView = rootView.findViewById(ViewIds.tvLocation);
                remarkView = rootView.findViewById(ViewIds.tvRemark);

            }
        }
    }
}
