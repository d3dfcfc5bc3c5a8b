package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.f0_2;
import androidx.fragment.app.w_2;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;

import app.presenter.LocationPresenter;
import app.settings.LocationListFragment2;

import java.util.List;

/**
 * Hosts the location list fragment and forwards loaded locations to it. The fragment is created in
 * onCreate, so callbacks must not arrive earlier.
 */
public class IaMgrLocationActivity extends BaseMvpActivity<IaMgrLocationActivity, LocationPresenter> {

    private LocationListFragment2 contentFragment;

    @Override
    protected LocationPresenter createPresenter() {
        return new LocationPresenter(this);
    }

    /**
     * The whole response is passed through; the fragment handles it.
     */
    public void onLocationsLoaded(ApiResponse<List<Field>> response) {
        contentFragment.setLocations(response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(app.core.R.string.title_location);
        presenter = getPresenter();
        w_2 fragmentManager = O();
        contentFragment = new LocationListFragment2();
        f0_2 fragmentTransaction = fragmentManager.p();
        fragmentTransaction.r(R.id.fragment_container, contentFragment);
        fragmentTransaction.j();
    }
}
