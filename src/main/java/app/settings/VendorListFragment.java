/*
 * Lists inventory vendors in a RecyclerView, swapping in an empty-state view when there are none,
 * and opens a VendorDialog for adding or editing. New data arrives through showVendors, which
 * refills the list and redraws it. Saves and deletes from the dialog go to the activity's
 * VendorViewModel. The list is stored in the saved-instance bundle, so a recreated screen redraws
 * from it instead of loading again. The add action comes from a menu provider tied to the view
 * lifecycle.
 */
package app.settings;

import android.app.Activity;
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
import com.dormevo.ixvovex.IaMgrVendorActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.VendorAdapter;
import common.CommonStringRes;
import dialog.DialogBase;
import app.dialog.VendorDialog;
import app.presenter.VendorViewModel;
import dialog.PromptDialog;

public class VendorListFragment extends BaseFragment {

    private IaMgrVendorActivity vendorActivity;
    private VendorViewModel vendorViewModel;
    private RecyclerView recyclerView;
    private TextView emptyView;

    private List<InventoryVendor> vendors;
    private VendorAdapter vendorAdapter;

    /**
     * Note that fragments should always have a constructor without any
     * arguments.
     */
    public VendorListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        vendorActivity = (IaMgrVendorActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vendorViewModel = vendorActivity.getViewModel();
        // onCreate runs earlier and has already restored vendors from the bundle, so a recreated
        // screen skips the load.
        if (savedInstanceState != null && vendors != null) {
            updateList();
        } else {
            vendorViewModel.loadVendors();
        }

        // Bound to the view lifecycle and active only while RESUMED, so the provider goes away
        // with the view and is not added twice when the view is recreated.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.menu_list_search, menu);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.btnAdd) {
                    // Passes null as the vendor, whereas item clicks pass the tapped vendor.
                    showVendorDialog(null);
                }
                // Returning false leaves the menu event unconsumed even after btnAdd is handled.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads back the key written in onSaveInstanceState.
            vendors = savedInstanceState.getParcelableArrayList("vendorList");
        } else {
            vendors = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ia_mgr_vendor_list, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, vendorActivity);
        emptyView = rootView.findViewById(R.id.emptyView);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because vendors is only ever assigned an ArrayList, either from the
        // bundle or from new ArrayList.
        outState.putParcelableArrayList("vendorList", (ArrayList<InventoryVendor>) vendors);
    }

    public void showVendors(ApiResponse<List<InventoryVendor>> response){
        // The list is cleared and refilled in place, so the same reference held by open dialogs
        // and the adapter sees the new contents.
        vendors.clear();
        vendors.addAll(response.getData());
        updateList();
    }

    private void showVendorDialog(InventoryVendor vendor) {
        VendorDialog dialog = new VendorDialog(context, vendor,vendors);
        dialog.setItemSaveListener(new DialogBase.ItemSaveListener<InventoryVendor>() {
            @Override
            public void onSave(InventoryVendor vendor) {
                vendorViewModel.saveVendor(vendor);
            }
        });
        dialog.setItemDeleteListener(new DialogBase.ItemDeleteListener() {
            @Override
            public void onDelete() {
                // Deleting needs confirmation: the prompt names the company, and only its confirm
                // action calls deleteVendor.
                String msg = String.format(getString(CommonStringRes.confirmDeleteMsg), vendor.getCompanyName());
                PromptDialog.showTextPair(vendorActivity, vendorActivity.getTitle(), msg,
                        () -> removeVendor(vendor));
            }

            private void removeVendor(InventoryVendor vendor) {
                vendorViewModel.deleteVendor(vendor);
            }
        });
        dialog.show();
    }

    private void updateList() {
        if (vendors.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A new adapter is built on each call, and its click listener looks up the tapped
            // vendor in vendors by position.
            vendorAdapter = new VendorAdapter(vendors, vendorActivity);
            vendorAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    showVendorDialog(vendors.get(position));
                }
            });
            recyclerView.setAdapter(vendorAdapter);
            // setOnScrollListener replaces any earlier listener, so repeated calls do not stack,
            // and every scroll event asks the current adapter to load more.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView v, int dx, int dy) {
                    super.onScrolled(v, dx, dy);
                    vendorAdapter.loadMore();
                }
            });
        }
    }
}
