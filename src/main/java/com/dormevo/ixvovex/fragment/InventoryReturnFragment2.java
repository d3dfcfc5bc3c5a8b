/*
 * Shows a list of inventory returns for a date range and an optional vendor, and lets the user
 * open a return's items, add a return item, or submit the loaded returns. The host activity
 * supplies the presenter, which loads data and hands it back through onReturnsLoaded. That method
 * stores the list in the shared returns field. The adapter, the item click handler and the submit
 * check all read that same field. Dates and the list widgets come from the DateRangeFragment2 base
 * class.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaOpItemActivity;
import com.dormevo.ixvovex.IaOpReturnActivity;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import app.adapter.BaseRecyclerAdapter;
import app.ui.ReportRefreshCallbackB;
import app.dialog.TwoButtonDialog;
import app.order.util.WindowInsetsHelper;
import app.util.FormatUtils;
import app.ui.helpers.DebouncedClickListener;
import app.messages.MessageIds;
import app.presenter.InventoryReturnLoader;
import com.dormevo.ixvovex.StringIds;

import java.util.ArrayList;
import java.util.List;

public class InventoryReturnFragment2 extends DateRangeFragment2 {

    private IaOpReturnActivity returnActivity;
    private Spinner vendorSpinner;
    private List<String> vendorNames;
    private List<InventoryReturn> returns;
    private InventoryReturnLoader presenter;

    // Called from the confirmation dialog callback
    public static void onSubmitConfirmed(InventoryReturnFragment2 fragment) {
        fragment.submitReturns();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an IaOpReturnActivity, or this cast throws a ClassCastException; later
        // steps use it for the presenter, dialogs and toasts.
        this.returnActivity = (IaOpReturnActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must carry this vendor list; without it the loop below has nothing
        // to iterate.
        ArrayList<InventoryVendor> vendors = getArguments().getParcelableArrayList("bundleInventoryVendor");
        vendorNames = new ArrayList<>();
        // The "all" label takes index 0, so each vendor name sits one slot later than its vendor
        // in the bundle list.
        vendorNames.add(getString(StringIds.all));
        for (InventoryVendor vendor : vendors) {
            vendorNames.add(vendor.getCompanyName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragment_inventory_return, container, false);
        // Adds bottom padding for the soft keyboard to the content area, so the fields and list
        // are not hidden behind it.
        WindowInsetsHelper.installImeBottomInset(view.findViewById(ResourceIds.layout_content));

        vendorSpinner = view.findViewById(ResourceIds.spinner_vendor);
        this.startEdit = view.findViewById(ResourceIds.et_start);
        this.endEdit = view.findViewById(ResourceIds.et_end);
        this.emptyLabel = view.findViewById(ResourceIds.tv_empty);
        this.pickButton = view.findViewById(ResourceIds.btn_search);
        this.resultList = view.findViewById(ResourceIds.recycler_view);

        RecyclerLayouts.setupHorizontalList(this.resultList, returnActivity);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayAdapter<String> vendorAdapter = new ArrayAdapter<>(returnActivity, android.R.layout.simple_spinner_dropdown_item,
                vendorNames);

        vendorSpinner.setAdapter(vendorAdapter);

        // The presenter is fetched here, before onResume runs, which relies on it being set.
        presenter = returnActivity.getPresenter();
        pickButton.setOnClickListener(new DebouncedClickListener(resources) {
            @Override
            protected void onDebouncedClick() {
                // Position 0 is the "all" entry and maps to a null vendor filter. Position 2, for
                // example, sends the company name of the second bundled vendor.
                int position = vendorSpinner.getSelectedItemPosition();
                if (position == 0) {
                    presenter.loadReturns(fromDateTime, toDateTime, null);
                } else {
                    String selectedVendor = vendorNames.get(position);
                    presenter.loadReturns(fromDateTime, toDateTime, selectedVendor);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, it reloads the current date range with no vendor filter,
        // whatever the spinner shows.
        presenter.loadReturns(fromDateTime, toDateTime, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {

        if (mi.getItemId() == ResourceIds.menu_return_item) {
            IaOpItemActivity.start(returnActivity, "returnItemFragment");
        } else if (mi.getItemId() == ResourceIds.menu_submit) {
            // Submitting is only offered once a load has produced at least one return; otherwise a
            // toast reports that there is no data.
            if (returns != null && !returns.isEmpty()) {
                TwoButtonDialog.showTextAndResource(returnActivity, returnActivity.getTitle(), StringIds.confirm_submit, new ReportRefreshCallbackB(this));
            } else {
                Toast.makeText(returnActivity, getString(MessageIds.empty_data), Toast.LENGTH_LONG).show();
            }
        }
        // The superclass result is returned even when one of the two items above was handled here.
        return super.onOptionsItemSelected(mi);
    }

    /**
     * Reloads with the same unfiltered query as onResume.
     */
    public void refresh() {
        presenter.loadReturns(fromDateTime, toDateTime, null);
    }

    private void submitReturns() {
        // Sends the whole list from the most recent load, not a selection from it.
        presenter.submitReturns(returns);
    }

    public void onReturnsLoaded(ApiResponse<List<InventoryReturn>> response) {
        // Replaces any previous list, so the adapter, the click handler and the submit check all
        // work on this new data.
        this.returns = response.getData();
        showReturns();
    }



    private void showReturns() {
        if (!returns.isEmpty()) {
            this.emptyLabel.setVisibility(View.GONE);
            this.resultList.setVisibility(View.VISIBLE);
            // A new adapter is built for each load. The click position below indexes the same
            // returns list that the adapter binds.
            ReturnAdapter adapter = new ReturnAdapter(returnActivity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    InventoryReturn entity = returns.get(position);
                    presenter.loadReturnItems(entity);
                }
            });
            this.resultList.setAdapter(adapter);
        } else {
            // An empty result hides the list and shows the empty label instead.
            this.emptyLabel.setVisibility(View.VISIBLE);
            this.resultList.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the fragment's returns field directly, so its item count and bound rows always follow
     * the latest loaded list.
     */
    private class ReturnAdapter extends BaseRecyclerAdapter<ReturnAdapter.ReturnViewHolder> {

        ReturnAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected ReturnViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(InventoryReturnFragment2.this.context).inflate(LayoutResIds.item_inventory_return, parent, false);
            return new ReturnViewHolder(view);
        }

        @Override
        protected void onBindItem(ReturnViewHolder holder, int position) {
            InventoryReturn ir = returns.get(position);
            holder.numberText.setText(ir.getNumber());
            // The stored return date is reformatted using the timeFormat and dateFormat fields
            // inherited from the base class.
            holder.dateText.setText(FormatUtils.reformatDateTime(ir.getReturnDate(), timeFormat, dateFormat));
            holder.vendorText.setText(ir.getVendorName());
            holder.creatorText.setText(ir.getCreator());
            // The remark is shown only when it is non-null and non-empty. The else branch hides it
            // explicitly, because a recycled holder may still show a remark from an earlier row.
            if (ir.getRemark() != null && !ir.getRemark().isEmpty()) {
                holder.remarkText.setVisibility(View.VISIBLE);
                holder.remarkText.setText(ir.getRemark());
            } else {
                holder.remarkText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return returns.size();
        }

        /**
         * Looks up the row's text views once, so each bind only sets their text and visibility.
         */
        private static class ReturnViewHolder extends RecyclerView.ViewHolder {
            final TextView numberText;
            final TextView dateText;
            final TextView vendorText;
            final TextView creatorText;
            final TextView remarkText;

            ReturnViewHolder(View itemView) {
                super(itemView);
                numberText = itemView.findViewById(ResourceIds.tv_number);
                dateText = itemView.findViewById(ResourceIds.tv_date);
                vendorText = itemView.findViewById(ResourceIds.tv_vendor);
                creatorText = itemView.findViewById(ResourceIds.tv_creator);
                remarkText = itemView.findViewById(ResourceIds.tv_remark);
            }
        }
    }
}
