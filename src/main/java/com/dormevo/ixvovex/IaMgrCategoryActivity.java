/*
 * Hosts CategoryListFragment and passes FieldPresenter's category results to it unchanged. The
 * fragment is created and placed in onCreate, and both forwarding methods reach it through that
 * field, so they rely on onCreate having run first.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;

import app.presenter.FieldPresenter;
import app.settings.CategoryListFragment;

import java.util.List;

public class IaMgrCategoryActivity extends BaseMvpActivity<IaMgrCategoryActivity, FieldPresenter> {

    private CategoryListFragment contentFragment;

    @Override
    protected FieldPresenter createPresenter() {
        return new FieldPresenter(this);
    }

    /**
     * Load results go straight to the fragment's load handler.
     */
    public void onCategoriesLoaded(ApiResponse<List<Field>> response) {
        contentFragment.onCategoriesLoaded(response);
    }

    /**
     * Update responses go to the fragment's load handler, the same as load responses.
     */
    public void onCategoriesUpdated(ApiResponse<List<Field>> response) {
        contentFragment.onCategoriesLoaded(response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_category);
        setContentView(R.layout.activity_fragment);
        contentFragment = new CategoryListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragment_container, contentFragment).commit();
    }
}
