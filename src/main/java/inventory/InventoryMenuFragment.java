/*
 * Lists the inventory home page's entries as strings and passes the tapped row's position to the
 * host activity, which decides what to open. The row order built in onCreateView is the contract
 * with the host: position n is the n-th string added, counting from 0, and it is passed on
 * unchanged.
 */
package inventory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StringListAdapter;
import resources.ResourceIds;

import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryMenuHost;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of the inventory home page. Row 0 is the page title; rows 1 to 10 are the pages that
 * IsMainActivity.onMenuItemSelected opens for the same position.
 */
public class InventoryMenuFragment extends BaseFragment implements StringListAdapter.OnItemSelectedListener {

    private BaseActivity activity;

    private InventoryMenuHost host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must be both a BaseActivity and an InventoryMenuHost; otherwise
        // these casts throw ClassCastException on attach.
        this.activity = (BaseActivity) context;
        host = (InventoryMenuHost) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragmentMenuList, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);

        // Eleven rows, positions 0 to 10; inserting or reordering an entry shifts the position of
        // every row after it, so the host's handling of positions must change with it.
        List<String> items = new ArrayList<>();
        items.add(getString(ResourceIds.X2));
        items.add(getString(ResourceIds.W2));
        items.add(getString(ResourceIds.titleVendor));
        items.add(getString(ResourceIds.titlePurchase));
        items.add(getString(ResourceIds.titleReturn));
        items.add(getString(ResourceIds.titleAdjustQty));
        items.add(getString(ResourceIds.titleCount));
        items.add(getString(ResourceIds.titleAnalysis));
        items.add(getString(ResourceIds.titleAdjustCost));
        items.add(getString(ResourceIds.titleRecord));
        items.add(getString(ResourceIds.titleWarehouse));

        StringListAdapter adapter = new StringListAdapter(activity, items);
        adapter.setOnItemSelectedListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onItemSelected(int position) {
        // The position arrives as the adapter reports it, with no offset applied.
        host.onMenuItemSelected(position);
    }
}
