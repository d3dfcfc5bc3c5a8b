/*
 * Shows the location Field records in a RecyclerView, swapping in an empty view when the list has
 * no entries, and opens FieldEditDialog2 from the add menu (with no field) or from an item click
 * (with that field). Data comes from the presenter owned by the host IaMgrLocationActivity.
 * onAttach stores the activity, and onActivityCreated takes its presenter and either calls
 * loadFields or redraws a list restored from saved state. The list is kept in the bundle under
 * locationList across recreation. Saving goes through presenter.saveField; deletion is handed to
 * LocationDeleteListener, which reaches this fragment's activity and presenter through the two
 * static accessors.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FieldAdapter;
import app.dialog2.BaseDialog2;
import app.dialog2.FieldEditDialog2;
import app.presenter.FieldPresenter2;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaMgrLocationActivity;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MenuResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public class LocationListFragment2 extends BaseFragment2 implements
        FieldAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Set in onAttach; the cast throws ClassCastException if the host is any other context type.
     */
    private IaMgrLocationActivity activity;
    private FieldPresenter2 presenter;
    /**
     * Shared by the adapter, item clicks and the edit dialog, so a position reported by the
     * adapter indexes this same list.
     */
    private List<Field> locations;

    /**
     * Package-level static accessors for LocationDeleteListener, which needs the host activity for
     * its dialog and the presenter for removal.
     */
    static IaMgrLocationActivity getHostActivity(LocationListFragment2 fragment) {
        return fragment.activity;
    }

    static FieldPresenter2 getPresenter(LocationListFragment2 fragment) {
        return fragment.presenter;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        presenter = activity.getPresenter();

        // A list restored in onCreate is redrawn without a reload; a fresh start, or a saved
        // bundle that held no list, falls through to loadFields.
        if (bundle != null && locations != null) {
            refreshList();
            return;
        }

        presenter.loadFields();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (IaMgrLocationActivity) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);

        if (bundle != null) {
            // Reads back what onSaveInstanceState stored; this is null if the list had not loaded
            // before saving.
            locations = bundle.getParcelableArrayList("locationList");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuResIds.addMenu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(LayoutResIds.fragmentLocationList, viewGroup, false);
        recyclerView = view.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupHorizontalList(recyclerView, activity);
        emptyView = view.findViewById(ResourceIds.emptyView);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == ResourceIds.menuAdd) {
            // Null means a new field; the same null also reaches LocationDeleteListener.
            showFieldDialog(null);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The cast requires locations to be an ArrayList or null.
        bundle.putParcelableArrayList("locationList", (ArrayList) locations);
    }

    @Override
    public void onItemClick(int position) {
        showFieldDialog(locations.get(position));
    }

    public void onLocationsLoaded(ApiResponse<List<Field>> apiResponse) {
        // Replaces the whole list and builds a new adapter instead of updating the old one.
        locations = apiResponse.getData();

        if (locations.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            final FieldAdapter adapter = new FieldAdapter(activity, locations);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Same display logic as onLocationsLoaded, but it reuses the restored list without fetching;
     * locations must be non-null here, which onActivityCreated checks before calling.
     */
    private void refreshList() {
        if (locations.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            final FieldAdapter adapter = new FieldAdapter(activity, locations);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    private void showFieldDialog(final Field field) {
        // The dialog receives the full list along with the field being edited.
        FieldEditDialog2 dialog = new FieldEditDialog2(context, field, locations);
        dialog.setDataCallback(new BaseDialog2.DataCallback<Field>() {
            @Override
            public void onResult(Field field) {
                // Whatever field the dialog returns goes to presenter.saveField; this parameter
                // shadows the outer field.
                presenter.saveField(field);
            }
        });
        // The delete path uses the original field passed to this method, not the edited result.
        dialog.setConfirmListener(new LocationDeleteListener(this, field));
        dialog.show();
    }
}
