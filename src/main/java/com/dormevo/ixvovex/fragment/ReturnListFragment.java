/*
 * Lists inventory returns for a date range and an optional vendor, loading them through the
 * presenter supplied by the host activity. onAttach binds the activity and host first. onCreate
 * builds the vendor names from the arguments, and onActivityCreated wires the query button and the
 * add and delete menu actions. The presenter loads on every resume and on each query. It answers
 * through setReturns, which stores the list that the adapter, row clicks and deletion all read.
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

import app.adapter.BaseRecyclerAdapter;

import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaOpItemActivity;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.ReturnListHost;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.util.SafeClickListener;


import dialog.PromptDialog;

import app.presenter.InventoryReturnLoader;

import ui.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ReturnListFragment extends DateRangeFragment2 {

    private InventoryReturnLoader presenter;
    private BaseActivity activity;
    private ReturnListHost host;
    /**
     * Index 0 is the "all" label; index n is the company name of the n-th vendor from the
     * arguments.
     */
    private List<String> vendorNames;
    private Spinner vendorSpinner;
    private List<InventoryReturn> returns;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry this vendor list.
        ArrayList<InventoryVendor> bundle =
                getArguments().getParcelableArrayList("bundleInventoryVendor");
        vendorNames = new ArrayList<>();
        vendorNames.add(getString(com.dormevo.ixvovex.R.string.all));
        for (InventoryVendor vendor : bundle) {
            vendorNames.add(vendor.getCompanyName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fgt_iaop_return_list, container, false);
        ViewUtil.initToolbar(rootView.findViewById(R.id.toolBar));
        vendorSpinner = rootView.findViewById(R.id.vendorSpinner);
        // These fields are inherited from DateRangeFragment2.
        startEdit = rootView.findViewById(R.id.startDateText);
        endEdit = rootView.findViewById(R.id.endDateText);
        emptyLabel = rootView.findViewById(R.id.emptyView);
        pickButton = rootView.findViewById(R.id.queryButton);
        resultList = rootView.findViewById(R.id.recyclerView);
        RecyclerLayouts.setupVerticalList(resultList, activity);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vendorSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, vendorNames));
        presenter = host.getPresenter();
        pickButton.setOnClickListener(new SafeClickListener(resources) {
            @Override
            protected void onSafeClick() {
                // Position 0 is the "all" entry, so null goes out as the vendor filter; any other
                // position passes that vendor's company name.
                int position = vendorSpinner.getSelectedItemPosition();
                if (position == 0) {
                    presenter.loadReturns(fromDateTime, toDateTime, null);
                } else {
                    presenter.loadReturns(fromDateTime, toDateTime, vendorNames.get(position));
                }

            }
        });

        // Menu actions are handled only while the view is resumed, and the provider goes away with
        // the view's lifecycle.
        this.requireActivity().addMenuProvider(new MenuProvider() {

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {

            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menuAdd) {
                    IaOpItemActivity.start(activity, "returnItemFragment");

                } else if (menuItem.getItemId() == R.id.menuDelete) {
                    // Deleting needs at least one loaded return; an empty list shows a no-record
                    // toast instead.
                    if (returns != null && !returns.isEmpty()) {
                        // Confirming the prompt calls f, which submits the whole loaded list.
                        PromptDialog.showTextResource(activity, activity
                                        .getTitle(), R.string.exportOption,
                                this::f);
                    } else {
                        Toast.makeText(activity, getString(R.string.msgNoRecord), Toast.LENGTH_LONG).show();
                    }
                }
                // Every item returns false, handled or not.
                return false;
            }

            private void f() {
                presenter.submitReturns(returns);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads with no vendor filter, whatever the spinner shows.
        presenter.loadReturns(fromDateTime, toDateTime, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ReturnListHost, or this cast throws.
        activity = (BaseActivity) context;
        host = (ReturnListHost) context;
    }

    /**
     * Same unfiltered load, for callers outside this fragment.
     */
    public void reload() {
        presenter.loadReturns(fromDateTime, toDateTime, null);
    }


    public void setReturns(ApiResponse<List<InventoryReturn>> returnList) {
        // updateList relies on the data being non-null.
        returns = returnList.getData();
        updateList();
    }

    /**
     * A new adapter is built on each update. Tapping a row loads the items of the return at that
     * position.
     */
    private void updateList() {
        if (!returns.isEmpty()) {
            emptyLabel.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            ReturnAdapter adapter = new ReturnAdapter(activity);
            adapter.setOnItemClickListener((view, position) ->
                    presenter.loadReturnItems(returns.get(position)));
            resultList.setAdapter(adapter);
        } else {
            emptyLabel.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the fragment's returns field directly, so its rows and count follow the latest
     * setReturns.
     */
    private class ReturnAdapter extends BaseRecyclerAdapter<ReturnAdapter.ReturnHolder> {

        ReturnAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected void onBindItem(ReturnHolder holder, int position) {
            InventoryReturn returnItem = returns.get(position);
            holder.numberText.setText(returnItem.getNumber());
            holder.dateText.setText(
                    DateFormats.format(returnItem.getReturnDate(), language,
                            dateFormatPattern));
            holder.vendorText.setText(returnItem.getVendorName());
            holder.creatorText.setText(returnItem.getCreator());

            // The remark line is hidden when the remark is null or empty.
            if (returnItem.getRemark() == null || returnItem.getRemark().isEmpty()) {
                holder.remarkText.setVisibility(View.GONE);
            } else {
                holder.remarkText.setVisibility(View.VISIBLE);
                holder.remarkText.setText(returnItem.getRemark());
            }
        }

        @Override
        protected ReturnHolder onCreateItemViewHolder(ViewGroup parent) {
            // Uses the fragment's context field rather than the activity passed to the
            // constructor.
            LayoutInflater inflater = LayoutInflater.from(ReturnListFragment.this.context);
            View itemView = inflater.inflate(R.layout.row_iaop_view_return, parent, false);
            return new ReturnHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return returns.size();
        }

        private static class ReturnHolder extends RecyclerView.ViewHolder {
            final TextView numberText;
            final TextView dateText;
            final TextView vendorText;
            final TextView creatorText;
            final TextView remarkText;

            ReturnHolder(View itemView) {
                super(itemView);
                this.numberText = itemView.findViewById(R.id.numberText);
                this.dateText = itemView.findViewById(R.id.dateText);
                this.vendorText = itemView.findViewById(R.id.vendorText);
                this.creatorText = itemView.findViewById(R.id.creatorText);
                this.remarkText = itemView.findViewById(R.id.remarkText);
            }

        }
    }

}
