package com.dormevo.ixvovex.fragment;

import android.view.View;

/**
 * Row click handler that forwards to FieldAdapter.handleItemClick with the adapter and holder captured
 * at creation.
 */
public final class CheckboxRowClickListener implements View.OnClickListener {

    public final ModifierRecipeFragment.FieldAdapter adapter;

    public final ModifierRecipeFragment.FieldAdapter.FieldViewHolder holder;

    public CheckboxRowClickListener(ModifierRecipeFragment.FieldAdapter adapter, ModifierRecipeFragment.FieldAdapter.FieldViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        adapter.handleItemClick(this.holder, view);
    }
}
