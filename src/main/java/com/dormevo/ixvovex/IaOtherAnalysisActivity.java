/*
 * Hosts an analysis fragment, built from the intent's extras, and forwards the presenter's
 * analysis result to it. The fragment is created and committed in onCreate before any result can
 * be forwarded.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import app.presenter.InventoryAnalysisPresenter;
import resources.ResourceIds;
import app.settings.InventoryAnalysisFragment;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class IaOtherAnalysisActivity extends BaseMvpActivity<IaOtherAnalysisActivity, InventoryAnalysisPresenter> {

    private InventoryAnalysisFragment analysisFragment;

    @Override
    protected InventoryAnalysisPresenter createPresenter() {
        return new InventoryAnalysisPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.N2);
        setContentView(LayoutIds2.e);

        Bundle intentExtra = getIntent().getExtras();

        analysisFragment = new InventoryAnalysisFragment();
        analysisFragment.setArguments(intentExtra);
        getSupportFragmentManager().beginTransaction().replace(IdsBase.c3, analysisFragment).commit();
    }

    @SuppressWarnings("unused")
    public void onAnalysisLoaded(ApiResponse<List<InventoryAnalysis>> response) {
        analysisFragment.onAnalysisLoaded(response);
    }
}
