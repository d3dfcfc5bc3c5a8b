/*
 * Lists locations in a RecyclerView, swapping to an empty-state label when there are none, and
 * opens a dialog to add, edit or delete one. Loading, saving and deleting go through the presenter
 * taken from the host activity. setLocations takes a response, replaces the list with its data and
 * rebuilds the adapter. The list is written to and read from the instance state under one key, so
 * a recreated fragment can redraw it without loading again. Row taps and the add menu item both
 * lead to showLocationDialog, the menu passing null.
 */
package app.settings;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LocationAdapter;
import common.CommonStringRes;
import dialog.DialogBase;
import app.dialog.LocationDialog;
import app.presenter.LocationPresenter;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaMgrLocationActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public class LocationListFragment2 extends BaseFragment implements LocationAdapter.ItemClickListener {

    private IaMgrLocationActivity hostActivity;

    private LocationPresenter presenter;
    /**
     * Null until restored in onCreate or set by setLocations; updateList and onItemClick both read
     * it as non-null.
     */
    private List<Field> locations;
    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Builds a fresh adapter on each call rather than updating an old one, so the shown rows
     * always come from the current list object.
     */
    private void updateList() {
        if (!locations.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            LocationAdapter adapter = new LocationAdapter(hostActivity, locations);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void showLocationDialog(Field location) {
        // The full list goes to the dialog along with the item; the add menu passes null as the
        // item.
        LocationDialog locationDialog = new LocationDialog(context, location, locations);

        locationDialog.setSaveListener(new DialogBase.ItemSaveListener<Field>() {
            @Override
            public void onSave(Field item) {
                presenter.saveLocation(item);
            }
        });

        locationDialog.setDeleteListener(new DialogBase.ItemDeleteListener() {
            @Override
            public void onDelete() {
                // Deletion waits for confirmation: the location's name is inserted into the
                // confirm-delete format, and the location is only passed to the presenter if the
                // prompt's callback runs.
                String message = String.format(getString(CommonStringRes.confirmDelete), location.getName());
                PromptDialog.showTextPair(hostActivity, hostActivity.getTitle(), message, () -> deleteItem(location));
            }

            private void deleteItem(Field location) {
                presenter.deleteLocation(location);
            }
        });
        locationDialog.show();
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes locations directly, so it relies on the adapter showing the list in
        // the same order.
        Field location = locations.get(position);
        showLocationDialog(location);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = hostActivity.getPresenter();

        // Both checks matter: a saved state can still carry a null list, and in that case the
        // presenter is asked to load instead.
        if (savedInstanceState != null && locations != null) {
            updateList();
        } else {
            presenter.loadLocations();
        }

        // The provider is bound to the view lifecycle and shown only while resumed, so it goes
        // away with the view; returning false leaves the item unconsumed.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.menu_add, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menuAdd) {
                    showLocationDialog(null);
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws if the fragment is attached to any other activity; the host supplies the
        // presenter and the context for adapters and prompts.
        hostActivity = (IaMgrLocationActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Same key as onSaveInstanceState writes.
            locations = savedInstanceState.getParcelableArrayList("locationList");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_list, container, false);

        recyclerView = view.findViewById(R.id.rvLocation);
        RecyclerLayouts.setupVerticalList(recyclerView, hostActivity);
        emptyView = view.findViewById(R.id.tvEmpty);

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires the list to be an ArrayList or null.
        outState.putParcelableArrayList("locationList", (ArrayList<? extends Parcelable>) locations);
    }

    public void setLocations(ApiResponse<List<Field>> response) {
        // The response's data becomes the fragment's list as is, then the same empty or non-empty
        // branch as updateList shows it.
        locations = response.getData();

        if (!locations.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            LocationAdapter adapter = new LocationAdapter(hostActivity, locations);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
