/*
 * Click listener that keeps an adapter and one of its view holders, and on each tap passes both,
 * plus the tapped view, to the adapter's static handleCategoryClick.
 */
package com.dormevo.ixvovex;

import android.view.View;

public final class MgrCategoryClickListener implements View.OnClickListener {
    public final MgrCategoryActivity.CategoryAdapter adapter;
    public final MgrCategoryActivity.CategoryAdapter.CategoryViewHolder holder;

    public MgrCategoryClickListener(MgrCategoryActivity.CategoryAdapter adapter,
                                     MgrCategoryActivity.CategoryAdapter.CategoryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        MgrCategoryActivity.CategoryAdapter.handleCategoryClick(adapter, holder, view);
    }
}
