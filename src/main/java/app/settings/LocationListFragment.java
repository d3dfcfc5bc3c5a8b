/*
 * Lists locations in a RecyclerView and lets the user add, edit and delete them through the
 * presenter owned by the host activity. The list survives recreation in the saved state under
 * "locationList"; without it the presenter is asked to load, and onLocationsLoaded shows the
 * result. The add menu and row clicks both open LocationEditDialog, with null for a new location.
 * Confirming saves, and deleting asks for confirmation first. The host must be an
 * IsMgrLocationActivity.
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

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.LocationPresenter;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IsMgrLocationActivity;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.StyleIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import dialog.PromptDialog;

import androidx.core.view.MenuProvider;

import common.CommonStringRes;

import app.adapter.LocationAdapter;

import dialog.DialogBase;
import app.dialogs.LocationEditDialog;

import java.util.ArrayList;
import java.util.List;

public class LocationListFragment extends BaseFragment implements LocationAdapter.OnItemClickListener {

    private LocationPresenter presenter;
    private IsMgrLocationActivity hostActivity;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * The list the adapter shows. Row positions index into it, and it is passed whole to the edit
     * dialog.
     */
    private List<Field> locations;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host of any other type throws ClassCastException here.
        hostActivity = (IsMgrLocationActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Uses the same key as onSaveInstanceState; the value is null if no list had been
            // loaded before the save.
            locations = savedInstanceState.getParcelableArrayList("locationList");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        presenter = hostActivity.getPresenter();

        // A restored list is shown as it is; otherwise, including when the saved list was null,
        // the presenter loads it again.
        if (savedInstanceState == null || locations == null) {
            presenter.loadLocations();
        } else {
            refreshList();
        }

        // Tied to the view lifecycle, so the menu is present only while the fragment is resumed
        // and goes away with the view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(StyleIds.addMenu, menu);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == ViewIds.menuAdd) {
                    editLocation(null);
                }
                // Returns false for every item, including add.
                return false;
            }

            @Override
            public void onMenuClosed(Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }

            @Override
            public void onPrepareMenu(Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds2.locationList, container, false);
        recyclerView = rootView.findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, hostActivity);
        emptyView = rootView.findViewById(ViewIds.emptyView);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires locations to be an ArrayList or null; a null list is stored and later
        // leads to a reload.
        outState.putParcelableArrayList("locationList", (ArrayList<? extends Parcelable>) locations);
    }

    public void onLocationsLoaded(ApiResponse<List<Field>> response) {
        locations = response.getData();
        // The response data must not be null. An empty list shows the empty view and hides the
        // list, and a new adapter is made on each call.
        if (!locations.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            LocationAdapter mAdapter = new LocationAdapter(hostActivity, locations);
            mAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(mAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void refreshList() {
        // Same display logic as onLocationsLoaded, applied to the list restored in onCreate.
        if (!locations.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            LocationAdapter mAdapter = new LocationAdapter(hostActivity, locations);
            mAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(mAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from an adapter built on this same list, so it indexes the clicked
        // location.
        editLocation(locations.get(position));
    }

    private void editLocation(final Field location) {
        // location is null when adding; the dialog also receives the whole list.
        final LocationEditDialog dialog = new LocationEditDialog(context, location, locations);
        dialog.setOnConfirmListener(new DialogBase.OnConfirmListener<Field>() {
            @Override
            public void onConfirm(Field location) {
                presenter.saveLocation(location);
            }
        });
        dialog.setOnDeleteListener(new DialogBase.OnDeleteListener() {
            private void delete(Field location) {
                presenter.deleteLocation(location);
            }

            @Override
            public void onDelete() {
                // Needs a non-null location, because both the name in the message and the deleted
                // item are the one passed to editLocation, not the dialog's edited copy. The
                // delete runs only from the prompt's confirm.
                String msg = String.format(getString(CommonStringRes.deleteConfirmFormat), location.getName());
                PromptDialog.showTextPair(hostActivity, hostActivity.getTitle(), msg, () -> delete(location));
            }
        });
        dialog.show();
    }
}
