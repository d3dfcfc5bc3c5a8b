/*
 * Shows a list of inventory purchases for a date range, optionally narrowed to one vendor, and
 * lets the user open a purchase, add one or act on the whole list. onAttach takes the host
 * activity and its PurchaseListHost role. onCreate builds the vendor name list from the arguments.
 * onActivityCreated wires the spinner, the search button and the menu to the presenter taken from
 * the host. Searches go out through presenter.searchPurchases from the search button, onResume and
 * reload, and results come back through onPurchasesLoaded. That method stores the list and
 * rebuilds the adapter, so purchases is null until the first result arrives.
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

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.InventoryPurchaseTasks;
import resources.ResourceIds;
import app.res.ids.StringResIds;
import app.util.SafeClickListener;

import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaOpItemActivity;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.PurchaseListHost;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import com.dormevo.ixvovex.fragment.DateFormats;
import dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

import androidx.core.view.MenuProvider;

import ui.ViewUtil;

import app.adapter.BaseRecyclerAdapter;

public class InventoryPurchaseFragment2 extends DateRangeFragment2 {
    /**
     * Its entries mirror vendorNames, so a selected position indexes straight into that list.
     */
    private Spinner vendorSpinner;

    /**
     * Set only by onPurchasesLoaded; the adapter and both menu actions read it.
     */
    private List<InventoryPurchase> purchases;
    private BaseActivity activity;
    private PurchaseListHost host;
    private InventoryPurchaseTasks presenter;
    /**
     * Index 0 is the all-items label and index i holds the company name of vendor i-1 from the
     * arguments.
     */
    private List<String> vendorNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // startEdit, endEdit, emptyLabel, pickButton and resultList are not declared in this
        // class, so they come from DateRangeFragment2. They are bound here for it to use.
        View v = inflater.inflate(LayoutIds.fragment_location, container, false);
        ViewUtil.adjustLayout(v.findViewById(ViewIds.layout_date_range));

        vendorSpinner = v.findViewById(ViewIds.spinnerVendor);
        startEdit = v.findViewById(ViewIds.btnDateFrom);
        endEdit = v.findViewById(ViewIds.btnDateTo);
        emptyLabel = v.findViewById(ViewIds.container_empty);
        pickButton = v.findViewById(ViewIds.btnSearch);

        resultList = v.findViewById(ViewIds.recycler_view);

        // activity is already set here because onAttach runs before onCreateView.
        RecyclerLayouts.setupVerticalList(resultList, activity);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, vendorNames);
        vendorSpinner.setAdapter(adapter);

        // The presenter must be set here before onResume, which calls it straight away.
        presenter = host.getPresenter();

        pickButton.setOnClickListener(new SafeClickListener(resources) {
            @Override
            protected void onSafeClick() {
                int position = vendorSpinner.getSelectedItemPosition();
                // Position 0 is the all-items entry, so an empty vendor name is sent. Any other
                // position sends that vendor's name; for example, position 2 sends the second
                // vendor's company name.
                if (position == 0) {
                    presenter.searchPurchases(fromDateTime, toDateTime, "");
                } else {
                    presenter.searchPurchases(fromDateTime, toDateTime, vendorNames.get(position));
                }
            }
        });

        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Returning false at the end leaves each item unconsumed, so other menu handlers
                // still receive it.
                if (menuItem.getItemId() == ViewIds.menuAdd) {
                    // Add opens the purchase item screen only when the named module is enabled for
                    // inventory_purchase; otherwise the module dialog is shown instead.
                    if (FeatureUtil.isModuleEnabled("com.dormevo.ixvovex.inventory.analyze",
                            activity, "inventory_purchase")) {
                        IaOpItemActivity.start(activity, "purchaseItemFragment");
                    } else {
                        FeatureUtil.showModuleDialog(activity, "com.dormevo.ixvovex.inventory.analyze");
                    }
                } else if (menuItem.getItemId() == ViewIds.menuDelete) {
                    if (purchases != null && !purchases.isEmpty()) {
                        // The prompt only runs deleteAll, the provider's own private method, after
                        // the user confirms.
                        PromptDialog.showTextResource(activity, activity.getTitle(),
                                ResourceIds.confirmDeleteAll, this::deleteAll);
                    } else {
                        Toast.makeText(activity, getString(StringResIds.noData), Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }

            private void deleteAll() {
                // Passes the currently loaded list, which may be stale if a search is still in
                // flight.
                presenter.saveInventoryPurchases(purchases);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PurchaseListHost; any other host throws ClassCastException here.
        activity = (BaseActivity) context;
        host = (PurchaseListHost) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        // The arguments must carry this list; with no arguments or no list, the call or the loop
        // below throws.
        List<InventoryVendor> vendors = b.getParcelableArrayList("bundleInventoryVendor");

        vendorNames = new ArrayList<>();
        vendorNames.add(getString(ResourceIds.allItems));
        for (InventoryVendor m : vendors) {
            vendorNames.add(m.getCompanyName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.searchPurchases(fromDateTime, toDateTime, "");
    }

    private void updateList() {
        // A new adapter is built on each load rather than reusing one, and its click handler looks
        // the purchase up by position.
        if (!purchases.isEmpty()) {
            emptyLabel.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            BaseRecyclerAdapter<PurchaseAdapter.PurchaseViewHolder> adapter = new PurchaseAdapter(activity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    presenter.loadPurchaseItems(purchases.get(position));
                }
            });
            resultList.setAdapter(adapter);
        } else {
            emptyLabel.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
    }

    public void reload() {
        presenter.searchPurchases(fromDateTime, toDateTime, "");
    }

    /**
     * Static entry for ReportRefreshCallback: saves the loaded list, as the delete-all confirm does.
     */
    public static void submitPurchasesFrom(InventoryPurchaseFragment2 fragment) {
        // Reads presenter, so it only works after onActivityCreated has run on that fragment.
        fragment.presenter.saveInventoryPurchases(fragment.purchases);
    }

    public void onPurchasesLoaded(ApiResponse<List<InventoryPurchase>> response) {
        // The response data is stored as-is and the adapter reads this same list by reference.
        purchases = response.getData();
        updateList();
    }

    private class PurchaseAdapter extends BaseRecyclerAdapter<PurchaseAdapter.PurchaseViewHolder> {
        PurchaseAdapter(Activity mActivity) {
            super(mActivity);
        }

        @Override
        protected PurchaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
            // context is a field inherited from the base fragment, reached through the outer
            // instance.
            View view = LayoutInflater.from(InventoryPurchaseFragment2.this.context)
                    .inflate(LayoutIds.recycler_inv_purchase, viewGroup, false);
            return new PurchaseAdapter.PurchaseViewHolder(view);
        }

        @Override
        protected void onBindItem(PurchaseViewHolder holder, int position) {
            InventoryPurchase p = purchases.get(position);
            // Uses the base class's date format and pattern so rows match the range buttons.
            holder.dateText.setText(DateFormats.format(p.getPurchaseDate(), dateFormat, dateFormatPattern));
            // Visibility is set in both branches because holders are recycled; otherwise a hidden
            // remark could stay hidden on a row that has one.
            if (p.getRemark() == null || p.getRemark().isEmpty()) {
                holder.remarkText.setVisibility(View.GONE);
            } else {
                holder.remarkText.setVisibility(View.VISIBLE);
                holder.remarkText.setText(p.getRemark());
            }
            holder.vendorText.setText(p.getVendorName());
            holder.numberText.setText(p.getNumber());
            holder.creatorText.setText(p.getCreator());
        }

        public int getItemCount() {
            // Reads the live list, so the count and the bound rows always come from the same
            // purchases.
            return purchases.size();
        }

        private static class PurchaseViewHolder extends RecyclerView.ViewHolder {
            final TextView dateText;
            final TextView remarkText;
            final TextView creatorText;
            final TextView vendorText;
            final TextView numberText;

            PurchaseViewHolder(View v) {
                super(v);
                dateText = v.findViewById(ViewIds.txtDate);
                numberText = v.findViewById(ViewIds.txtNumber);
                creatorText = v.findViewById(ViewIds.txtCreateUser);
                vendorText = v.findViewById(ViewIds.txtVendor);
                remarkText = v.findViewById(ViewIds.txtRemark);
            }
        }
    }
}
