/*
 * Lists inventory adjustments for a date range, optionally filtered by warehouse, through the
 * presenter owned by the host activity. Setup runs in lifecycle order: onAttach keeps the
 * activity, onCreate builds the warehouse names, onCreateView finds the views, and
 * onActivityCreated wires the spinner, presenter and pick button. Loads go out through the
 * presenter, and results come back through onAdjustsLoaded, which stores them in the adjusts
 * field. The same field then drives the adapter rows, row clicks, the print check and showAdjusts.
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

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaOpAdjustActivity;
import com.dormevo.ixvovex.IaOpItemActivity;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import app.adapter.BaseRecyclerAdapter;
import app.ui.PrinterFragmentCallback;
import app.messages.MessageIds;
import datetime.DateFormatUtils;
import app.dialog.TwoButtonDialog;
import app.ui.helpers.DebouncedClickListener;
import app.presenter.InventoryAdjustPresenter;
import com.dormevo.ixvovex.StringIds;
import app.order.util.WindowInsetsHelper;

import java.util.List;

/**
 * This is a fragment for inventory Adjust only.
 */
public class InventoryAdjustFragment2 extends DateRangeFragment2 {

    /**
     * Holds the "all locations" entry at index 0, followed by the warehouse names from the
     * arguments.
     */
    private List<String> warehouseNames;
    private Spinner warehouseSpinner;
    private IaOpAdjustActivity adjustActivity;
    /**
     * Stays null until the first load result arrives.
     */
    private List<InventoryAdjust> adjusts;

    private InventoryAdjustPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner shows warehouseNames directly, so a selected position is also an index into
        // that list.
        warehouseSpinner.setAdapter(new ArrayAdapter<>(adjustActivity,
                android.R.layout.simple_spinner_dropdown_item, warehouseNames));

        // The presenter is fetched here, before onResume, which uses it to load.
        presenter = adjustActivity.getPresenter();

