/*
 * TableGroupAdapter item-click listener passing each clicked position unchanged to
 * onGroupItemClick on the MgrTableGroupActivity captured at construction.
 */
package com.dormevo.ixvovex;

import app.adapter.TableGroupAdapter;

public final class MgrTableGroupSelectListener implements TableGroupAdapter.OnItemClickListener {
    public final MgrTableGroupActivity activity;

    public MgrTableGroupSelectListener(MgrTableGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int pos) {
        this.activity.onGroupItemClick(pos);
    }
}
