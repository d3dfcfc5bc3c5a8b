/*
 * Inventory analysis screen. An InventoryAnalysisFragment receives the launching intent's extras
 * and fills the container, and the CategoryPresenter's category result reaches that fragment
 * through showCategories.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.InventoryAnalysisFragment;

import app.presenter.CategoryPresenter;
import resources.ResourceIds;

import java.util.List;

public class IsOtherAnalysisActivity extends BaseMvpActivity<InventoryAnalysisHost, CategoryPresenter>
        implements InventoryAnalysisHost {

    private InventoryAnalysisFragment analysisFragment;

    @Override
    protected CategoryPresenter createPresenter() {
        return new CategoryPresenter(this);
    }

    public void showCategories(ApiResponse<List<Category>> response) {
        // Relies on onCreate having set analysisFragment before any result is delivered.
        analysisFragment.onCategoriesLoaded(response);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityFragment);
        setTitle(ResourceIds.titleAnalysis);
        Bundle bundle = getIntent().getExtras();
        analysisFragment = new InventoryAnalysisFragment();
        analysisFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, analysisFragment).commit();
    }


}
