/*
 * Forwards a tap on a DepartmentAdapter row to DepartmentAdapter.handleClick, passing the owning
 * adapter, the holder stored at construction and the tapped view.
 */
package app.adapter;

import android.view.View;

/**
 * Outer → Inner: click forwarded to DepartmentAdapter’s row-click handler.
 */
public final class HolderClickListener implements View.OnClickListener {
    public final DepartmentAdapter owner;
    public final DepartmentAdapter.DepartmentHolder holder;

    public HolderClickListener(DepartmentAdapter owner, DepartmentAdapter.DepartmentHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        DepartmentAdapter.handleClick(owner, holder, v);
    }
}
