/*
 * Lists inventory locations in a RecyclerView and opens an edit dialog to add or change one. The
 * host must be a BaseActivity that also implements InventoryLocationHost; its presenter loads and
 * saves fields, and loaded data comes back through onLocationsLoaded. The list is kept in the
 * instance state and reused after recreation instead of reloading. Row clicks and the add menu
 * item both lead to showEditDialog, which also attaches a LocationDeleteCallback.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryLocationHost;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MenuResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.adapter.FieldAdapter;
import app.dialog2.BaseDialog2;
import app.dialog2.FieldEditDialog2;
import app.presenter.FieldPresenter3;

import java.util.ArrayList;
import java.util.List;

public class LocationListFragment extends BaseFragment2 implements FieldAdapter.OnItemClickListener {

    /**
     * Saved in the instance state under locationList; null until loaded or restored.
     */
    private List<Field> locations;
    private BaseActivity activity;
    private InventoryLocationHost host;
    private FieldPresenter3 presenter;

    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Package-level accessors through which LocationDeleteCallback reaches the activity and the
     * presenter.
     */
    static BaseActivity activityOf(LocationListFragment fragment) {
        return fragment.activity;
    }

    static FieldPresenter3 presenterOf(LocationListFragment fragment) {
        return fragment.presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            // Restored early so that onActivityCreated can tell whether a reload is needed.
            this.locations = savedInstanceState.getParcelableArrayList("locationList");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (BaseActivity) context;
        host = (InventoryLocationHost) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = host.getPresenter();
        // Reloads when there is no saved state or the saved list was null, so state saved before
        // loading finished still triggers a fresh load.
        if (savedInstanceState != null && locations != null) {
            refreshList();
        } else {
            presenter.loadFields();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragmentLocationList, container, false);

        recyclerView = view.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupHorizontalList(recyclerView, activity);

        emptyView = view.findViewById(ResourceIds.emptyView);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast needs the list to be an ArrayList whenever it is present.
        outState.putParcelableArrayList("locationList", (ArrayList<? extends Parcelable>) locations);
    }

    public void onLocationsLoaded(ApiResponse<List<Field>> apiResponse) {
        locations = apiResponse.getData();
        refreshList();
    }

    private void refreshList() {
        // Requires locations to be non-null; each refresh builds a new adapter over the current
        // list.
        if (!locations.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            FieldAdapter adapter = new FieldAdapter(activity, locations);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuResIds.add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == ResourceIds.menuAdd) {
            // The event still goes to super after the dialog is shown.
            showEditDialog(null);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Show edit dialog.
     *
     * @param field the location to edit, or null to add a new one
     */
    private void showEditDialog(Field field) {

        // The dialog receives the current list alongside the field, and whatever it returns is
        // saved through the presenter, whether it is new or edited.
        FieldEditDialog2 areaDialog = new FieldEditDialog2(context, field, locations);
        areaDialog.setDataCallback(new BaseDialog2.DataCallback<Field>() {
            @Override
            public void onResult(Field newField) {
                presenter.saveField(newField);
            }
        });
        // The delete listener is attached even when adding, with a null field.
        areaDialog.setConfirmListener(new LocationDeleteCallback(this, field));
        areaDialog.show();
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the same list the adapter was built from.
        Field area = locations.get(position);
        showEditDialog(area);
    }

}
