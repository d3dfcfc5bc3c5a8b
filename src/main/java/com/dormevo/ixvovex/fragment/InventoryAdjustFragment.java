/*
 * Lists inventory adjustments for a chosen date range and warehouse, and lets the user open one,
 * start a new one or submit the whole loaded list after a confirmation. The host activity, cast in
 * onAttach, supplies the presenter. The fragment asks the presenter to load adjustments, and the
 * presenter hands results back through onAdjustsLoaded, which stores them and rebuilds the
 * RecyclerView adapter. Warehouse names come from the fragment arguments in onCreate with an "all"
 * label put in front, so spinner positions run one ahead of the argument list. Views are bound in
 * onCreateView, and onActivityCreated then wires the spinner, search button and menu provider to
 * them.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaOpAdjustActivity;
import com.dormevo.ixvovex.IaOpItemActivity;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ResourceIds;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.adapter.BaseRecyclerAdapter;
import app.util.SafeClickListener;
import dialog.PromptDialog;
import app.presenter.InventoryAdjustPresenter;
import posres.PosStrings;
import app.common.CommonStrings;
import ui.ViewUtil;

import java.util.List;

public class InventoryAdjustFragment extends DateRangeFragment2 {

    /**
     * Set in onAttach by a cast, so attaching this fragment to any other activity type throws
     * ClassCastException.
     */
    private IaOpAdjustActivity activity;
    private Spinner warehouseSpinner;

    private InventoryAdjustPresenter presenter;
    /**
     * Index 0 holds the "all" label, and later entries line up one-to-one with spinner positions
     * because the spinner adapter is backed by this same list.
     */
    private List<String> warehouseList;

    /**
     * Stays null until the first onAdjustsLoaded call. refreshList and the adapter read it
     * directly, while the delete menu action checks for null itself.
     */
    private List<InventoryAdjust> adjusts;

    /**
     * Builds a fresh adapter on every load. A click position indexes adjusts directly, which works
     * because the adapter reads its rows from the same list.
     */
    private void refreshList() {
        if (!adjusts.isEmpty()) {
            emptyLabel.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);

            InventoryAdjustAdapter itemAdapter = new InventoryAdjustAdapter(activity);
            itemAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    InventoryAdjust adjust = adjusts.get(position);
                    // Only asks the presenter for the tapped adjustment's items; showing them is
                    // up to the presenter.
                    presenter.loadOperationItems(adjust);
                }
            });
            resultList.setAdapter(itemAdapter);
        } else {
            emptyLabel.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onCreate having already filled warehouseList, which the fragment lifecycle
        // ensures happens before onActivityCreated.
        ArrayAdapter<String> warehouseAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, warehouseList);
        warehouseSpinner.setAdapter(warehouseAdapter);

        // The presenter is fetched here, and onResume can use it because onResume runs after
        // onActivityCreated.
        presenter = activity.getPresenter();

        pickButton.setOnClickListener(new SafeClickListener(resources) {
            @Override
            protected void onSafeClick() {
                int position = warehouseSpinner.getSelectedItemPosition();
                // Position 0 is the "all warehouses" entry
                if (position == 0) {
                    // Passes an empty warehouse string for the "all" entry, whereas onResume and
                    // reload pass null. How each value is read is up to the presenter.
                    presenter.loadAdjustments(fromDateTime, toDateTime, "");
                } else {
                    // Position maps straight into warehouseList. For example, with arguments [A,
                    // B] the list is [all, A, B], so position 2 loads B.
                    String warehouse = warehouseList.get(position);
                    presenter.loadAdjustments(fromDateTime, toDateTime, warehouse);
                }
            }
        });

        // Bound to the view lifecycle and active only while RESUMED. onCreateMenu adds no items,
        // so this provider only reacts to the menuAdd and menuDelete ids.
        requireActivity().addMenuProvider(
                new MenuProvider() {
                    @Override
                    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {

                    }

                    @Override
                    public boolean onMenuItemSelected(MenuItem menuItem) {
                        // Opens the item activity with a fixed fragment tag string to create a new
                        // adjustment.
                        if (menuItem.getItemId() == ResourceIds.menuAdd) {
                            IaOpItemActivity.start(activity, "adjustItemFragment");
                        } else if (menuItem.getItemId() == ResourceIds.menuDelete) {
                            // Guards against both no load yet (null) and an empty result before
                            // offering the confirmation.
                            if (adjusts == null || adjusts.isEmpty()) {
                                Toast.makeText(activity, CommonStrings.msgEmpty, Toast.LENGTH_LONG).show();
                            } else {
                                // saveAdjustments runs only from the dialog's confirm callback,
                                // and it receives the whole currently loaded list.
                                PromptDialog.showTextResource(activity, activity.getTitle(), PosStrings.msgConfirm, () -> exportAdjusts());
                            }
                        }
                        // Returns false for every id, so this provider never reports a selection
                        // as consumed.
                        return false;
                    }

                    private void exportAdjusts() {
                        presenter.saveAdjustments(adjusts);
                    }
                },
                this.getViewLifecycleOwner(),
                Lifecycle.State.RESUMED);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (IaOpAdjustActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments carrying the warehouse parcelable list under this key. Without
        // arguments, getArguments() returns null and this line throws.
        warehouseList = AppUtils.toStringList(this.getArguments().getParcelableArrayList("bundleInventoryWarehouse"));
        // Inserting at the front shifts every warehouse up by one, matching the position check in
        // the search button handler.
        warehouseList.add(0,getString(PosStrings.all));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragment_inventory_adjust, container, false);

        ViewUtil.adjustLayout(rootView.findViewById(ResourceIds.headerLayout));

        warehouseSpinner = rootView.findViewById(ResourceIds.spWarehouse);

        // startEdit, endEdit, emptyLabel, pickButton and resultList are inherited fields.
        // Assigning them here is what lets refreshList and onActivityCreated use them.
        startEdit = rootView.findViewById(ResourceIds.startDate);
        endEdit = rootView.findViewById(ResourceIds.endDate);

        emptyLabel = rootView.findViewById(ResourceIds.emptyView);

        pickButton = rootView.findViewById(ResourceIds.btnSearch);

        resultList = rootView.findViewById(ResourceIds.recyclerView);
        // The list needs a layout manager before any adapter set in refreshList can show rows.
        RecyclerLayouts.setupVerticalList(resultList, activity);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground reloads with a null warehouse, so the spinner's choice
        // only applies to explicit searches.
        presenter.loadAdjustments(fromDateTime, toDateTime, null);
    }

    /**
     * Public entry for callers outside the fragment to rerun the same query as onResume.
     */
    public void reload() {
        presenter.loadAdjustments(fromDateTime, toDateTime, null);
    }

    /**
     * Replaces the held list with the response data and redraws, so any previous selection is
     * dropped.
     */
    public void onAdjustsLoaded(ApiResponse<List<InventoryAdjust>> response) {
        adjusts = response.getData();
        refreshList();
    }

    /**
     * Reads the outer adjusts list rather than a copy, so its rows always reflect what the
     * fragment currently holds.
     */
    private class InventoryAdjustAdapter extends BaseRecyclerAdapter<InventoryAdjustAdapter.AdjustViewHolder> {

        InventoryAdjustAdapter(Activity mActivity) {
            super(mActivity);
        }

        @Override
        public int getItemCount() {
            return adjusts.size();
        }

        @Override
        protected void onBindItem(AdjustViewHolder holder, int position) {
            InventoryAdjust adjust = adjusts.get(position);
            holder.numberText.setText(adjust.getNumber());
            // Formats using the inherited language and date pattern, the same ones the date fields
            // use.
            holder.dateText.setText(DateFormats.formatDateTime(adjust.getAdjustDate(), language,dateFormatPattern));
            holder.locationText.setText(adjust.getLocation());
            holder.amountText.setText(currencyFormat.format(adjust.getAmount()));
            holder.creatorText.setText(adjust.getCreator());
            // The else branch must set VISIBLE again because holders are recycled, and an earlier
            // bind may have hidden the remark.
            if (adjust.getRemark() == null || adjust.getRemark().isEmpty()) {
                holder.remarkText.setVisibility(View.GONE);
            } else {
                holder.remarkText.setText(adjust.getRemark());
                holder.remarkText.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected AdjustViewHolder onCreateItemViewHolder(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Passing parent with attach=false gives the row the parent's layout params while
            // leaving attachment to RecyclerView.
            View view = layoutInflater.inflate(LayoutIds.adapter_inventory_adjust, parent, false);
            return new AdjustViewHolder(view);
        }

        /**
         * Looks up the six row views once per inflated row so binds avoid repeated findViewById
         * calls.
         */
        private static class AdjustViewHolder extends RecyclerView.ViewHolder {


            final TextView numberText;
            final TextView creatorText;
            final TextView amountText;
            final TextView dateText;

            final TextView locationText;
            final TextView remarkText;


            AdjustViewHolder(View view) {
                super(view);
                numberText = view.findViewById(ResourceIds.tvNumber);
                creatorText = view.findViewById(ResourceIds.tvCreator);
                amountText = view.findViewById(ResourceIds.tvAmount);
                dateText = view.findViewById(ResourceIds.tvDate);
                locationText = view.findViewById(ResourceIds.tvLocation);
                remarkText = view.findViewById(ResourceIds.tvRemark);
            }
        }
    }
}
