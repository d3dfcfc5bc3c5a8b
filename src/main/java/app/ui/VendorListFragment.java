/*
 * Lists inventory vendors with an empty-state view, an add menu item and an edit dialog for each
 * row. The host activity must be both a BaseActivity and a VendorListHost, which supplies the
 * presenter. onActivityCreated either shows a list restored from saved state or calls
 * presenter.loadVendors, and onVendorsLoaded refills the same list in place before refreshing the
 * view. Dialog results go to presenter.saveVendor. Delete confirmation goes through
 * VendorDeleteHandler, which reaches this fragment's private state through the static accessors.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.VendorAdapter;
import app.dialog2.BaseDialog2;
import app.dialog2.VendorEditDialog;
import app.presenter.VendorPresenter;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.VendorListHost;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MenuResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public class VendorListFragment extends BaseFragment2 {

    private BaseActivity hostActivity;

    private VendorListHost host;

    private VendorPresenter presenter;

    private RecyclerView recyclerView;
    private VendorAdapter adapter;

    private List<InventoryVendor> vendors;

    private TextView emptyView;

    /**
     * Package-level accessors so VendorDeleteHandler can use the host activity and presenter
     * without their fields being exposed.
     */
    static BaseActivity getHostActivity(VendorListFragment fragment) {
        return fragment.hostActivity;
    }

    static VendorPresenter getPresenter(VendorListFragment fragment) {
        return fragment.presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu is not called and the add item never appears.
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            // The restored list replaces the fresh one; the return skips creating a new list.
            vendors = savedInstanceState.getParcelableArrayList("vendorList");
            return;
        }
        // A non-null list on fresh creation, so onVendorsLoaded can clear and fill it in place.
        vendors = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View result = inflater.inflate(LayoutResIds.fragmentVendorList, container, false);
        recyclerView = result.findViewById(ResourceIds.recyclerView);
        // Uses hostActivity, so onAttach must already have run.
        RecyclerLayouts.setupHorizontalList(recyclerView, hostActivity);
        emptyView = result.findViewById(ResourceIds.emptyView);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter comes from the host each time the activity is created, after onAttach has
        // stored it.
        presenter = host.getPresenter();
        // The restored list is shown only when state was saved and the list survived; otherwise
        // vendors are loaded.
        if (savedInstanceState != null && vendors != null) {
            refreshVendorList();
        } else {
            presenter.loadVendors();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because vendors is only assigned in onCreate, either from a new ArrayList
        // or from getParcelableArrayList.
        outState.putParcelableArrayList("vendorList", (ArrayList<InventoryVendor>) vendors);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuResIds.menuAdd, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = (BaseActivity) activity;
        host = (VendorListHost) activity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == ResourceIds.menuAdd) {
            // The add item opens the same dialog as a row click, but with a null vendor.
            showVendorDialog(null);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onVendorsLoaded(ApiResponse<List<InventoryVendor>> response) {
        // Clearing and refilling keeps the same list instance, which adapters and dialogs already
        // created with it also see.
        vendors.clear();
        vendors.addAll(response.getData());
        refreshVendorList();
    }

    private void refreshVendorList() {
        // The adapter and listeners are rebuilt only when there are vendors. When the list is
        // empty, any earlier adapter stays attached but hidden.
        if (!vendors.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            adapter = new VendorAdapter(vendors, hostActivity);

            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Indexing vendors directly works because the adapter was built on this same
                    // list.
                    InventoryVendor vendor = vendors.get(position);
                    showVendorDialog(vendor);
                }
            });

            recyclerView.setAdapter(adapter);
            // setOnScrollListener keeps a single listener, so each refresh replaces the previous
            // one instead of adding another.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    adapter.refreshFlexboxes();
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    private void showVendorDialog(InventoryVendor vendor) {
        // The dialog gets the whole vendor list as well as the vendor; context is inherited from
        // BaseFragment2.
        VendorEditDialog dialog = new VendorEditDialog(context, vendor, vendors);
        dialog.setDataCallback(new BaseDialog2.DataCallback<InventoryVendor>() {
            @Override
            public void onResult(InventoryVendor v) {
                presenter.saveVendor(v);
            }
        });
        // The delete handler gets the same vendor as the dialog, which is null for the add case.
        dialog.setConfirmListener(new VendorDeleteHandler(this, vendor));
        dialog.show();
    }
}
