/*
 * Shows inventory vendors in a RecyclerView, or an empty view when the list has none, and opens an
 * edit dialog to add, save or delete a vendor. The vendor list comes from saved state or fragment
 * arguments in onCreate. onVendorsLoaded replaces it, and onSaveInstanceState keeps it across
 * recreation. The host activity, cast in onAttach, supplies the presenter in onActivityCreated,
 * and saves and deletes go through that presenter. refreshView rebuilds the adapter each time it
 * runs, and an add menu item opens the dialog with no vendor.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryVendorHost;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.adapter.BaseRecyclerAdapter;

import dialog.PromptDialog;

import dialog.DialogBase;
import app.dialog2.VendorEditDialog;

import app.presenter.VendorPresenter2;

import common.CommonStringRes;

public class VendorListFragment extends BaseFragment {

    /**
     * activity and host hold the same attached context, seen through two types.
     */
    BaseActivity activity;
    private InventoryVendorHost host;
    private RecyclerView recyclerView;
    private TextView emptyView;
    VendorPresenter2 presenter;
    /**
     * The list shared by the adapter, the dialog and the click handler; refreshView calls isEmpty
     * on it, so it must be non-null by then.
     */
    private List<InventoryVendor> vendors;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vendor_layout, container, false);
        emptyView = view.findViewById(R.id.vEmptyView);
        recyclerView = view.findViewById(R.id.rvList);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = host.getPresenter();
        refreshView();
        // The provider is bound to the view lifecycle owner and the RESUMED state, so the add item
        // appears only while the view is resumed and goes away with the view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.vAddItem) {
                    // A null vendor opens the dialog for a new entry.
                    showVendorDialog(null);
                }
                // Returns false for every item, including the add item.
                return false;
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.common_menu_add, menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an InventoryVendorHost; any other context throws ClassCastException
        // here.
        this.activity = (BaseActivity) context;
        host = (InventoryVendorHost) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments, so a recreated fragment uses the list saved under
        // "vendorList", not the "bundleInventoryVendor" argument; if neither exists, vendors stays
        // null.
        if (savedInstanceState != null) {
            vendors = savedInstanceState.getParcelableArrayList("vendorList");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                vendors = bundle.getParcelableArrayList("bundleInventoryVendor");
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast needs the held list to be an ArrayList at run time.
        outState.putParcelableArrayList("vendorList", (ArrayList<InventoryVendor>) vendors);
    }

    public void onVendorsLoaded(ApiResponse<List<InventoryVendor>> apiResponse) {
        // Replaces the whole list with the response data and rebuilds the view from it.
        this.vendors = apiResponse.getData();
        refreshView();
    }

    private void showVendorDialog(InventoryVendor inventoryVendor) {
        // The dialog gets the current list together with the vendor being edited, which is null
        // when adding.
        VendorEditDialog vendorDialog = new VendorEditDialog(context, inventoryVendor, vendors);
        vendorDialog.setOnSaveListener(new DialogBase.ItemSaveListener<InventoryVendor>() {
            @Override
            public void onSave(InventoryVendor item) {
                // The single saved vendor is wrapped in a one-element list because saveVendors
                // takes a list.
                List<InventoryVendor> vendorList = new ArrayList<>(1);
                vendorList.add(item);
                presenter.saveVendors(vendorList);
            }
        });
        vendorDialog.setOnDeleteListener(new DialogBase.ItemDeleteListener() {
            @Override
            public void onDelete() {
                // The company name fills the placeholder in the confirm message; deleteVendor runs
                // only from the prompt's callback.
                String msg = String.format(getString(CommonStringRes.confirmDeleteMessage), inventoryVendor.getCompanyName());
                PromptDialog.showTextPair(activity,
                        activity.getTitle(),
                        msg,
                        () -> {
                            deleteVendor(inventoryVendor);
                        });
            }

            private void deleteVendor(InventoryVendor inventoryVendor) {
                Set<Integer> vendorIdSet = new HashSet<>(1);
                // The presenter takes a set of int ids.
                vendorIdSet.add(inventoryVendor.getId());
                // The one-element id set is handed to the presenter's loadVendorsByIds.
                presenter.loadVendorsByIds(vendorIdSet);
            }
        });
        vendorDialog.show();
    }


    private void refreshView() {
        // A new adapter is built on each call instead of notifying the old one, so a replaced list
        // is shown in full. For example, going from 3 vendors to 0 shows the empty view and hides
        // the list, leaving its old adapter in place.
        if (!vendors.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            final VendorAdapter adapter = new VendorAdapter(activity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes the fragment's vendors list as it is at click time.
                    showVendorDialog(vendors.get(position));
                }
            });
            recyclerView.setAdapter(adapter);
            // Tag rows are re-laid out while the list scrolls.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    adapter.refreshTags();
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private class VendorAdapter extends BaseRecyclerAdapter<VendorAdapter.VendorViewHolder> {
        // Every holder bound so far, so their tag rows can be refreshed together.
        private final List<VendorViewHolder> viewHolders = new ArrayList<>();

        public VendorAdapter(Context context) {
            super(context);
        }

        @Override
        protected VendorViewHolder onCreateItemViewHolder(ViewGroup parent) {
            // Inflates with the fragment's context field, not the context passed to the adapter
            // constructor.
            View view = LayoutInflater.from(VendorListFragment.this.context).inflate(R.layout.vendor_item, parent, false);
            return new VendorViewHolder(view);
        }

        @Override
        protected void onBindItem(VendorViewHolder holder, int position) {
            // Recycled holders are bound many times, so the contains check keeps each holder
            // listed once; the list grows only with the number of holders created.
            if (!viewHolders.contains(holder)) {
                viewHolders.add(holder);
            }
            InventoryVendor inventoryVendor = vendors.get(position);
            holder.contactPerson.setText(inventoryVendor.getContactPerson());
            holder.companyName.setText(inventoryVendor.getCompanyName());
            holder.phone.setText(inventoryVendor.getPhone());
            holder.email.setText(inventoryVendor.getEmail());
            holder.address.setText(inventoryVendor.getAddress());
            // After each bind, the tag rows of every tracked holder are aligned again, not only
            // this one.
            refreshTags();
        }

        public void refreshTags() {
            for (VendorViewHolder viewHolder : viewHolders) {
                // Skips null entries while aligning each tracked holder's tag layout.
                if (viewHolder != null) {
                    FlexboxGravityUtil.alignMultiLineTexts(viewHolder.tagsLayout);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count reads the fragment's list directly, so it follows any reassignment of
            // vendors.
            return vendors.size();
        }

        /**
         * Holds one row's views, looked up once when the row is created and reused on each bind.
         */
        static class VendorViewHolder extends RecyclerView.ViewHolder {
            final TextView contactPerson;
            final TextView companyName;
            final TextView phone;
            final TextView email;
            final TextView address;
            final FlexboxLayout tagsLayout;

            VendorViewHolder(View itemView) {
                super(itemView);
                contactPerson = itemView.findViewById(R.id.contactPerson);
                companyName = itemView.findViewById(R.id.companyName);
                phone = itemView.findViewById(R.id.phone);
                email = itemView.findViewById(R.id.email);
                address = itemView.findViewById(R.id.address);
                tagsLayout = itemView.findViewById(R.id.tagsLayout);
            }
        }
    }
}