        pickButton.setOnClickListener(new DebouncedClickListener(resources) {
            @Override
            protected void onDebouncedClick() {
                int selectPosition = warehouseSpinner.getSelectedItemPosition();
                // Position 0 is the "all locations" entry and sends an empty location. Any other
                // position sends its name, e.g. position 2 sends the second warehouse from the
                // arguments.
                if (selectPosition == 0) {
                    presenter.loadAdjustments(fromDateTime, toDateTime, "");
                } else {
                    String location = warehouseNames.get(selectPosition);
                    presenter.loadAdjustments(fromDateTime, toDateTime, location);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an IaOpAdjustActivity, or this cast throws ClassCastException.
        this.adjustActivity = (IaOpAdjustActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments that carry the warehouse list under this key; a missing bundle throws
        // here.
        warehouseNames = PosUtils.getFieldNames(bundle.getParcelableArrayList("bundleInventoryWarehouse"));
        warehouseNames.add(0, getString(StringIds.allLocations));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragmentInventoryAdjust, container, false);
        WindowInsetsHelper.installImeBottomInset(view.findViewById(ResourceIds.layoutContent));
        warehouseSpinner = view.findViewById(ResourceIds.warehouseSpinner);
        startEdit = view.findViewById(ResourceIds.startDate);
        endEdit = view.findViewById(ResourceIds.endDate);
        emptyLabel = view.findViewById(ResourceIds.emptyLabel);
        pickButton = view.findViewById(ResourceIds.pickButton);
        resultList = view.findViewById(ResourceIds.resultList);
        RecyclerLayouts.setupHorizontalList(resultList, adjustActivity);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.menuAdd) {
            IaOpItemActivity.start(adjustActivity, "adjustItemFragment");
        } else if (item.getItemId() == ResourceIds.menuPrinter) {
            // Printing is offered only once a load has returned at least one adjustment; otherwise
            // a no-data message is shown.
            if (adjusts != null && !adjusts.isEmpty()) {
                TwoButtonDialog.showTextAndResource(adjustActivity,
                        adjustActivity.getTitle(), StringIds.confirmPrint, new PrinterFragmentCallback(this));
            } else {
                Toast.makeText(adjustActivity, MessageIds.noData, Toast.LENGTH_LONG).show();
            }
        }
        // Always returns the parent's result, even after handling an item here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume with a null location, so the spinner's current choice is not
        // passed on this path.
        presenter.loadAdjustments(fromDateTime, toDateTime, null);
    }

    public void reloadAdjusts() {
        presenter.loadAdjustments(fromDateTime, toDateTime, null);
    }

    public void onAdjustsLoaded(ApiResponse<List<InventoryAdjust>> result) {
        // Replaces the list that the adapter and click handler read, so the data must be non-null
        // for updateList.
        this.adjusts = result.getData();
        updateList();
    }

    public static void requestShowAdjusts(InventoryAdjustFragment2 fragment) {
        // Static entry point into the private showAdjusts, which hands the currently loaded list
        // to the presenter.
        fragment.showAdjusts();
    }

    private void showAdjusts() {
        presenter.saveAdjustments(adjusts);
    }

    private void updateList() {
        if (!adjusts.isEmpty()) {
            emptyLabel.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            // Builds a new adapter for each load instead of updating the old one.
            AdjustAdapter adapter = new AdjustAdapter(adjustActivity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The clicked position indexes the same adjusts list the adapter binds from.
                    presenter.loadOperationItems(adjusts.get(position));
                }
            });
            resultList.setAdapter(adapter);
        } else {
            emptyLabel.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the fragment's adjusts field directly rather than keeping its own copy, so its row
     * count follows each reload.
     */
    private class AdjustAdapter extends BaseRecyclerAdapter<InventoryAdjustFragment2.AdjustAdapter.AdjustViewHolder> {


        AdjustAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected AdjustViewHolder onCreateItemViewHolder(ViewGroup parent) {
            // Inflates without attaching to the parent, because RecyclerView attaches the row
            // itself.
            View view = LayoutInflater.from(InventoryAdjustFragment2.this.context).inflate(
                    LayoutResIds.adapterInventoryAdjust, parent, false);
            return new AdjustViewHolder(view);
        }

        @Override
        protected void onBindItem(AdjustViewHolder holder, int position) {
            InventoryAdjust adjust = adjusts.get(position);
            holder.numberText.setText(adjust.getNumber());
            // Reformats the stored date using the fragment's formattedRange and dateFormat.
            holder.dateText.setText(DateFormatUtils.reformatDateTime(adjust.getAdjustDate(),
                    formattedRange, dateFormat));
            holder.locationText.setText(adjust.getLocation());
            holder.amountText.setText(currencyFormat.format(adjust.getAmount()));
            holder.creatorText.setText(adjust.getCreator());
            // Visibility is set in both branches because holders are reused, and a recycled row
            // could still show an earlier remark.
            if (adjust.getRemark() != null && !adjust.getRemark().isEmpty()) {
                holder.remarkText.setText(adjust.getRemark());
                holder.remarkText.setVisibility(View.VISIBLE);
            } else {
                holder.remarkText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return adjusts.size();
        }

        /**
         * Caches the row's text views so binding does not search the view tree each time.
         */
        private static class AdjustViewHolder extends RecyclerView.ViewHolder {
            final TextView numberText;
            final TextView dateText;
            final TextView creatorText;
            final TextView amountText;
            final TextView locationText;
            final TextView remarkText;

            AdjustViewHolder(View itemView) {
                super(itemView);
                numberText = itemView.findViewById(ResourceIds.number);
                dateText = itemView.findViewById(ResourceIds.date);
                locationText = itemView.findViewById(ResourceIds.location);
                amountText = itemView.findViewById(ResourceIds.amount);
                creatorText = itemView.findViewById(ResourceIds.creator);
                remarkText = itemView.findViewById(ResourceIds.remark);
            }
        }
    }
}
