/*
 * Hosts LocationListFragment2 and forwards FieldPresenter2's location results to it, through the
 * fragment instance created in onCreate.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;

import app.presenter.FieldPresenter2;
import app.ui.LocationListFragment2;

import java.util.List;

public class IaMgrLocationActivity extends BaseMvpActivity<IaMgrLocationActivity, FieldPresenter2> {

    private LocationListFragment2 contentFragment;

    @Override
    protected FieldPresenter2 createPresenter() {
        return new FieldPresenter2(this);
    }

    /**
     * Passes the response on unchanged.
     */
    public void onLocationsLoaded(ApiResponse<List<Field>> response) {
        contentFragment.onLocationsLoaded(response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(R.string.title_location);
        presenter = getPresenter();
        FragmentManager fragmentManager = getSupportFragmentManager();
        contentFragment = new LocationListFragment2();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, contentFragment);
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved; the change is then dropped if that saved state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
