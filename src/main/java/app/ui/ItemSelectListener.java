/*
 * Turns a FieldAdapter row click into a call to CategoryListFragment's static openItemAt, passing
 * the owning fragment and the clicked position.
 */
package app.ui;

import app.adapter.FieldAdapter;

public final class ItemSelectListener implements FieldAdapter.OnItemClickListener {
    public final CategoryListFragment owner;

    public ItemSelectListener(CategoryListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(int position) {
        CategoryListFragment.openItemAt(this.owner, position);
    }
}
