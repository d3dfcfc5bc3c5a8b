/*
 * Shows the location list screen. onCreate sets the layout and title, refreshes the inherited
 * presenter field and commits the fragment. The presenter later reports the loaded locations
 * through onLocationsLoaded.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.presenter.FieldPresenter3;
import resources.ResourceIds;
import app.ui.LocationListFragment;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * Hosts LocationListFragment and passes loaded locations to it.
 */
public class IsMgrLocationActivity extends BaseMvpActivity<InventoryLocationHost, FieldPresenter3>
        implements InventoryLocationHost {

    private LocationListFragment locationFragment;

    @Override
    protected FieldPresenter3 createPresenter() {
        return new FieldPresenter3(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds2.e);
        setTitle(ResourceIds.W2);

        // Copies the presenter returned by getPresenter into the inherited field.
        presenter = getPresenter();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        locationFragment = new LocationListFragment();
        transaction.replace(IdsBase.c3, locationFragment);
        // Commits even if the activity's state has already been saved, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    @SuppressWarnings("unused")
    public void onLocationsLoaded(ApiResponse<List<Field>> response) {
        locationFragment.onLocationsLoaded(response);
    }
}
