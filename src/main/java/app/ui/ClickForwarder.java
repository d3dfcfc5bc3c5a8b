/*
 * Click listener that hands each click, together with the clicked view, to
 * FieldViewHolder.forwardItemClick for the holder given at construction.
 */
package app.ui;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {
    public final RecipeInventoryFragment.InventoryFieldAdapter.FieldViewHolder target;

    public ClickForwarder(RecipeInventoryFragment.InventoryFieldAdapter.FieldViewHolder target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        RecipeInventoryFragment.InventoryFieldAdapter.FieldViewHolder.forwardItemClick(target, view);
    }
}
