/*
 * Item-click callback that forwards the clicked index unchanged to MgrCategoryActivity's static
 * selectIndex, together with the activity it was built with.
 */
package com.dormevo.ixvovex;

public final class MgrCategoryIndexListener implements MgrCategoryActivity.CategoryAdapter.OnItemClickListener {
    public final MgrCategoryActivity activity;

    public MgrCategoryIndexListener(MgrCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        MgrCategoryActivity.selectIndex(activity, index);
    }
}
